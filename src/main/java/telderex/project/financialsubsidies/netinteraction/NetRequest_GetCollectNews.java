/*
 * Builds the collect-news request, sending one "number" value as JSON from getTotalString or as a
 * one-entry map from getParamsNameValue. setNumber stores a trimmed, non-null string, so neither
 * output carries null. reset clears the number back to "".
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetCollectNews extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_NUMBER = "number";
	
	private String number = "";
	
	public NetRequest_GetCollectNews()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_GETCOLLECTNEWS;
		this.number = "";
	}
	
	/**
	 * Null becomes "" before trimming, so " 42 " is stored as "42".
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

	@Override
	public String getTotalString()
	{
		String totalString = "";
		try
		{
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, number);
			
			totalString += jsonTotal.toString();
			totalString += "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// On JSONException the caller receives "" rather than partial JSON.
			totalString = "";
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put(STRING_NET_CMDKEY_NUMBER, number);
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.number = "";
	}
}
