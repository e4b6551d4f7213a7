/*
 * Builds the change-password request from an account number and the old and new raw passwords.
 * Each password is sent only as its upper-cased MD5, under "oldPwd" and "newPwd", in both the JSON
 * body and the parameter map. Unlike the login request, no "T" signature is added. Setters turn
 * null into "" but trim only the account number, and reset clears all three fields.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_ModifyPassword extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_USERNAME = "number";
	private static final String STRING_NET_CMDKEY_OLDPASSWORD = "oldPwd";
	private static final String STRING_NET_CMDKEY_NEWPASSWORD = "newPwd";
	
	private String userName = "";
	/**
	 * Raw value held until serialization; an empty password is still hashed and sent, as the
	 * digest of "".
	 */
	private String oldPassword = "";
	private String newPassword = "";
	
	public NetRequest_ModifyPassword()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_MODIFYPASSWORD;
		this.userName = "";
		this.oldPassword = "";
		this.newPassword = "";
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
	
	/**
	 * No trimming, so spaces around the password change its digest.
	 */
	public void setOldPassword(String newOldPassword)
	{
		oldPassword = newOldPassword;
		if (null == oldPassword)
			oldPassword = "";
	}
	public String getOldPassword()
	{
		return oldPassword;
	}
	
	public void setNewPassword(String newNewPassword)
	{
		newPassword = newNewPassword;
		if (null == newPassword)
			newPassword = "";
	}
	public String getNewPassword()
	{
		return newPassword;
	}
	
	@Override
	public String getTotalString()
	{
		String totalString = "";
		try
		{
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			// Hashing happens on each call, so a password set after one call changes the next
			// output.
			jsonTotal.put(STRING_NET_CMDKEY_OLDPASSWORD, MD5Util.getMD5(oldPassword).toUpperCase());
			jsonTotal.put(STRING_NET_CMDKEY_NEWPASSWORD, MD5Util.getMD5(newPassword).toUpperCase());
			
			totalString += jsonTotal.toString();
			totalString += "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// A JSON failure returns "" so callers never receive partial JSON.
			totalString = "";
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put(STRING_NET_CMDKEY_USERNAME, userName);
		// Hashed the same way as in getTotalString, so both forms send identical digests.
		params.put(STRING_NET_CMDKEY_OLDPASSWORD, MD5Util.getMD5(oldPassword).toUpperCase());
		params.put(STRING_NET_CMDKEY_NEWPASSWORD, MD5Util.getMD5(newPassword).toUpperCase());
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.userName = "";
		this.oldPassword = "";
		this.newPassword = "";
	}
}
