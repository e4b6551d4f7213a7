/*
 * Parses a server reply describing one feedback entry into a FeedbackInfo holding its title,
 * question and answer. setTotalString resets old state, passes the body through trimXml, trimArray
 * and trimHeadTail, and reads the remainder as a single JSON object. getFeedbackInfo returns that
 * object only while responseCode is 1.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.encodedecode.EncodeDecode;
import telderex.project.financialsubsidies.datadefines.FeedbackInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetFeedbackInfo extends NetResponse
{
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	private static final String STRING_NET_CMDKEY_TIME = "ddTime";
	private static final String STRING_NET_CMDKEY_QUESTION = "dcQContent";
	private static final String STRING_NET_CMDKEY_ANSWER = "dcContent";
	private static final String STRING_NET_CMDKEY_SEE = "dnSee";
	
	/**
	 * Null until a parse yields a JSON object; stays null for an empty body or a parse error.
	 */
	private FeedbackInfo feedbackInfo = null;
	
	public NetResponse_GetFeedbackInfo()
	{
		super();
		
		cmdCode = INetResponse.NET_CMD_GETFEEDBACKINFO;
		hasResponseCode = false;
		
		feedbackInfo = null;
	}
	
	public FeedbackInfo getFeedbackInfo()
	{
		FeedbackInfo returnValue = feedbackInfo;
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
			// The constructor turns the response-code check off, so this branch normally runs and
			// marks the reply successful before any JSON is read.
			responseCode = 1;
		}
		feedbackInfo = null;
		String realJsonString = trimHeadTail(realString);
		if (realJsonString != null)
		{
			realJsonString = realJsonString.trim();
			if (!realJsonString.equals(""))
			{
				try
				{
					JSONObject jsonFeedbackInfo = new JSONObject(realJsonString);
					if (jsonFeedbackInfo != null)
					{
						// Created as soon as the object parses, so a reply with none of the
						// expected keys still gives a non-null FeedbackInfo with default fields.
						feedbackInfo = new FeedbackInfo();
						if (jsonFeedbackInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonFeedbackInfo.isNull(STRING_NET_CMDKEY_TITLE))
						{
							feedbackInfo.setTitle(jsonFeedbackInfo.getString(STRING_NET_CMDKEY_TITLE));
						}
						if (jsonFeedbackInfo.has(STRING_NET_CMDKEY_QUESTION) && !jsonFeedbackInfo.isNull(STRING_NET_CMDKEY_QUESTION))
						{
							feedbackInfo.setQuestion(jsonFeedbackInfo.getString(STRING_NET_CMDKEY_QUESTION));
						}
						if (jsonFeedbackInfo.has(STRING_NET_CMDKEY_ANSWER) && !jsonFeedbackInfo.isNull(STRING_NET_CMDKEY_ANSWER))
						{
							// The answer is URL-decoded, then passed through htmlencode, then
							// adjustImage, so the width attribute is added to the final text that
							// is stored.
							feedbackInfo.setAnswer(adjustImage(EncodeDecode.htmlencode(EncodeDecode.fromURLEncode(jsonFeedbackInfo.getString(STRING_NET_CMDKEY_ANSWER)))));
						}
					}
				}
				catch (JSONException e)
				{
					// A parse error drops the object but the method still returns true, so callers
					// see success while getFeedbackInfo returns null.
					feedbackInfo = null;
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
		feedbackInfo = null;
	}
	
	// makes embedded images fit the view width
	private static String adjustImage(String src)
	{
		if (src == null)
		{
			src = "";
		}
		// Every "<img" gains the attribute, e.g. "<img src=a.png>" becomes "<img width="100%"
		// src=a.png>"; null input gives an empty string.
		src = src.replace("<img", "<img width=\"100%\"");
		return src;
	}
}
