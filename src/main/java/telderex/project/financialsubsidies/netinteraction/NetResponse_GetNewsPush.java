/*
 * Parses the news-push reply into an array of NewsPushInfo records. Unlike the news list, the body
 * is itself a JSON array with no paging wrapper. setTotalString resets, treats a reply without a
 * response code as successful, then builds one record per array element, copying each field only
 * when it is present and non-null. The add and end dates pass through checkDateFormat, which turns
 * each '/' into '-'. The count, index and array getters return data only while responseCode equals
 * 1.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.NewsPushInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNewsPush extends NetResponse
{
	private static final	String STRING_NET_CMDKEY_ID					= "dnIndex";
	private static final	String STRING_NET_CMDKEY_TYPE				= "dnType";
	private static final	String STRING_NET_CMDKEY_TITLE				= "dcTitle";
	private static final	String STRING_NET_CMDKEY_VIDEO				= "dcVideo";
	private static final	String STRING_NET_CMDKEY_ADDDATE			= "adddate";
	private static final	String STRING_NET_CMDKEY_ENDDATE			= "enddate";
	private static final	String STRING_NET_CMDKEY_TYPENAME			= "dcTypeName";
	private static final	String STRING_NET_CMDKEY_COLOR				= "dcColor";
	
	/**
	 * Null when nothing has been parsed, when the body is empty or when parsing fails; otherwise
	 * its length equals the JSON array length.
	 */
	private	NewsPushInfo[]	newsPushInfoArray;
	
	public NetResponse_GetNewsPush()
	{
		cmdCode = INetResponse.NET_CMD_GETNEWSPUSH;
		hasResponseCode = false; // 没有ResponseCode
		newsPushInfoArray = null;
	}
	
	public int getNewsPushCount()
	{
		if(responseCode == 1) // 成功
		{
			if(newsPushInfoArray != null)
			{
				return newsPushInfoArray.length;
			}
		}
		return 0;
	}
	
	public NewsPushInfo getNewsPushInfo(int index)
	{
		NewsPushInfo newsPushInfo = null;
		// A negative or too-large index returns null; with two records, both -1 and 2 give null.
		if((responseCode == 1) && (index >= 0) && (newsPushInfoArray != null) && (index < newsPushInfoArray.length)) // 成功
		{
			newsPushInfo = newsPushInfoArray[index];
		}
		return newsPushInfo;
	}
	
	public NewsPushInfo[] getNewsPushInfoArray()
	{
		NewsPushInfo[] newsPushInfoArray = null;
		if(responseCode == 1) // 成功
		{
			// The stored array itself is returned, so changes to it are visible through
			// getNewsPushInfo.
			newsPushInfoArray = this.newsPushInfoArray;
		}
		return newsPushInfoArray;
	}
	
	@Override
	public boolean setTotalString(String totalString)
	{
		// Stays true on every path; only a failed base parse returns false directly.
		boolean result = true;
		
		totalString = trimXml(totalString); // 去除头部和尾部
		
		// Reset comes before parsing so that an empty or failed reply exposes no records from a
		// previous call.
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
		
		newsPushInfoArray = null;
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
			// The body must be a JSON array; an object here raises JSONException and ends in the
			// catch with no records.
			JSONArray jsonArray = new JSONArray(totalJsonString);
			if(jsonArray != null)
			{
				int jsonArrayLength = jsonArray.length();
				if(jsonArrayLength > 0)
				{
					newsPushInfoArray = new NewsPushInfo[jsonArrayLength];
					for(int i = 0;i < jsonArrayLength;i++)
					{
						// Every slot is filled before the null check, so a JSON null element
						// becomes a default NewsPushInfo.
						newsPushInfoArray[i] = new NewsPushInfo();
						if(!jsonArray.isNull(i))
						{
							JSONObject jsonNewsPushInfo = jsonArray.getJSONObject(i);
							if(jsonNewsPushInfo != null)
							{
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_ID) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_ID))
								{
									newsPushInfoArray[i].setId(DataTypeHelper.stringToLong(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_ID)));
								}
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_TYPE) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_TYPE))
								{
									newsPushInfoArray[i].setType(DataTypeHelper.stringToInt(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_TYPE)));
								}
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_TITLE))
								{
									newsPushInfoArray[i].setTitle(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_TITLE));
								}
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_VIDEO) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_VIDEO))
								{
									newsPushInfoArray[i].setVideo(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_VIDEO));
								}
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_ADDDATE) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_ADDDATE))
								{
									// Dates are normalised before storing; a JSON null date is
									// skipped by the guard, so checkDateFormat never receives null
									// from here.
									newsPushInfoArray[i].setAddDate(checkDateFormat(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_ADDDATE)));
								}
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_ENDDATE) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_ENDDATE))
								{
									newsPushInfoArray[i].setEndDate(checkDateFormat(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_ENDDATE)));
								}
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_TYPENAME) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_TYPENAME))
								{
									newsPushInfoArray[i].setTypeName(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_TYPENAME));
								}
								if(jsonNewsPushInfo.has(STRING_NET_CMDKEY_COLOR) && !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_COLOR))
								{
									newsPushInfoArray[i].setColor(StaticDataDefines.hexColorToInt(jsonNewsPushInfo.getString(STRING_NET_CMDKEY_COLOR)));
								}

							}
						}
					}
				}
			}
		}
		catch(JSONException e)
		{
			// Records built before the error are dropped, and the method still returns true.
			newsPushInfoArray = null;
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void reset()
	{
		super.reset();
		
		newsPushInfoArray = null;
	}
	
	private String checkDateFormat(String src)
	{
		// Null input yields "" rather than null; "a/b/c" becomes "a-b-c", and text without '/'
		// comes back unchanged.
		String ret = "";
		if(src != null)
		{
			ret = src.replace('/', '-');
		}
		return ret;
	}
}
