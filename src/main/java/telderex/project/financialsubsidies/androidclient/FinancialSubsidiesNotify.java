/*
 * Adds message identifiers to SelfManageNotify for user change and logout, news list refresh,
 * board updates and refresh, notification refresh, show and removal, and sign events. Within each
 * group the codes lie close together; the three board-up codes, for example, have consecutive
 * values.
 */
package telderex.project.financialsubsidies.androidclient;

import telderex.selfmanageactivity.SelfManageNotify;

public class FinancialSubsidiesNotify extends SelfManageNotify {
	public static final int NOTIFY_MESSAGE_USER_CHANGE = 0x3e9;
	
    public static final int NOTIFY_MESSAGE_USER_LOGOUT = 0x7d2;

	public static final int NOTIFY_MESSAGE_NEWSLIST_REFRESH = 0x835;

	public static final int NOTIFY_MESSAGE_BOARD_UP = 0xc1d;
	public static final int NOTIFY_MESSAGE_BOARD_UP2 = 0xc1e;
	public static final int NOTIFY_MESSAGE_BOARD_UPEX = 0xc1f;
	public static final int NOTIFY_MESSAGE_BOARD_REFRESH = 0xc81;
	
	public static final int NOTIFY_MESSAGE_REFRESH_NOTIFICATION = 0x2775;	
	public static final int NOTIFY_MESSAGE_REFRESH_NOTIFICATIONSHOW = 0x2776;	
	public static final int NOTIFY_MESSAGE_REMOVE_NOTIFICATION = 0x2777;	
	
	public static final int NOTIFY_MESSAGE_SIGN_REFRESH = 0xce5;	
	public static final int NOTIFY_MESSAGE_SIGN = 0xce6;
}
