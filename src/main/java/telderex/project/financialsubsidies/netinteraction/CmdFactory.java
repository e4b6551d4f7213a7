/*
 * Maps a numeric command type and command code to a newly built request or response object, so
 * callers get the right handler for a server command without naming concrete classes.
 * createNetInteraction picks the request or response side by cmdType and hands off to
 * createNetRequest or createNetResponse, which each switch on the NET_CMD_* codes from
 * INetInteraction. Every call builds a new instance, so callers share no state. An unrecognised
 * type or code yields null rather than an exception, so callers must null-check. The string
 * conversions are forwarded to NetInteractionHelper, which keeps one mapping for both classes.
 */
package telderex.project.financialsubsidies.netinteraction;

public final class CmdFactory {
	/**
	 * Private constructor: the class only offers static methods and is never instantiated.
	 */
	private CmdFactory() {
		
	}
	/**
	 * Returns null when cmdType is neither NET_CMDTYPE_REQUEST (0) nor NET_CMDTYPE_RESPONSE (1);
	 * for example createNetInteraction(1, 101) yields a new NetResponse_Login, while
	 * createNetInteraction(2, 101) yields null.
	 */
	public static INetInteraction createNetInteraction(int cmdType, int cmdCode) {
		INetInteraction interaction = null;
		switch (cmdType) {
		case INetInteraction.NET_CMDTYPE_REQUEST:
			interaction = createNetRequest(cmdCode);
			break;
		case INetInteraction.NET_CMDTYPE_RESPONSE:
			interaction = createNetResponse(cmdCode);
			break;
		default:
			break;
		}
		return interaction;
	}
	/**
	 * Each known code gets its own new request object. A code added to INetInteraction needs a
	 * case here, in createNetResponse and in NetInteractionHelper.cmdCodeToString; otherwise this
	 * side returns null or the request URL loses its page name.
	 */
	public static INetRequest createNetRequest(int cmdCode) {
		INetRequest request = null;
		switch (cmdCode) {
		case INetInteraction.NET_CMD_LOGIN:
			request = new NetRequest_Login();
			break;
		case INetInteraction.NET_CMD_REGISTER:
			request = new NetRequest_Register();
			break;
		case INetInteraction.NET_CMD_MODIFYPASSWORD:
			request = new NetRequest_ModifyPassword();
			break;
		case INetInteraction.NET_CMD_FORGETPASSWORD:
			request = new NetRequest_ForgetPassword();
			break;
		case INetInteraction.NET_CMD_GETLOGINPIC:
			request = new NetRequest_GetLoginPic();
			break;
			case INetInteraction.NET_CMD_GETCHECKCODE:
				request = new NetRequest_GetCheckCode();
				break;
			case INetInteraction.NET_CMD_BIND:
				request = new NetRequest_Bind();
				break;
			case INetInteraction.NET_CMD_GETVERSIONS:
				request = new NetRequest_GetVersions();
				break;
		case INetInteraction.NET_CMD_GETNEWSTYPE:
			request = new NetRequest_GetNewsType();
			break;
		case INetInteraction.NET_CMD_GETNEWSLIST:
			request = new NetRequest_GetNewsList();
			break;
		case INetInteraction.NET_CMD_GETNEWSINFO:
			request = new NetRequest_GetNewsInfo();
			break;
		case INetInteraction.NET_CMD_GETGALLERYNEWSLIST:
			request = new NetRequest_GetGalleryNewsList();
			break;
		case INetInteraction.NET_CMD_GETNEWSPUSH:
			request = new NetRequest_GetNewsPush();
			break;
		case INetInteraction.NET_CMD_COLLECTNEWS:
			request = new NetRequest_CollectNews();
			break;
		case INetInteraction.NET_CMD_CANCELCOLLECTNEWS:
			request = new NetRequest_CancelCollectNews();
			break;
		case INetInteraction.NET_CMD_GETCOLLECTNEWS:
			request = new NetRequest_GetCollectNews();
			break;
		case INetInteraction.NET_CMD_FEEDBACK:
			request = new NetRequest_Feedback();
			break;
		case INetInteraction.NET_CMD_GETFEEDBACKLIST:
			request = new NetRequest_GetFeedbackList();
			break;
		case INetInteraction.NET_CMD_SEARCHFEEDBACK:
			request = new NetRequest_SearchFeedback();
			break;
		case INetInteraction.NET_CMD_GETFEEDBACKINFO:
			request = new NetRequest_GetFeedbackInfo();
			break;
			
		case INetInteraction.NET_CMD_GETBANKTRANSFERLIST:
			request = new NetRequest_GetBankTransferList();
			break;

			case INetInteraction.NET_CMD_GETOTHERINFO:
				request = new NetRequest_GetOtherInfo();
				break;

		// Unknown codes, including NET_CMD_NONE (0), fall through to here and leave the result
		// null.
		default:
			break;
		}
		return request;
	}
	/**
	 * Mirrors createNetRequest case for case, so a given code yields a matching request and
	 * response pair; a code present in only one switch returns null on the other side.
	 */
	public static INetResponse createNetResponse(int cmdCode) {
		INetResponse response = null;
		switch (cmdCode) {
		case INetInteraction.NET_CMD_LOGIN:
			response = new NetResponse_Login();
			break;
		case INetInteraction.NET_CMD_REGISTER:
			response = new NetResponse_Register();
			break;
		case INetInteraction.NET_CMD_MODIFYPASSWORD:
			response = new NetResponse_ModifyPassword();
			break;
		case INetInteraction.NET_CMD_FORGETPASSWORD:
			response = new NetResponse_ForgetPassword();
			break;
		case INetInteraction.NET_CMD_GETLOGINPIC:
			response = new NetResponse_GetLoginPic();
			break;
			case INetInteraction.NET_CMD_GETCHECKCODE:
				response = new NetResponse_GetCheckCode();
				break;
			case INetInteraction.NET_CMD_BIND:
				response = new NetResponse_Bind();
				break;
			case INetInteraction.NET_CMD_GETVERSIONS:
				response = new NetResponse_GetVersions();
				break;
		case INetInteraction.NET_CMD_GETNEWSTYPE:
			response = new NetResponse_GetNewsType();
			break;
		case INetInteraction.NET_CMD_GETNEWSLIST:
			response = new NetResponse_GetNewsList();
			break;
		case INetInteraction.NET_CMD_GETNEWSINFO:
			response = new NetResponse_GetNewsInfo();
			break;
		case INetInteraction.NET_CMD_GETGALLERYNEWSLIST:
			response = new NetResponse_GetGalleryNewsList();
			break;
		case INetInteraction.NET_CMD_GETNEWSPUSH:
			response = new NetResponse_GetNewsPush();
			break;
		case INetInteraction.NET_CMD_COLLECTNEWS:
			response = new NetResponse_CollectNews();
			break;
		case INetInteraction.NET_CMD_CANCELCOLLECTNEWS:
			response = new NetResponse_CancelCollectNews();
			break;
		case INetInteraction.NET_CMD_GETCOLLECTNEWS:
			response = new NetResponse_GetCollectNews();
			break;
		case INetInteraction.NET_CMD_FEEDBACK:
			response = new NetResponse_Feedback();
			break;
		case INetInteraction.NET_CMD_GETFEEDBACKLIST:
			response = new NetResponse_GetFeedbackList();
			break;
		case INetInteraction.NET_CMD_SEARCHFEEDBACK:
			response = new NetResponse_SearchFeedback();
			break;
		case INetInteraction.NET_CMD_GETFEEDBACKINFO:
			response = new NetResponse_GetFeedbackInfo();
			break;
			
		case INetInteraction.NET_CMD_GETBANKTRANSFERLIST:
			response = new NetResponse_GetBankTransferList();
			break;

			case INetInteraction.NET_CMD_GETOTHERINFO:
				response = new NetResponse_GetOtherInfo();
				break;
		default:
			break;
		}
		return response;
	}
	
	
	
	/**
	 * These four forwarders keep string conversion in NetInteractionHelper, so the factory adds no
	 * mapping of its own.
	 */
	public static String cmdCodeToString(int cmdCode) {
		return NetInteractionHelper.cmdCodeToString(cmdCode);
	}
	public static int cmdCodeFromString(String cmdCodeString) {
		return NetInteractionHelper.cmdCodeFromString(cmdCodeString);
	}
	/**
	 * Type strings are two-digit, zero-padded numbers; see NetInteractionHelper.cmdTypeToString.
	 */
	public static String cmdTypeToString(int cmdType) {
		return NetInteractionHelper.cmdTypeToString(cmdType);
	}
	public static int cmdTypeFromString(String cmdTypeString) {
		return NetInteractionHelper.cmdTypeFromString(cmdTypeString);
	}
}
