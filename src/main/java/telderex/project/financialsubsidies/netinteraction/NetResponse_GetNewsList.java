/*
 * Parses the news-list reply into a page index, a page count and an array of NewsInfo records,
 * which callers then read through the count, index and array getters. setTotalString clears the
 * previous result with reset and marks the reply as successful when no response code is expected.
 * It then reads a JSON object whose "data" array holds one object per news item. Each item field
 * is copied only when its key is present and not JSON null, so absent fields keep whatever a new
 * NewsInfo starts with. Every getter that returns news data also requires responseCode to equal 1.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.NewsInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNewsList extends NetResponse
{
	/**
	 * Keys of the top-level reply object; the keys after STRING_NET_CMDKEY_DATA are looked up
	 * inside each element of the data array instead.
	 */
	private static final	String STRING_NET_CMDKEY_PAGEINDEX			= "PageIndex";
	private static final	String STRING_NET_CMDKEY_PAGECOUNT			= "PageCount";
	private static final	String STRING_NET_CMDKEY_DATA				= "data";
	private static final	String STRING_NET_CMDKEY_ID					= "dnIndex";
	private static final	String STRING_NET_CMDKEY_TYPE				= "dn_MI_ID";
	private static final	String STRING_NET_CMDKEY_TYPENAME			= "dcTypeName";
	private static final	String STRING_NET_CMDKEY_TITLE				= "dcTitle";
	private static final	String STRING_NET_CMDKEY_DIGEST				= "dcDigest";
	private static final	String STRING_NET_CMDKEY_SOURCE				= "dcSource";
	private static final	String STRING_NET_CMDKEY_PIC				= "dcPic";
	private static final	String STRING_NET_CMDKEY_VIDEO				= "dcVideo";
	private static final	String STRING_NET_CMDKEY_TIME				= "ddTime";
	private static final	String STRING_NET_CMDKEY_SEE				= "dnSee";
	private static final	String STRING_NET_CMDKEY_COLOR				= "dcColor";
	
	/**
	 * Paging values from the reply; both stay 0 when their keys are absent or null, or when the
	 * JSON fails to parse.
	 */
	private	int			pageIndex;
	private	int			pageCount;
	/**
	 * One entry per element of the data array, or null when there is no data; an empty data array
	 * leaves it null rather than zero-length, because allocation only happens for a length above
	 * 0.
	 */
	private	NewsInfo[]	newsInfoArray;
	
	public NetResponse_GetNewsList()
	{
		cmdCode = INetResponse.NET_CMD_GETNEWSLIST;
		hasResponseCode = false; // 没有ResponseCode
		pageIndex = 0;
		pageCount = 0;
		newsInfoArray = null;
	}
	
	public int getPageIndex()
	{
		return pageIndex;
	}
	
	public int getPageCount()
	{
		return pageCount;
	}
	
	public int getNewsCount()
	{
		// Returns 0 both when the reply did not succeed and when no items were parsed, so this
		// value alone cannot tell the two apart.
		if(responseCode == 1) // 成功
		{
			if(newsInfoArray != null)
			{
				return newsInfoArray.length;
			}
		}
		return 0;
	}
	
	public NewsInfo getNewsInfo(int index)
	{
		NewsInfo newsInfo = null;
		// A bad index gives null instead of throwing; with three items, index 3 fails the length
		// check and -1 fails the sign check.
		if((responseCode == 1) && (index >= 0) && (newsInfoArray != null) && (index < newsInfoArray.length)) // 成功
		{
			newsInfo = newsInfoArray[index];
		}
		return newsInfo;
	}
	
	public NewsInfo[] getNewsInfoArray()
	{
		NewsInfo[] newsInfoArray = null;
		if(responseCode == 1) // 成功
		{
			// Hands out the stored array itself, so a caller who changes its slots changes what
			// getNewsInfo returns later.
			newsInfoArray = this.newsInfoArray;
		}
		return newsInfoArray;
	}
	
	@Override
	public boolean setTotalString(String totalString)
	{
		// False is returned only through the early return after a failed base parse; every other
		// path, including an empty body and a JSON error, ends with true.
		boolean result = false;
		
		totalString = trimXml(totalString); // 去除头部和尾部
		
		// The reset runs before any parsing, so a reply that yields nothing leaves paging at 0 and
		// the array null instead of exposing the previous call's data.
		reset();
		
		if(hasResponseCode)
		{
			if(!super.setTotalString(totalString))
			{
				return false;
			}
			
			if(responseCode != 1) // 未成功
			{
				// A non-success code still counts as a handled reply: the method returns true, and
				// the responseCode-gated getters then report no news.
				return true;
			}
		}
		else
		{
			// With no response code to check, the reply is treated as successful so that the
			// getters will release the parsed data.
			responseCode = 1; // 置为成功
		}
		
		newsInfoArray = null;
		String totalJsonString = trimHeadTail(totalString); // 去除头部和尾部
		if(totalJsonString == null)
		{
			return true;
		}
		totalJsonString = totalJsonString.trim();
		// A null or blank body is not an error: it returns true with no items and paging left at
		// 0.
		if(totalJsonString.equals("")) // 结果字符串为空（没有数据）
		{
			return true;
		}
		try
		{
			JSONObject jsonTotal = new JSONObject(totalJsonString);
			if(jsonTotal.has(STRING_NET_CMDKEY_PAGEINDEX) && !jsonTotal.isNull(STRING_NET_CMDKEY_PAGEINDEX))
			{
				pageIndex = jsonTotal.getInt(STRING_NET_CMDKEY_PAGEINDEX);
			}
			if(jsonTotal.has(STRING_NET_CMDKEY_PAGECOUNT) && !jsonTotal.isNull(STRING_NET_CMDKEY_PAGECOUNT))
			{
				pageCount = jsonTotal.getInt(STRING_NET_CMDKEY_PAGECOUNT);
			}
			
			if(jsonTotal.has(STRING_NET_CMDKEY_DATA) && !jsonTotal.isNull(STRING_NET_CMDKEY_DATA))
			{
				JSONArray jsonArray = jsonTotal.getJSONArray(STRING_NET_CMDKEY_DATA);
				if(jsonArray != null)
				{
					int jsonArrayLength = jsonArray.length();
					if(jsonArrayLength > 0)
					{
						newsInfoArray = new NewsInfo[jsonArrayLength];
						for(int i = 0;i < jsonArrayLength;i++)
						{
							// Each slot gets a fresh record before the element is checked, so a
							// JSON null element leaves a default NewsInfo at that index, not a
							// null hole.
							newsInfoArray[i] = new NewsInfo();
							if(!jsonArray.isNull(i))
							{
								JSONObject jsonNewsInfo = jsonArray.getJSONObject(i);
								if(jsonNewsInfo != null)
								{
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_ID) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_ID))
									{
										// The id and the other numeric fields are read as text and
										// converted by DataTypeHelper; the colour text goes
										// through StaticDataDefines.hexColorToInt.
										newsInfoArray[i].setId(DataTypeHelper.stringToLong(jsonNewsInfo.getString(STRING_NET_CMDKEY_ID)));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_TYPE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPE))
									{
										newsInfoArray[i].setType(DataTypeHelper.stringToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_TYPE)));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_TYPENAME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME))
									{
										newsInfoArray[i].setTypeName(jsonNewsInfo.getString(STRING_NET_CMDKEY_TYPENAME));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TITLE))
									{
										newsInfoArray[i].setTitle(jsonNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_DIGEST) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_DIGEST))
									{
										newsInfoArray[i].setDigest(jsonNewsInfo.getString(STRING_NET_CMDKEY_DIGEST));
									}
									
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_SOURCE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SOURCE))
									{
										newsInfoArray[i].setSource(jsonNewsInfo.getString(STRING_NET_CMDKEY_SOURCE));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_PIC) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_PIC))
									{
										newsInfoArray[i].setPic(jsonNewsInfo.getString(STRING_NET_CMDKEY_PIC));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_VIDEO) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_VIDEO))
									{
										newsInfoArray[i].setVideo(jsonNewsInfo.getString(STRING_NET_CMDKEY_VIDEO));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_TIME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TIME))
									{
										newsInfoArray[i].setTime(jsonNewsInfo.getString(STRING_NET_CMDKEY_TIME));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_SEE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SEE))
									{
										newsInfoArray[i].setSee(DataTypeHelper.stringToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_SEE)));
									}
									if(jsonNewsInfo.has(STRING_NET_CMDKEY_COLOR) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_COLOR))
									{
										newsInfoArray[i].setColor(StaticDataDefines.hexColorToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_COLOR)));
									}
									
								}
							}
						}
					}
				}
			}
			result = true;
		}
		catch(JSONException e)
		{
			// A malformed reply discards everything parsed so far, including items already built,
			// yet still returns true with responseCode left at its earlier value.
			pageIndex = 0;
			pageCount = 0;
			newsInfoArray = null;
			e.printStackTrace();
			result = true;
		}
		
		return result;
	}

	@Override
	public void reset()
	{
		// The base state is cleared first, then this class's paging values and array.
		super.reset();
		
		pageIndex = 0;
		pageCount = 0;
		newsInfoArray = null;
	}
	
}
