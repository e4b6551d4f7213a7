/*
 * Holds the static conversions between command numbers and their string forms. cmdCodeToString
 * maps each command code to the server page name, which NetRequest.getRequestUrl prefixes with a
 * slash. The cmdType pair turns the request/response type into a zero-padded two-digit string and
 * back. CmdFactory forwards its string methods here, so these mappings live in this one class.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public final class NetInteractionHelper {
	private NetInteractionHelper() {
		
	}
	
	/**
	 * Unknown codes, NET_CMD_NONE included, return an empty string, which NetRequest turns into
	 * the bare URL "/"; e.g. NET_CMD_GETNEWSLIST (202) gives "News_List.aspx".
	 */
	public static String cmdCodeToString(int cmdCode) {
		String stringCmdCode = "";
		switch (cmdCode) {
		case INetInteraction.NET_CMD_LOGIN:
			stringCmdCode = "Login.aspx";
			break;
		case INetInteraction.NET_CMD_REGISTER:
			stringCmdCode = "Register.aspx";
			break;
		case INetInteraction.NET_CMD_MODIFYPASSWORD:
			stringCmdCode = "AlterUser_Pwd.aspx";
			break;
		case INetInteraction.NET_CMD_FORGETPASSWORD:
			stringCmdCode = "Get_RetrievePwd.aspx";
			break;
		case INetInteraction.NET_CMD_GETLOGINPIC:
			stringCmdCode = "LoginPic.aspx";
			break;
			case INetInteraction.NET_CMD_GETCHECKCODE:
				stringCmdCode = "Get_CAPTCHA.aspx";
				break;
			case INetInteraction.NET_CMD_BIND:
				stringCmdCode = "Register_Next.aspx";
				break;
			case INetInteraction.NET_CMD_GETVERSIONS:
				stringCmdCode = "Get_Versions.aspx";
				break;
		case INetInteraction.NET_CMD_GETNEWSTYPE:
			stringCmdCode = "Menu.aspx";
			break;
		case INetInteraction.NET_CMD_GETNEWSLIST:
			stringCmdCode = "News_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETNEWSINFO:
			stringCmdCode = "News_Content.aspx";
			break;
		case INetInteraction.NET_CMD_GETGALLERYNEWSLIST:
			stringCmdCode = "Get_TopNews.aspx";
			break;
		case INetInteraction.NET_CMD_GETNEWSPUSH:
			stringCmdCode = "Send_News_Android.aspx";
			break;
		case INetInteraction.NET_CMD_COLLECTNEWS:
			stringCmdCode = "Save_News.aspx";
			break;
		case INetInteraction.NET_CMD_CANCELCOLLECTNEWS:
			stringCmdCode = "Delete_News.aspx";
			break;
		case INetInteraction.NET_CMD_GETCOLLECTNEWS:
			stringCmdCode = "Get_Collect_List.aspx";
			break;
		case INetInteraction.NET_CMD_FEEDBACK:
			stringCmdCode = "Feedback_Sub.aspx";
			break;
		case INetInteraction.NET_CMD_GETFEEDBACKLIST:
			stringCmdCode = "Get_Feedback.aspx";
			break;
		case INetInteraction.NET_CMD_SEARCHFEEDBACK:
			stringCmdCode = "Get_Feedback_Search.aspx";
			break;
		case INetInteraction.NET_CMD_GETFEEDBACKINFO:
			stringCmdCode = "Get_Feedback_Content.aspx";
			break;
			
		case INetInteraction.NET_CMD_GETBANKTRANSFERLIST:
			stringCmdCode = "Get_User_BT.aspx";
			break;
			case INetInteraction.NET_CMD_GETOTHERINFO:
				stringCmdCode = "Other_List.aspx";
				break;
		default:
			break;
		}
		return stringCmdCode;
	}
	public static int cmdCodeFromString(String cmdCodeString ) {
		return 0;
	}
	
	/**
	 * Turns the error code into its text form via DataTypeHelper.intToString; no message table is
	 * consulted.
	 */
	public static String errorCodeToErrorInfo(int errorCode) {
		return DataTypeHelper.intToString(errorCode);
	}
	
	/**
	 * Pads to at least two digits: 0 becomes "00" and 1 becomes "01", while values of 100 or more
	 * keep all their digits.
	 */
	public static String cmdTypeToString(int cmdType) {
		return String.format( "%02d", cmdType);
	}
	/**
	 * Null, blank or non-numeric input yields 0, which equals NET_CMDTYPE_REQUEST, so a failed
	 * parse cannot be told apart from a request; " 01 " is trimmed and parsed as 1.
	 */
	public static int cmdTypeFromString(String cmdTypeString) {
		int cmdType = 0;
		if (cmdTypeString != null) {
			String trimCmdTypeString = cmdTypeString.trim();
			if (!trimCmdTypeString.equals("")) {
				try {
					cmdType = Integer.parseInt(trimCmdTypeString);
				}
				catch (NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
		return cmdType;
	}
}
