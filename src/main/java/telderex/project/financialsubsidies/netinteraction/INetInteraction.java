/*
 * Declares the constants and contract shared by every network request and response: result codes,
 * the two command types, and the numeric command codes that the factory and helper switch on.
 */
package telderex.project.financialsubsidies.netinteraction;

public interface INetInteraction {
	/**
	 * NET_ERRORCODE_OK and NET_RESPONSECODE_FAILED share the value 0, so compare a value only
	 * against constants from its own group.
	 */
	int NET_ERRORCODE_OK = 0;
	int NET_RESPONSECODE_FAILED = 0;
	int NET_RESPONSECODE_SUCCESS = 1;
	
	int NET_CMDTYPE_REQUEST = 0;
	int NET_CMDTYPE_RESPONSE = 1;
	
	int NET_CMD_NONE = 0;
	int NET_CMD_LOGIN = 101;
	int NET_CMD_REGISTER = 102;
	int NET_CMD_MODIFYPASSWORD = 103;
	int NET_CMD_FORGETPASSWORD = 104;
	int NET_CMD_GETLOGINPIC = 105;
	int NET_CMD_GETCHECKCODE = 106;
	int NET_CMD_BIND = 107;
	int NET_CMD_GETVERSIONS = 108;
	int NET_CMD_GETNEWSTYPE = 201;
	int NET_CMD_GETNEWSLIST = 202;
	int NET_CMD_GETNEWSINFO = 203;
	int NET_CMD_GETGALLERYNEWSLIST = 204;
	int NET_CMD_GETNEWSPUSH = 205;
	int NET_CMD_COLLECTNEWS = 301;
	int NET_CMD_CANCELCOLLECTNEWS = 302;
	int NET_CMD_GETCOLLECTNEWS = 303; 
	int NET_CMD_FEEDBACK = 401;
	int NET_CMD_GETFEEDBACKLIST = 402;
	int NET_CMD_SEARCHFEEDBACK = 403;
	int NET_CMD_GETFEEDBACKINFO = 404;
	
	int NET_CMD_GETBANKTRANSFERLIST = 501;

	int NET_CMD_GETOTHERINFO = 601;
	
	int getCmdType();
	
	int getCmdCode();
	void reset();
	
	String getTotalString();
	boolean setTotalString(String totalString);
}
