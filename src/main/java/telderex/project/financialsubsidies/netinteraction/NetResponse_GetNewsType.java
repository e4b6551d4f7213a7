/*
 * Parses the news-type reply, a JSON array of category objects, into NewsTypeInfo records holding
 * a type id, a parent type id, a name and a colour. The flow matches the other list replies:
 * reset, mark success when no response code is expected, then fill one record per array element.
 * Only fields that are present and non-null are copied. The getters return records only while
 * responseCode equals 1.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.NewsTypeInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNewsType extends NetResponse
{
	/**
	 * Parent type key; its value is stored through setSuperType, alongside the type's own id from
	 * STRING_NET_CMDKEY_TYPE.
	 */
	private static final	String STRING_NET_CMDKEY_SUPERTYPE			= "c_Pid";
	private static final	String STRING_NET_CMDKEY_TYPE				= "c_id";
	private static final	String STRING_NET_CMDKEY_TYPENAME			= "c_name";
	private static final	String STRING_NET_CMDKEY_COLOR				= "c_color";
	
	/**
	 * Null until a non-empty array parses; an empty body, an empty array or a JSON error leaves it
	 * null.
	 */
	private	NewsTypeInfo[]	newsTypeInfoArray;
	
	public NetResponse_GetNewsType()
	{
		cmdCode = INetResponse.NET_CMD_GETNEWSTYPE;
		hasResponseCode = false; // 没有ResponseCode
		newsTypeInfoArray = null;
	}
	
	public int getNewsTypeCount()
	{
		if(responseCode == 1) // 成功
		{
			if(newsTypeInfoArray != null)
			{
				return newsTypeInfoArray.length;
			}
		}
		return 0;
	}
	
	public NewsTypeInfo getNewsTypeInfo(int index)
	{
		NewsTypeInfo newsTypeInfo = null;
		// Null for a negative index or one at or past the array length, and for any index when the
		// reply did not succeed.
		if((responseCode == 1) && (index >= 0) && (newsTypeInfoArray != null) && (index < newsTypeInfoArray.length)) // 成功
		{
			newsTypeInfo = newsTypeInfoArray[index];
		}
		return newsTypeInfo;
	}
	
	public NewsTypeInfo[] getNewsTypeInfoArray()
	{
		NewsTypeInfo[] newsTypeInfoArray = null;
		if(responseCode == 1) // 成功
		{
			newsTypeInfoArray = this.newsTypeInfoArray;
		}
		return newsTypeInfoArray;
	}
	
	@Override
	public boolean setTotalString(String totalString)
	{
		// True on every path except the early return after a failed base parse.
		boolean result = true;
		
		totalString = trimXml(totalString); // 去除头部和尾部
		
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
		
		newsTypeInfoArray = null;
		String totalJsonString = trimHeadTail(totalString); // 去除头部和尾部
		if(totalJsonString == null)
		{
			return result;
		}
		totalJsonString = totalJsonString.trim();
		if(totalJsonString.equals("")) // 结果字符串为空（没有数据）
		{
			return result;
		}
		try
		{
			// The body must be a JSON array; an object or other text throws JSONException and
			// leaves no records.
			JSONArray jsonArray = new JSONArray(totalJsonString);
			if(jsonArray != null)
			{
				int jsonArrayLength = jsonArray.length();
				if(jsonArrayLength > 0)
				{
					newsTypeInfoArray = new NewsTypeInfo[jsonArrayLength];
					for(int i = 0;i < jsonArrayLength;i++)
					{
						// A JSON null element still gets a default NewsTypeInfo, so the array
						// never holds null slots.
						newsTypeInfoArray[i] = new NewsTypeInfo();
						if(!jsonArray.isNull(i))
						{
							JSONObject jsonNewsTypeInfo = jsonArray.getJSONObject(i);
							if(jsonNewsTypeInfo != null)
							{
								if(jsonNewsTypeInfo.has(STRING_NET_CMDKEY_TYPE) && !jsonNewsTypeInfo.isNull(STRING_NET_CMDKEY_TYPE))
								{
									// Both ids arrive as text and are converted by
									// DataTypeHelper.stringToInt.
									newsTypeInfoArray[i].setType(DataTypeHelper.stringToInt(jsonNewsTypeInfo.getString(STRING_NET_CMDKEY_TYPE)));
								}
								if(jsonNewsTypeInfo.has(STRING_NET_CMDKEY_SUPERTYPE) && !jsonNewsTypeInfo.isNull(STRING_NET_CMDKEY_SUPERTYPE))
								{
									newsTypeInfoArray[i].setSuperType(DataTypeHelper.stringToInt(jsonNewsTypeInfo.getString(STRING_NET_CMDKEY_SUPERTYPE)));
								}
								if(jsonNewsTypeInfo.has(STRING_NET_CMDKEY_TYPENAME) && !jsonNewsTypeInfo.isNull(STRING_NET_CMDKEY_TYPENAME))
								{
									newsTypeInfoArray[i].setTypeName(jsonNewsTypeInfo.getString(STRING_NET_CMDKEY_TYPENAME));
								}
								if(jsonNewsTypeInfo.has(STRING_NET_CMDKEY_COLOR) && !jsonNewsTypeInfo.isNull(STRING_NET_CMDKEY_COLOR))
								{
									newsTypeInfoArray[i].setColor(StaticDataDefines.hexColorToInt(jsonNewsTypeInfo.getString(STRING_NET_CMDKEY_COLOR)));
								}

							}
						}
					}
				}
			}
		}
		catch(JSONException e)
		{
			// All records are dropped on malformed JSON, and the return value stays true.
			newsTypeInfoArray = null;
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void reset()
	{
		super.reset();
		
		newsTypeInfoArray = null;
	}
	
}
