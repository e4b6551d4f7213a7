/*
 * Parses the version-check reply, a single JSON object that may come wrapped in an array, into
 * version, url and remark strings. Each string starts as "" and is replaced only when its key is
 * present and non-null, while a JSON error resets all three to "". Unlike the list replies, these
 * getters do not check responseCode.
 */
package telderex.project.financialsubsidies.netinteraction;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetVersions extends NetResponse
{
	private static final	String STRING_NET_CMDKEY_VERSION			= "dcVName";
	private static final	String STRING_NET_CMDKEY_URL				= "dcPath";
	private static final	String STRING_NET_CMDKEY_REMARK				= "dcRemark";
	
	/**
	 * All three are "" after construction or reset, never null, so callers can test for the empty
	 * string.
	 */
	private	String	version;
	private	String	url;
	private	String	remark;
	
	public NetResponse_GetVersions()
	{
		cmdCode = INetResponse.NET_CMD_GETVERSIONS;
		hasResponseCode = false; // 没有ResponseCode
		
		version = "";
		url = "";
		remark = "";
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	@Override
	public boolean setTotalString(String totalString)
	{
		// True on every path except a failed base parse.
		boolean result = true;
		
		// The outer '[' and ']' are removed, so a one-element array such as [{...}] parses as a
		// single object. Brackets inside field values stay.
		totalString = trimArray(trimXml(totalString)).trim(); // 考虑服务器返回的是带[]
		
		reset();
		
		if(hasResponseCode)
		{
			if(!super.setTotalString(totalString))
			{
				return false;
			}
			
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
		// A null or blank body leaves all three fields as "".
		if(totalJsonString.equals("")) // 结果字符串为空（没有数据）
		{
			return result;
		}
		try
		{
			JSONObject jsonVersion = new JSONObject(totalJsonString);
			if(jsonVersion != null)
			{
				if(jsonVersion.has(STRING_NET_CMDKEY_VERSION) && !jsonVersion.isNull(STRING_NET_CMDKEY_VERSION))
				{
					version = jsonVersion.getString(STRING_NET_CMDKEY_VERSION);
				}
				if(jsonVersion.has(STRING_NET_CMDKEY_URL) && !jsonVersion.isNull(STRING_NET_CMDKEY_URL))
				{
					url = jsonVersion.getString(STRING_NET_CMDKEY_URL);
				}
				if(jsonVersion.has(STRING_NET_CMDKEY_REMARK) && !jsonVersion.isNull(STRING_NET_CMDKEY_REMARK))
				{
					remark = jsonVersion.getString(STRING_NET_CMDKEY_REMARK);
				}
			}
		}
		catch(JSONException e)
		{
			// Clearing all three keeps a partly read object from leaving some fields filled and
			// others empty.
			version = "";
			url = "";
			remark = "";
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void reset()
	{
		super.reset();
		
		version = "";
		url = "";
		remark = "";
	}
	
}
