package telderex.project.financialsubsidies.netinteraction;

/**
 * Command codes are grouped by hundreds: 1xx account, 2xx news, 3xx collected news, 4xx feedback.
 */
public interface INetInteraction {
	/**
	 * NET_ERRORCODE_OK and NET_RESPONSECODE_FAILED share the value 0 but describe different
	 * fields.
	 */
	int NET_ERRORCODE_OK = 0;
	int NET_RESPONSECODE_FAILED = (int)0;
	int NET_RESPONSECODE_SUCCESS = (int)1;
	
	int NET_CMDTYPE_REQUEST = (int)(0);
	int NET_CMDTYPE_RESPONSE = (int)(1);
	
	/**
	 * NET_CMD_NONE has no factory case, so it yields null.
	 */
	int NET_CMD_NONE = (int)(0);
	int NET_CMD_LOGIN = (int)(101);
	int NET_CMD_REGISTER = (int)(102);
	int NET_CMD_MODIFYPASSWORD = (int)(103);
	int NET_CMD_FORGETPASSWORD = (int)(104);
	int NET_CMD_GETLOGINPIC = (int)(105);
	int NET_CMD_GETCHECKCODE = (int)(106);
	int NET_CMD_BIND = (int)(107);
	int NET_CMD_GETVERSIONS = (int)(108);
	int NET_CMD_GETNEWSTYPE = (int)(201);
	int NET_CMD_GETNEWSLIST = (int)(202);
	int NET_CMD_GETNEWSINFO = (int)(203);
	int NET_CMD_GETGALLERYNEWSLIST = (int)(204);
	int NET_CMD_GETNEWSPUSH = (int)(205);
	int NET_CMD_COLLECTNEWS = (int)(301);
	int NET_CMD_CANCELCOLLECTNEWS = (int)(302);
	int NET_CMD_GETCOLLECTNEWS = (int)(303); 
	int NET_CMD_FEEDBACK = (int)(401);
	int NET_CMD_GETFEEDBACKLIST = (int)(402);
	int NET_CMD_SEARCHFEEDBACK = (int)(403);
	int NET_CMD_GETFEEDBACKINFO = (int)(404);
	
	int NET_CMD_GETBANKTRANSFERLIST = (int)(501);

	int NET_CMD_GETOTHERINFO = (int)(601);
	
	int getCmdType();
	
	int getCmdCode();
	void reset();
	
	String getTotalString();
	boolean setTotalString(String totalString);
}
