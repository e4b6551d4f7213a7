/*
 * Parses the login reply into user fields after rewriting the text so that it carries an
 * "errorcode" entry. A bare "-1" body is replaced by a one-entry object holding that code, and any
 * other body gets "errorcode":0 inserted after each '{'. The rewritten text goes through the base
 * parse, and fields are read only when responseCode is 1. Each string starts as "" and is replaced
 * only when its key is present and non-null. errorCodeToErrorInfo supplies texts for codes 0 and
 * -1 and hands other codes to NetInteractionHelper.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the login reply. It sets hasResponseCode true, so the base
 * parser must accept the text before any field is read.
 */
public class NetResponse_Login extends NetResponse
{
	private static final	String STRING_NET_CMDKEY_USERNAME			= "dcLName";
	private static final	String STRING_NET_CMDKEY_NAME				= "dcName";
	private static final	String STRING_NET_CMDKEY_PASSWORD			= "dcLPwd";
	private static final	String STRING_NET_CMDKEY_CARDNO				= "dcCard";
	private static final	String STRING_NET_CMDKEY_BANKCARDNO			= "dcBankCard";
	
	private	long	userId;
	private	String	userName;
	private	String	name;
	private	String	password;
	private	String	cardNo;
	private	String	bankCardNo;
	
	public NetResponse_Login()
	{
		cmdCode = INetResponse.NET_CMD_LOGIN;
		hasResponseCode = true;
		
		userId = 0;
		userName = "";
		name = "";
		password = "";
		cardNo = "";
		bankCardNo = "";
	}
	
	public long getUserId()
	{
		return userId;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public String getCardNo()
	{
		return cardNo;
	}
	
	public String getBankCardNo()
	{
		return bankCardNo;
	}

	@Override
	public boolean setTotalString(String totalString)
	{
		boolean result = true;
		
		// The outer square brackets are stripped first, so a body wrapped in [] is read as a bare
		// object.
		totalString = trimArray(trimXml(totalString)).trim(); // 考虑服务器返回的是带[]，然后trim一次
		
		// Only the exact text "-1" after trimming takes this branch; " -1 " becomes
		// {"errorcode":…} holding the value DataTypeHelper converts, and any other failure text
		// goes to the else branch.
		if(totalString.trim().equals("-1"))
		{
			int errorcode = DataTypeHelper.stringToInt(totalString.trim());
			
			String jsonString = "";
			jsonString += "{";
			jsonString += ("\"" + "errorcode" + "\":" + DataTypeHelper.intToString(errorcode));
			jsonString += "}";
			totalString = jsonString;
		}
		else
		{
			// replace changes every '{' in the text, not just the first; {"dcName":"x"} becomes
			// {"errorcode":0,"dcName":"x"}, and a body with no '{' passes through unchanged.
			totalString = totalString.replace("{", "{\"errorcode\":0,");
		}
		
		// Reset happens after the rewrite but before the base parse, so fields from an earlier
		// login do not survive a failed one.
		reset();
		
		if(hasResponseCode)
		{
			if(!super.setTotalString(totalString))
			{
				return false;
			}
			
			// A non-success reply returns true with every user field left at its reset value.
			if(responseCode != 1) // 未成功
			{
				return result;
			}
		}
		else
		{
			responseCode = 1; // 置为成功
		}
		
		String totalJsonString = trimHeadTail(totalString); // 去除头部和尾部
		if(totalJsonString == null)
		{
			return result;
		}
		totalJsonString = totalJsonString.trim();
		// A body that is blank after trimHeadTail keeps the reset values and returns true.
		if(totalJsonString.equals("")) // 结果字符串为空（没有数据）
		{
			return result;
		}
		
		try
		{
			JSONObject jsonTotal = new JSONObject(totalJsonString);
			if(jsonTotal != null)
			{
				if(jsonTotal.has(STRING_NET_CMDKEY_USERNAME) && !jsonTotal.isNull(STRING_NET_CMDKEY_USERNAME))
				{
					userName = jsonTotal.getString(STRING_NET_CMDKEY_USERNAME);
				}
				if(jsonTotal.has(STRING_NET_CMDKEY_NAME) && !jsonTotal.isNull(STRING_NET_CMDKEY_NAME))
				{
					name = jsonTotal.getString(STRING_NET_CMDKEY_NAME);
				}
				if(jsonTotal.has(STRING_NET_CMDKEY_PASSWORD) && !jsonTotal.isNull(STRING_NET_CMDKEY_PASSWORD))
				{
					password = jsonTotal.getString(STRING_NET_CMDKEY_PASSWORD);
				}
				
				if(jsonTotal.has(STRING_NET_CMDKEY_CARDNO) && !jsonTotal.isNull(STRING_NET_CMDKEY_CARDNO))
				{
					cardNo = jsonTotal.getString(STRING_NET_CMDKEY_CARDNO);
				}
				if(jsonTotal.has(STRING_NET_CMDKEY_BANKCARDNO) && !jsonTotal.isNull(STRING_NET_CMDKEY_BANKCARDNO))
				{
					bankCardNo = jsonTotal.getString(STRING_NET_CMDKEY_BANKCARDNO);
				}
			}
		}
		catch(JSONException e)
		{
			// Malformed JSON clears every field, and the method still returns true.
			userId = 0;
			userName = "";
			name = "";
			password = "";
			cardNo = "";
			bankCardNo = "";
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void reset()
	{
		super.reset();
		
		userId = 0;
		userName = "";
		name = "";
		password = "";
		cardNo = "";
		bankCardNo = "";
	}
	
    @Override
    public String errorCodeToErrorInfo(int errorCode)
    {
    	String errorInfo = "";
    	// Code 0 matches the errorcode that setTotalString inserts into ordinary bodies; codes
    	// other than 0 and -1 fall through to the shared helper.
    	switch(errorCode)
    	{
    	case 0:
    		errorInfo = "登录成功";
    		break;
    	case -1:
    		errorInfo = "登录失败";
    		break;
    	default:
    		errorInfo = NetInteractionHelper.errorCodeToErrorInfo(errorCode);
    		break;
    	}
    	return errorInfo;
    }
	
}
