/*
 * Builds the bank-transfer-list request from an account number, begin and end times, a page index
 * and a raw password. The same values go out two ways: as a JSON string from getTotalString and as
 * a name-value map from getParamsNameValue. Both outputs add a "T" signature built from the number
 * and the upper-cased MD5 of the password. reset returns every field to its constructor default so
 * the object can be reused.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetBankTransferList extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_NUMBER = "number";
	private static final String STRING_NET_CMDKEY_BEGINTIME = "btime";
	private static final String STRING_NET_CMDKEY_ENDTIME = "etime";
	private static final String STRING_NET_CMDKEY_PAGEINDEX = "pageIndex";
	/**
	 * Key of the signature entry, whose value is recomputed on each serialization, so all setters
	 * must run before either output method is called.
	 */
	private static final String STRING_NET_CMDKEY_FLAG = "T";
	
	private String number = "";
	private String beginTime = "";
	private String endTime = "";
	private int pageIndex = 0;
	
	/**
	 * Held raw and never sent itself; only its digest goes into the signature. The setter guards
	 * null but does not trim, so surrounding spaces change the signature.
	 */
	private String password = "";
	
	public NetRequest_GetBankTransferList()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_GETBANKTRANSFERLIST;
		this.number = "";
		this.beginTime = "";
		this.endTime = "";
		this.pageIndex = 0;
		this.password = "";
	}
	
	/**
	 * Null becomes "" before trimming, so " 123 " is stored as "123" and outputs never carry null.
	 */
	public void setNumber(String newNumber)
	{
		number = newNumber;
		if (null == number)
			number = "";
		number = number.trim();
	}
	public String getNumber()
	{
		return number;
	}
	
	public void setBeginTime(String newBeginTime)
	{
		beginTime = newBeginTime;
		if (null == beginTime)
			beginTime = "";
		beginTime = beginTime.trim();
	}
	public String getBeginTime()
	{
		return beginTime;
	}
	
	public void setEndTime(String newEndTime)
	{
		endTime = newEndTime;
		if (null == endTime)
			endTime = "";
		endTime = endTime.trim();
	}
	public String getEndTime()
	{
		return endTime;
	}
	
	public void setPageIndex(int newPageIndex)
	{
		pageIndex = newPageIndex;
	}
	public int getPageIndex()
	{
		return pageIndex;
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
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, number);
			jsonTotal.put(STRING_NET_CMDKEY_BEGINTIME, beginTime);
			jsonTotal.put(STRING_NET_CMDKEY_ENDTIME, endTime);
			jsonTotal.put(STRING_NET_CMDKEY_PAGEINDEX, DataTypeHelper.intToString(pageIndex));
			String passwordMD5 = MD5Util.getMD5(password).toUpperCase();
			// Signature is the upper-cased MD5 of number, then the upper-cased password digest,
			// then a fixed suffix, joined in that order; with an empty number only the digest and
			// suffix are hashed.
			jsonTotal.put(STRING_NET_CMDKEY_FLAG, MD5Util.getMD5(number+passwordMD5+"#$@%").toUpperCase());
			
			totalString += jsonTotal.toString();
			totalString += "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// On a JSON failure the stack trace is printed and the caller gets an empty string,
			// not partial JSON.
			totalString = "";
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put(STRING_NET_CMDKEY_NUMBER, number);
		params.put(STRING_NET_CMDKEY_BEGINTIME, beginTime);
		params.put(STRING_NET_CMDKEY_ENDTIME, endTime);
		params.put(STRING_NET_CMDKEY_PAGEINDEX, DataTypeHelper.intToString(pageIndex));
		String passwordMD5 = MD5Util.getMD5(password).toUpperCase();
		// Must use exactly the formula in getTotalString so both transport forms carry the same
		// signature.
		params.put(STRING_NET_CMDKEY_FLAG, MD5Util.getMD5(number+passwordMD5+"#$@%").toUpperCase());
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.number = "";
		this.beginTime = "";
		this.endTime = "";
		this.pageIndex = 0;
		this.password = "";
	}
}
