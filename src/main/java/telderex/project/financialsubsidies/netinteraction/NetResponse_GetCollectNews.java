/*
 * Turns a server reply into an array of CollectInfo records, each read from one JSON object's id,
 * title, date and type keys. setTotalString clears earlier results through reset and marks the
 * reply successful, because the constructor turns off the response-code check. It then parses the
 * text left by trimXml and trimHeadTail as a JSON array. The count, index and array getters read
 * that array, and each answers 0 or null unless responseCode is 1, so they should be called after
 * setTotalString.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.CollectInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetCollectNews extends NetResponse
{
	private static final String STRING_NET_CMDKEY_ID = "dcID";
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	private static final String STRING_NET_CMDKEY_DATE = "ddDate";
	private static final String STRING_NET_CMDKEY_TYPE = "dnType";
	
	/**
	 * Null until a non-empty JSON array is parsed; cleared again by reset and at the start of each
	 * parse.
	 */
	private CollectInfo[] collectInfoArray = null;
	
	public NetResponse_GetCollectNews()
	{
		super();
		
		cmdCode = INetResponse.NET_CMD_GETCOLLECTNEWS;
		// With this flag off, setTotalString skips the base-class parse and sets responseCode to 1
		// itself.
		hasResponseCode = false;
		
		collectInfoArray = null;
	}
	
	public int getCollectCount()
	{
		int returnValue = 0;
		// A failed or not-yet-parsed reply reports zero items even if an array is still held.
		if (responseCode != 1)
		{
			returnValue = 0;
		}
		else if (collectInfoArray == null)
		{
			returnValue = 0;
		}
		else
		{
			returnValue = collectInfoArray.length;
		}
		return returnValue;
	}
	
	/**
	 * Returns null for any index outside 0..length-1; with three items, index 3 or -1 gives null
	 * rather than throwing.
	 */
	public CollectInfo getCollectInfo(int index)
	{
		CollectInfo returnValue = null;
		if (responseCode != 1)
		{
			returnValue = null;
		}
		else if (index < 0)
		{
			returnValue = null;
		}
		else if (collectInfoArray == null)
		{
			returnValue = null;
		}
		else if (index >= collectInfoArray.length)
		{
			returnValue = null;
		}
		else
		{
			returnValue = collectInfoArray[index];
		}
		return returnValue;
	}
	
	public CollectInfo[] getCollectInfoArray()
	{
		CollectInfo[] returnValue = collectInfoArray;
		if (responseCode != 1)
		{
			returnValue = null;
		}
		return returnValue;
	}
	
	@Override
	public boolean setTotalString(String totalString)
	{
		// Stays true on the no-response-code path, so a reply whose JSON fails to parse still
		// returns true with an empty result.
		boolean returnValue = true;
		
		String realString = trimXml(totalString);
		
		// Clears the previous parse before reading the new reply, so a reused object does not mix
		// entries from two replies.
		this.reset();
		if (hasResponseCode)
		{
			returnValue = super.setTotalString(realString);
			if (!returnValue)
			{
				return returnValue;
			}
			// With a response code present, a non-success code ends parsing here but still returns
			// true, leaving the array null.
			if (responseCode != 1)
			{
				return returnValue;
			}
		}
		else
		{
			responseCode = 1;
		}
		collectInfoArray = null;
		String realJsonString = trimHeadTail(realString);
		if (realJsonString != null)
		{
			realJsonString = realJsonString.trim();
			// An empty body leaves the array null, so getCollectCount answers 0.
			if (!realJsonString.equals(""))
			{
				try
				{
					JSONArray jsonArray = new JSONArray(realJsonString);
					if (jsonArray != null)
					{
						int count = jsonArray.length();
						if (count > 0)
						{
							collectInfoArray = new CollectInfo[count];
							for (int i=0; i<count; i++)
							{
								// Each slot gets a default CollectInfo before its JSON is read, so
								// a null element still yields an entry and the array length
								// matches the JSON array length.
								collectInfoArray[i] = new CollectInfo();
								if (!jsonArray.isNull(i))
								{
									JSONObject jsonCollectInfo = jsonArray.getJSONObject(i);
									if (jsonCollectInfo != null)
									{
										// Fields are set only when the key is present and not JSON
										// null; otherwise the record keeps its own default. Id and
										// type arrive as strings and go through DataTypeHelper
										// conversions.
										if (jsonCollectInfo.has(STRING_NET_CMDKEY_ID) && !jsonCollectInfo.isNull(STRING_NET_CMDKEY_ID))
										{
											collectInfoArray[i].setId(DataTypeHelper.stringToLong(jsonCollectInfo.getString(STRING_NET_CMDKEY_ID)));
										}
										if (jsonCollectInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonCollectInfo.isNull(STRING_NET_CMDKEY_TITLE))
										{
											collectInfoArray[i].setTitle(jsonCollectInfo.getString(STRING_NET_CMDKEY_TITLE));
										}
										if (jsonCollectInfo.has(STRING_NET_CMDKEY_DATE) && !jsonCollectInfo.isNull(STRING_NET_CMDKEY_DATE))
										{
											collectInfoArray[i].setDate(jsonCollectInfo.getString(STRING_NET_CMDKEY_DATE));
										}
										if (jsonCollectInfo.has(STRING_NET_CMDKEY_TYPE) && !jsonCollectInfo.isNull(STRING_NET_CMDKEY_TYPE))
										{
											collectInfoArray[i].setType(DataTypeHelper.stringToInt(jsonCollectInfo.getString(STRING_NET_CMDKEY_TYPE)));
										}
									}
								}
							}
						}
					}
				}
				catch (JSONException e)
				{
					// An element that is not an object, or any other JSON error, discards the
					// whole list rather than keeping the items read so far.
					collectInfoArray = null;
					e.printStackTrace();
				}
			}
		}
		
		return returnValue;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		collectInfoArray = null;
	}
}
