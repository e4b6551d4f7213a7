/*
 * Base parser for server replies. setTotalString reads a JSON object, takes an optional errorcode,
 * sets responseCode to 1 for success or 0 for failure, and fills errorInfo from the overridable
 * errorCodeToErrorInfo. Subclasses set cmdCode and hasResponseCode in their constructors and call
 * this parser before reading their own fields. The static helpers strip an XML envelope or outer
 * brackets from raw text before it is parsed.
 */
package telderex.project.financialsubsidies.netinteraction;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetResponse implements INetResponse
{
	protected int cmdCode = 0;
	/**
	 * When false, subclasses skip the base parser and decide success themselves.
	 */
	protected boolean hasResponseCode = true;
	protected int responseCode = 0;
	protected int errorCode = 0;
	protected String errorInfo = "";
	
	public int getCmdCode()
	{
		return cmdCode;
	}
	
	public int getCmdType()
	{
		return INetResponse.NET_CMDTYPE_RESPONSE;
	}
	
	public boolean isHasResponseCode()
	{
		return hasResponseCode;
	}
	
	public int getResponseCode()
	{
		return responseCode;
	}
	
	/**
	 * A successful reply always reports code 0 and empty info here, even if errorCode holds
	 * something else.
	 */
	public int getErrorCode()
	{
		return (responseCode == 1 ? 0 : errorCode);
	}
	
	public String getErrorInfo()
	{
		return (responseCode == 1 ? "" : errorInfo);
	}
	
	@Override
	public String getTotalString()
	{
		return "";
	}

	public boolean setTotalString(String totalString)
	{
		boolean result = false;
		
		String totalJsonString = null;
		JSONObject jsonTotal = null;
		
		reset();
		
		totalJsonString = trimHeadTail(totalString);
		if(totalJsonString != null)
		{
			totalJsonString = totalJsonString.trim();
			
			if(!totalJsonString.equals(""))
			{
				// Success is assumed first; a non-zero errorcode or a parse failure turns it back
				// to 0. Example: {"errorcode":-1} gives responseCode 0, errorCode -1 and returns
				// true, while {} gives responseCode 1.
				responseCode = 1;
				errorCode = 0;
				errorInfo = "";
				try
				{
					jsonTotal = new JSONObject(totalJsonString);
					
					if(jsonTotal.has("errorcode") && !jsonTotal.isNull("errorcode"))
					{
						errorCode = jsonTotal.getInt("errorcode");
						if(errorCode != 0)
						{
							responseCode = 0;
							errorInfo = errorCodeToErrorInfo(errorCode);
							if(errorInfo == null)
								errorInfo = "";
							errorInfo = errorInfo.trim();
						}
					}
					
					result = true;
				}
				catch(JSONException e)
				{
					// A parse failure clears all state, marks failure with a fixed message and
					// leaves the result false.
					reset();
					responseCode = 0;
					errorInfo = "\u5f02\u5e38";
					e.printStackTrace();
				}
			}
			else
			{
				// 这个应该也可以算一种失败吧。
				result = false;
			}
		}
		
		return result;
	}

	public void reset()
	{
		responseCode = 0;
		errorCode = 0;
		errorInfo = "";
	}

	public static String trimXml(String totalString)
	{
		String resultTotalString = "";
		
		if(totalString == null)
		{
			resultTotalString = "";
		}
		else
		{
			resultTotalString = totalString;
			// Removes only these exact XML declaration and string element texts, so a wrapped -2
			// comes out as the bare text -2; other spellings of the tags are kept.
			resultTotalString = resultTotalString.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
			resultTotalString = resultTotalString.replace("<string xmlns=\"http://ns.example/\">", "");
			resultTotalString = resultTotalString.replace("</string>", "");
			resultTotalString = resultTotalString.trim();
		}
		
		return resultTotalString;
	}

	/**
	 * The server may wrap a single object in an array. Only that outer pair of brackets is taken
	 * off, so brackets inside the values stay.
	 */
	public static String trimArray(String totalString)
	{
		String resultTotalString = trimHeadTail(totalString).trim();
		
		if(resultTotalString.startsWith("[") && resultTotalString.endsWith("]"))
		{
			resultTotalString = resultTotalString.substring(1, resultTotalString.length() - 1);
		}
		
		return resultTotalString;
	}

	public static String trimHeadTail(String totalString)
	{
		String resultTotalString = "";
		
		if(totalString == null)
		{
			resultTotalString = "";
		}
		else
		{
			resultTotalString = totalString;
		}
		
		return resultTotalString;
	}
	
	public String errorCodeToErrorInfo(int errorCode)
	{
		return NetInteractionHelper.errorCodeToErrorInfo(errorCode);
	}
}
