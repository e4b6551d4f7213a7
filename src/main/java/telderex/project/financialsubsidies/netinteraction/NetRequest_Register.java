/*
 * Holds the fields of a registration request and turns them into either a JSON text or a
 * name-value map for sending. The setters clean each value as it is stored, so both output methods
 * can read the fields without null checks. reset puts every field back to the values the
 * constructor sets. The password is kept as given and is hashed only when an output is built.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_Register extends NetRequest
{
	/**
	 * Wire keys shared by getTotalString and getParamsNameValue, so both forms carry the same five
	 * names.
	 */
	private static final String STRING_NET_CMDKEY_USERNAME = "number";
	private static final String STRING_NET_CMDKEY_PASSWORD = "pwd";
	private static final String STRING_NET_CMDKEY_CHECKCODE = "code";
	private static final String STRING_NET_CMDKEY_IMEI = "IMEI";
	private static final String STRING_NET_CMDKEY_TYPE = "type";

	private String userName = "";
	private String password = "";
	private String checkCode = "";
	private String imei = "";
	private String type  ="Android";
	
	
	
	public NetRequest_Register()
	{
		super();

		cmdCode = INetRequest.NET_CMD_REGISTER;
		
		userName = "";
		password = "";
		checkCode = "";
		imei = "";
		type = "Android";
	}
	
	public void setUserName(String newUserName)
	{
		userName = newUserName;
		if(userName == null)
			userName = "";
		
		userName = userName.trim();
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	/**
	 * Unlike the other setters this one does not trim, so leading or trailing spaces become part
	 * of the hashed value; null still becomes an empty string.
	 */
	public void setPassword(String newPassword)
	{
		password = newPassword;
		if(password == null)
			password = "";
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setCheckCode(String newCheckCode)
	{
		checkCode = newCheckCode;
		if(checkCode == null)
			checkCode = "";
		
		checkCode = checkCode.trim();
	}
	
	public String getCheckCode()
	{
		return checkCode;
	}
	
	public void setIMEI(String newIMEI)
	{
		imei = newIMEI;
		if(imei == null)
			imei = "";
		
		imei = imei.trim();
	}
	
	public String getIMEI()
	{
		return imei;
	}
	
	public String getTotalString()
	{
		String totalString = "";

		try
		{
			JSONObject jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME,userName);
			// The password goes out as the upper-cased result of MD5Util.getMD5, never as the raw
			// text; getParamsNameValue does the same, so both forms match.
			jsonTotal.put(STRING_NET_CMDKEY_PASSWORD,MD5Util.getMD5(password).toUpperCase());
			jsonTotal.put(STRING_NET_CMDKEY_CHECKCODE,checkCode);
			jsonTotal.put(STRING_NET_CMDKEY_IMEI,imei);
			jsonTotal.put(STRING_NET_CMDKEY_TYPE, type);
			
			totalString += jsonTotal.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// On a JSON failure the caller gets an empty string rather than a partly built object.
			totalString = "";
		}
		
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> paramsNameValue = new HashMap<String, String>();
		
		paramsNameValue.put(STRING_NET_CMDKEY_USERNAME,userName);
		paramsNameValue.put(STRING_NET_CMDKEY_PASSWORD,MD5Util.getMD5(password).toUpperCase());
		paramsNameValue.put(STRING_NET_CMDKEY_CHECKCODE,checkCode);
		paramsNameValue.put(STRING_NET_CMDKEY_IMEI,imei);
		paramsNameValue.put(STRING_NET_CMDKEY_TYPE, type);
		
		return paramsNameValue;
	}

	public void reset()
	{
		super.reset();

		userName = "";
		password = "";
		checkCode = "";
		imei = "";
		type = "Android";
	}
}
