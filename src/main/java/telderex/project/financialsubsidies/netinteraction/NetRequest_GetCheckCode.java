/*
 * Builds the check-code request, which carries one value taken from userName under the key
 * "number". The setter turns null into "" and trims, so getTotalString and getParamsNameValue
 * always emit a non-null string. reset clears it for reuse.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetCheckCode extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_USERNAME = "number";
	
	/**
	 * Named userName, but sent under "number", the same key other requests use for the account
	 * number.
	 */
	private String userName = "";
	
	public NetRequest_GetCheckCode()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_GETCHECKCODE;
		this.userName = "";
	}
	
	public void setUserName(String newUserName)
	{
		userName = newUserName;
		if (null == userName)
			userName = "";
		userName = userName.trim();
	}
	public String getUserName()
	{
		return userName;
	}
	
	@Override
	public String getTotalString()
	{
		String totalString = "";
		try
		{
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			
			totalString += jsonTotal.toString();
			totalString += "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// A JSON failure yields an empty string instead of a partial body.
			totalString = "";
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put(STRING_NET_CMDKEY_USERNAME, userName);
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.userName = "";
	}
}
