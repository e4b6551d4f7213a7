/*
 * Parses a server reply listing feedback entries into an array of FeedbackInfo, each carrying only
 * an id and a title. setTotalString clears earlier results and marks the reply successful, because
 * the constructor turns off the response-code check. It then reads the text left by trimXml and
 * trimHeadTail as a JSON array. The count, index and array getters read that array and give 0 or
 * null unless responseCode is 1.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.FeedbackInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetFeedbackList extends NetResponse
{
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	private static final String STRING_NET_CMDKEY_ID = "dnindex";
	
	/**
	 * Null when nothing has been parsed, the body was empty or the JSON failed; otherwise one
	 * entry per JSON element.
	 */
	private FeedbackInfo[] feedbackInfoArray = null;
	
	public NetResponse_GetFeedbackList()
	{
		super();
		
		cmdCode = INetResponse.NET_CMD_GETFEEDBACKLIST;
		hasResponseCode = false;
		
		feedbackInfoArray = null;
	}
	
	public int getFeedbackCount()
	{
		int returnValue = 0;
		if (responseCode != 1)
		{
			returnValue = 0;
		}
		else if (feedbackInfoArray == null)
		{
			returnValue = 0;
		}
		else
		{
			returnValue = feedbackInfoArray.length;
		}
		return returnValue;
	}
	
	/**
	 * Bounds are checked before reading, so with two entries index 2 or -1 returns null instead of
	 * throwing.
	 */
	public FeedbackInfo getFeedbackInfo(int index)
	{
		FeedbackInfo returnValue = null;
		if (responseCode != 1)
		{
			returnValue = null;
		}
		else if (index < 0)
		{
			returnValue = null;
		}
		else if (feedbackInfoArray == null)
		{
			returnValue = null;
		}
		else if (index >= feedbackInfoArray.length)
		{
			returnValue = null;
		}
		else
		{
			returnValue = feedbackInfoArray[index];
		}
		return returnValue;
	}
	
	public FeedbackInfo[] getFeedbackInfoArray()
	{
		// Returns the held array itself, so changes a caller makes to it are seen by later
		// getFeedbackInfo calls.
		FeedbackInfo[] returnValue = feedbackInfoArray;
		if (responseCode != 1)
		{
			returnValue = null;
		}
		return returnValue;
	}
	
	@Override
	public boolean setTotalString(String totalString)
	{
		boolean returnValue = true;
		
		String realString = trimXml(totalString);
		
		// reset must run before the new parse so no entries from an earlier reply survive.
		this.reset();
		if (hasResponseCode)
		{
			returnValue = super.setTotalString(realString);
			if (!returnValue)
			{
				return returnValue;
			}
			// A non-success code still returns true; callers tell the outcome apart through
			// responseCode and the getters.
			if (responseCode != 1)
			{
				return returnValue;
			}
		}
		else
		{
			responseCode = 1;
		}
		feedbackInfoArray = null;
		String realJsonString = trimHeadTail(realString);
		if (realJsonString != null)
		{
			realJsonString = realJsonString.trim();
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
							feedbackInfoArray = new FeedbackInfo[count];
							for (int i=0; i<count; i++)
							{
								// A null JSON element still gets a default FeedbackInfo, keeping
								// index i aligned with the JSON array.
								feedbackInfoArray[i] = new FeedbackInfo();
								if (!jsonArray.isNull(i))
								{
									JSONObject jsonFeedbackInfo = jsonArray.getJSONObject(i);
									if (jsonFeedbackInfo != null)
									{
										// The id key here is dnindex, read as a string and
										// converted with stringToLong.
										if (jsonFeedbackInfo.has(STRING_NET_CMDKEY_ID) && !jsonFeedbackInfo.isNull(STRING_NET_CMDKEY_ID))
										{
											feedbackInfoArray[i].setId(DataTypeHelper.stringToLong(jsonFeedbackInfo.getString(STRING_NET_CMDKEY_ID)));
										}
										if (jsonFeedbackInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonFeedbackInfo.isNull(STRING_NET_CMDKEY_TITLE))
										{
											feedbackInfoArray[i].setTitle(jsonFeedbackInfo.getString(STRING_NET_CMDKEY_TITLE));
										}
									}
								}
							}
						}
					}
				}
				catch (JSONException e)
				{
					// One bad element discards every entry, yet the method still returns true.
					feedbackInfoArray = null;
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
		feedbackInfoArray = null;
	}
}
