/*
 * Adds what sending a request needs: its URL path, whether it uses POST, and its named parameters.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.Map;

public interface INetRequest extends INetInteraction {
	String STRING_NETREQUEST_CMDXML_HEAD = "";
	String STRING_NETREQUEST_CMDXML_TAIL = "";
	String STRING_NET_CMDKEY__CMD = "cmd";
	
	String getRequestUrl();
	boolean isPost();
	Map<String, String> getParamsNameValue();
}
