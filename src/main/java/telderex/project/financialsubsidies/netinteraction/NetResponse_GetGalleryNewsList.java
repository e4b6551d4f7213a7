/*
 * Parses a server reply listing gallery news items into GalleryNewsInfo records with id, type,
 * title, picture, type name and colour. setTotalString resets prior results and marks the reply
 * successful, since the constructor disables the response-code check. It then parses the text left
 * by trimXml and trimHeadTail as a JSON array. The id is cleaned before conversion, and the colour
 * text goes through StaticDataDefines.hexColorToInt. The count, index and array getters expose the
 * result only while responseCode is 1.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.GalleryNewsInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetGalleryNewsList extends NetResponse
{
	private static final String STRING_NET_CMDKEY_ID = "dnindex";
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	private static final String STRING_NET_CMDKEY_PIC = "dcPic";
	private static final String STRING_NET_CMDKEY_TYPE = "dn_MI_ID";
	private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName";
	private static final String STRING_NET_CMDKEY_COLOR = "dcColor";
	
	/**
	 * Holds one record per element of the last parsed JSON array, or null.
	 */
	private GalleryNewsInfo[] galleryNewsInfoArray = null;
	
	public NetResponse_GetGalleryNewsList()
	{
		super();
		
		cmdCode = INetResponse.NET_CMD_GETGALLERYNEWSLIST;
		// Disabling the response-code check makes setTotalString set responseCode to 1 itself
		// instead of reading it from the reply.
		hasResponseCode = false;
		
		galleryNewsInfoArray = null;
	}
	
	public int getGalleryNewsCount()
	{
		int returnValue = 0;
		if (responseCode != 1)
		{
			returnValue = 0;
		}
		else if (galleryNewsInfoArray == null)
		{
			returnValue = 0;
		}
		else
		{
			returnValue = galleryNewsInfoArray.length;
		}
		return returnValue;
	}
	
	/**
	 * Checks responseCode, sign, null array and upper bound in turn; with four items, index 4
	 * returns null.
	 */
	public GalleryNewsInfo getGalleryNewsInfo(int index)
	{
		GalleryNewsInfo returnValue = null;
		if (responseCode != 1)
		{
			returnValue = null;
		}
		else if (index < 0)
		{
			returnValue = null;
		}
		else if (galleryNewsInfoArray == null)
		{
			returnValue = null;
		}
		else if (index >= galleryNewsInfoArray.length)
		{
			returnValue = null;
		}
		else
		{
			returnValue = galleryNewsInfoArray[index];
		}
		return returnValue;
	}
	
	/**
	 * Same array object as held internally, or null when responseCode is not 1.
	 */
	public GalleryNewsInfo[] getGalleryNewsInfoArray()
	{
		GalleryNewsInfo[] returnValue = galleryNewsInfoArray;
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
		
		// Clearing first means a failed or empty parse leaves no items from the previous reply.
		this.reset();
		if (hasResponseCode)
		{
			returnValue = super.setTotalString(realString);
			if (!returnValue)
			{
				return returnValue;
			}
			if (responseCode != 1)
			{
				return returnValue;
			}
		}
		else
		{
			responseCode = 1;
		}
		galleryNewsInfoArray = null;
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
							galleryNewsInfoArray = new GalleryNewsInfo[count];
							for (int i=0; i<count; i++)
							{
								// Default record first, so null elements and absent keys leave
								// defaults while the array length still matches the JSON array.
								galleryNewsInfoArray[i] = new GalleryNewsInfo();
								if (!jsonArray.isNull(i))
								{
									JSONObject jsonGalleryNewsInfo = jsonArray.getJSONObject(i);
									if (jsonGalleryNewsInfo != null)
									{
										if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_ID) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_ID))
										{
											String temp = jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_ID);
											// Guards the following trim call against a null
											// string.
											if (temp == null)
											{
												temp = "";
											}
											// Trimming before the check lets padded values match,
											// e.g. " X " becomes "X", which, compared without
											// case, gives id 0.
											temp = temp.trim();
											// an empty id or "x" means no id
											if (temp.equals("") || temp.equalsIgnoreCase("x"))
											{
												galleryNewsInfoArray[i].setId(0);
											}
											else
											{
												// Any other text is converted by stringToLong.
												galleryNewsInfoArray[i].setId(DataTypeHelper.stringToLong(temp));
											}
										}
										// The type comes from the dn_MI_ID key, a string converted
										// with stringToInt.
										if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_TYPE) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_TYPE))
										{
											galleryNewsInfoArray[i].setType(DataTypeHelper.stringToInt(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_TYPE)));
										}
										if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_TITLE))
										{
											galleryNewsInfoArray[i].setTitle(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
										}
										if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_PIC) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_PIC))
										{
											galleryNewsInfoArray[i].setPic(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_PIC));
										}
										if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_TYPENAME) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME))
										{
											galleryNewsInfoArray[i].setTypeName(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_TYPENAME));
										}
										if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_COLOR) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_COLOR))
										{
											// The colour arrives as text and is stored as the int
											// that hexColorToInt returns.
											galleryNewsInfoArray[i].setColor(StaticDataDefines.hexColorToInt(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_COLOR)));
										}
									}
								}
							}
						}
					}
				}
				catch (JSONException e)
				{
					// A single non-object element or other JSON error drops the whole list; the
					// method still returns true.
					galleryNewsInfoArray = null;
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
		galleryNewsInfoArray = null;
	}
}
