/*
 * Parses a server reply describing one news article into a NewsInfo with type, type name, title,
 * digest, source, picture, content, video, time, view count and colour. setTotalString clears the
 * old article, passes the body through trimXml, trimArray and trimHeadTail, and reads the
 * remainder as a single JSON object. The constructor disables the response-code check, so a parse
 * marks the reply successful. getNewsInfo returns the article only while responseCode is 1.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.encodedecode.EncodeDecode;
import telderex.project.financialsubsidies.datadefines.NewsInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNewsInfo extends NetResponse
{
	private static final String STRING_NET_CMDKEY_TYPE = "dn_MI_ID";
	private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName";
	
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	private static final String STRING_NET_CMDKEY_DIGEST = "dcDigest";
	private static final String STRING_NET_CMDKEY_SOURCE = "dcSource";
	private static final String STRING_NET_CMDKEY_PIC = "dcPic";
	private static final String STRING_NET_CMDKEY_CONTENT = "dcContent";
	private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo";
	private static final String STRING_NET_CMDKEY_TIME = "ddtime";
	private static final String STRING_NET_CMDKEY_SEE = "dnSee";
	private static final String STRING_NET_CMDKEY_COLOR = "dcColor";
	
	/**
	 * Null until a JSON object parses; stays null for an empty body or a JSON error.
	 */
	private NewsInfo newsInfo = null;
	
	public NetResponse_GetNewsInfo()
	{
		super();
		
		cmdCode = INetResponse.NET_CMD_GETNEWSINFO;
		// With the flag off, setTotalString sets responseCode to 1 itself rather than reading one
		// from the reply.
		hasResponseCode = false;
		
		newsInfo = null;
	}
	
	public NewsInfo getNewsInfo()
	{
		NewsInfo returnValue = newsInfo;
		// Hides any held article when the last reply did not succeed.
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
		
		// the server wraps the single object in an array; strip the outer brackets
		String realString = trimXml(totalString);
		realString = trimArray(realString);
		realString = realString.trim();
		
		// Resetting before parsing keeps an earlier article from surviving an empty or broken
		// reply.
		this.reset();
		if (hasResponseCode)
		{
			returnValue = super.setTotalString(realString);
			if (!returnValue)
			{
				return returnValue;
			}
			// A non-success code returns true without reading any fields.
			if (responseCode != 1)
			{
				return returnValue;
			}
		}
		else
		{
			responseCode = 1;
		}
		newsInfo = null;
		String realJsonString = trimHeadTail(realString);
		if (realJsonString != null)
		{
			realJsonString = realJsonString.trim();
			if (!realJsonString.equals(""))
			{
				try
				{
					JSONObject jsonNewsInfo = new JSONObject(realJsonString);
					if (jsonNewsInfo != null)
					{
						// Built once the JSON object parses, so missing keys leave its defaults in
						// place rather than giving null.
						newsInfo = new NewsInfo();
						// Each key is read only when present and not JSON null; numeric fields
						// arrive as strings and go through DataTypeHelper.
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPE))
						{
							newsInfo.setType(DataTypeHelper.stringToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_TYPE)));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPENAME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME))
						{
							newsInfo.setTypeName(jsonNewsInfo.getString(STRING_NET_CMDKEY_TYPENAME));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TITLE))
						{
							newsInfo.setTitle(jsonNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_DIGEST) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_DIGEST))
						{
							newsInfo.setDigest(jsonNewsInfo.getString(STRING_NET_CMDKEY_DIGEST));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_SOURCE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SOURCE))
						{
							newsInfo.setSource(jsonNewsInfo.getString(STRING_NET_CMDKEY_SOURCE));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_PIC) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_PIC))
						{
							newsInfo.setPic(jsonNewsInfo.getString(STRING_NET_CMDKEY_PIC));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_CONTENT) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_CONTENT))
						{
							// Content is URL-decoded first, then htmlencode runs, and adjustImage
							// comes last so it works on the converted text.
							newsInfo.setContent(adjustImage(EncodeDecode.htmlencode(EncodeDecode.fromURLEncode(jsonNewsInfo.getString(STRING_NET_CMDKEY_CONTENT)))));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_VIDEO) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_VIDEO))
						{
							newsInfo.setVideo(jsonNewsInfo.getString(STRING_NET_CMDKEY_VIDEO));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_TIME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TIME))
						{
							// The time key is ddtime, in lower case, and the value is stored as
							// received.
							newsInfo.setTime(jsonNewsInfo.getString(STRING_NET_CMDKEY_TIME));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_SEE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SEE))
						{
							// The view count comes in as text and is converted with stringToInt.
							newsInfo.setSee(DataTypeHelper.stringToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_SEE)));
						}
						if (jsonNewsInfo.has(STRING_NET_CMDKEY_COLOR) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_COLOR))
						{
							// Colour text becomes an int through StaticDataDefines.hexColorToInt.
							newsInfo.setColor(StaticDataDefines.hexColorToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_COLOR)));
						}
					}
				}
				catch (JSONException e)
				{
					// On a JSON error the article is dropped, but the method still returns true
					// with responseCode 1.
					newsInfo = null;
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
		newsInfo = null;
	}
	
	// makes embedded images fit the view width
	private static String adjustImage(String src)
	{
		if (src == null)
		{
			src = "";
		}
		// Each "<img" tag start gains width="100%", e.g. "<img src=a.png>" turns into "<img
		// width="100%" src=a.png>"; null gives an empty string.
		src = src.replace("<img", "<img width=\"100%\"");
		return src;
	}
}
