/*
 * Parses the reply to a feedback submission, which is a bare number in an XML wrapper.
 * setTotalString unwraps it, rebuilds it as an errorcode JSON object and passes it to the base
 * parser. The override then maps 0 and -2 to their own messages and sends every other code,
 * including -1, to the shared helper.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_Feedback extends NetResponse
{
	public NetResponse_Feedback()
	{
		super();

		cmdCode = INetResponse.NET_CMD_FEEDBACK;
		hasResponseCode = true;
	}

	public boolean setTotalString(String totalString)
	{
		boolean result = false;
		
		String totalJsonString = null;
		
		String __totalString= trimXml(totalString);
		
		int errorcode = 0;
		if(__totalString.equals("0"))
		{
			errorcode = 0;
		}
		else
		{
			errorcode = DataTypeHelper.stringToInt(__totalString);
		}
		
		// The rebuilt object lets the shared parser set responseCode 1 for 0, and 0 with a message
		// for any other code, for example -2.
		totalString = "{";
		totalString += "\"errorcode\":" +DataTypeHelper.intToString(errorcode);
		totalString += "}";
		
		reset();
		
		if(hasResponseCode)
		{
			result = super.setTotalString(totalString);
			if(!result)
				return result;
			if(responseCode != 1)
				return true;
		}
		else
		{
			responseCode = 1;
		}
		
		totalJsonString = trimHeadTail(totalString);
		if(totalJsonString != null)
		{
			totalJsonString = totalJsonString.trim();
			
			if(totalJsonString.equals(""))
			{
				result = true;
			}
			else
			{
				result = true;
			}
		}
		else
		{
			result = true;
		}
		
		return result;
	}

	public void reset()
	{
		super.reset();
	}
	
	@Override
	public String errorCodeToErrorInfo(int errorCode)
	{
		String errorInfo = "";
		
		switch(errorCode)
		{
			case 0:
				errorInfo = "反馈成功";
				break;
				
			case -2:
				errorInfo = "缺少参数";
				break;
				
			default:
				errorInfo = super.errorCodeToErrorInfo(errorCode);
				break;
		}
		
		return errorInfo;
	}
}
