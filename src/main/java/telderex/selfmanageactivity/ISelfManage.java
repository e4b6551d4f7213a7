/*
 * Each notify carries a message code, two ints and a text. Back and exit each pair an
 * int-returning can check with a query method. beginSelfManageRefreshWaiting,
 * endSelfManageRefreshWaiting and isInSelfManageRefreshWaiting bracket the single waiting state,
 * and its end records whether the user cancelled it.
 */
package telderex.selfmanageactivity;

/**
 * What a self-managed activity offers: application-wide notifications, the common buttons and
 * their back / exit policies, and one waiting state.
 */
public interface ISelfManage {
	public boolean onSelfManageNotify(int message, int value1, int value2, String text);
	public void fireSelfManageNotify(int message, int value1, int value2, String text);
	public boolean initializeSelfManageCommonButton();
	public void onButtonClicked_SelfManageCommonButtonBack();
	public void onButtonClicked_SelfManageCommonButtonExit();
	public void onButtonClicked_SelfManageCommonButtonRefresh();
	public void onButtonClicked_SelfManageCommonButtonSubmit();
	public void onButtonClicked_SelfManageCommonButtonSearch();
	public int canUserSelfManageBack();
	public void queryUserSelfManageBack();
	public int canUserSelfManageExit();
	public void queryUserSelfManageExit();
	public void beginSelfManageRefreshWaiting(String showText);
	public void endSelfManageRefreshWaiting(boolean userCancel);
	public boolean isInSelfManageRefreshWaiting();
	public int canUserCancelSelfManageRefreshWaiting();
	public void queryUserCancelSelfManageRefreshWaiting();
}
