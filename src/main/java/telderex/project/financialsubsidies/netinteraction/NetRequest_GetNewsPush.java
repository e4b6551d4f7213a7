/*
 * Builds the news-push request carrying one "time" string, emitted as JSON by getTotalString or as
 * a one-entry map by getParamsNameValue. setTime stores a trimmed, non-null value, so an unset or
 * null time is sent as "". reset clears it for reuse.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetNewsPush extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_TIME = "time";
	
	private String time = "";
	
	public NetRequest_GetNewsPush()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_GETNEWSPUSH;
		this.time = "";
	}
	
	/**
	 * The text is not parsed or checked for format; only null is replaced and spaces trimmed.
	 */
	public void setTime(String newTime)
	{
		time = newTime;
		if (null == time)
			time = "";
		time = time.trim();
	}
	public String getTime()
	{
		return time;
	}
	
	@Override
	public String getTotalString()
	{
		String totalString = "";
		try
		{
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_TIME, time);
			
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

		params.put(STRING_NET_CMDKEY_TIME, time);
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.time = "";
	}
}
