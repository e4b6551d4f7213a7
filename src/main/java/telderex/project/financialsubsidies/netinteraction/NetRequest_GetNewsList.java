/*
 * Builds the news-list request from a page index and a type, both ints defaulting to 0. Each is
 * converted to text with DataTypeHelper.intToString and sent under "PageIndex" and "type".
 * getTotalString and getParamsNameValue emit the same pair, and reset returns both to 0.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetNewsList extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_PAGEINDEX = "PageIndex";
	private static final String STRING_NET_CMDKEY_TYPE = "type";
	
	private int pageIndex = 0;
	private int type = 0;
	
	public NetRequest_GetNewsList()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_GETNEWSLIST;
		this.pageIndex = 0;
		this.type = 0;
	}
	
	/**
	 * Stored unchecked; a negative page index is sent as given.
	 */
	public void setPageIndex(int newPageIndex)
	{
		pageIndex = newPageIndex;
	}
	public int getPageIndex()
	{
		return pageIndex;
	}
	
	public void setType(int newType)
	{
		type = newType;
	}
	public int getType()
	{
		return type;
	}
	
	@Override
	public String getTotalString()
	{
		String totalString = "";
		try
		{
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_PAGEINDEX, DataTypeHelper.intToString(pageIndex));
			jsonTotal.put(STRING_NET_CMDKEY_TYPE, DataTypeHelper.intToString(type));
			
			totalString += jsonTotal.toString();
			totalString += "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// On a JSON failure the caller gets "" instead of partial output.
			totalString = "";
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put(STRING_NET_CMDKEY_PAGEINDEX, DataTypeHelper.intToString(pageIndex));
		params.put(STRING_NET_CMDKEY_TYPE, DataTypeHelper.intToString(type));
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.pageIndex = 0;
		this.type = 0;
	}
}
