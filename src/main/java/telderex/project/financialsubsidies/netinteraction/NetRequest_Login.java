/*
 * Builds the login request from an account number and a raw password. setUserName trims and
 * null-guards the number, and setPassword null-guards the password. Both output methods send the
 * number, the upper-cased MD5 of the password under "pwd", and a "T" signature. The raw password
 * never appears in either output, and reset clears both fields for reuse.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_Login extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_USERNAME = "number";
	private static final String STRING_NET_CMDKEY_PASSWORD = "pwd";
	private static final String STRING_NET_CMDKEY_FLAG = "T";
	
	private String userName = "";
	/**
	 * Not trimmed, so surrounding spaces are hashed as part of the password.
	 */
	private String password = "";
	
	public NetRequest_Login()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_LOGIN;
		this.userName = "";
		this.password = "";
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
	
	public void setPassword(String newPassword)
	{
		password = newPassword;
		if (null == password)
			password = "";
	}
	public String getPassword()
	{
		return password;
	}
	
	@Override
	public String getTotalString()
	{
		String totalString = "";
		try
		{
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			// Computed once and reused, so "pwd" and the signature are built from the same digest.
			String passwordMD5 = MD5Util.getMD5(password).toUpperCase();
			jsonTotal.put(STRING_NET_CMDKEY_PASSWORD, passwordMD5);
			// Signature input is userName, then the password digest, then a fixed suffix, in that
			// order; any change here must be mirrored in getParamsNameValue.
			jsonTotal.put(STRING_NET_CMDKEY_FLAG, MD5Util.getMD5(userName+passwordMD5+"#$@%").toUpperCase());
			
			totalString += jsonTotal.toString();
			totalString += "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// On a JSON failure the caller gets "" rather than partial JSON.
			totalString = "";
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put(STRING_NET_CMDKEY_USERNAME, userName);
		String passwordMD5 = MD5Util.getMD5(password).toUpperCase();
		params.put(STRING_NET_CMDKEY_PASSWORD, passwordMD5);
		// Same formula as getTotalString, so both transport forms carry a matching signature.
		params.put(STRING_NET_CMDKEY_FLAG, MD5Util.getMD5(userName+passwordMD5+"#$@%").toUpperCase());
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.userName = "";
		this.password = "";
	}
}
