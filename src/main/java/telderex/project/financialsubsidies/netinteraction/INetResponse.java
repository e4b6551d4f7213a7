/*
 * Adds what a response reports: an error code and its text, an optional response code, and the key
 * names errorcode, result and errorinfo.
 */
package telderex.project.financialsubsidies.netinteraction;

public interface INetResponse extends INetInteraction {
	String STRING_NET_CMDKEY__ERRORCODE = "errorcode";
	String STRING_NET_CMDKEY__RESULT = "result";
	String STRING_NET_CMDKEY__ERRORINFO = "errorinfo";
	
	
	int getErrorCode();
	String getErrorInfo();
	String errorCodeToErrorInfo(int errorCode);
	
	int getResponseCode();
	boolean isHasResponseCode();
}
