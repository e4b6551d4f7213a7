/*
 * Parses the reply to the bind command, whose body is a bare number inside an XML wrapper, and
 * gives each code its own message. setTotalString strips the wrapper, wraps the number as an
 * errorcode JSON object and lets the base parser set responseCode and errorInfo through the
 * override below.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_Bind extends NetResponse
{
	public NetResponse_Bind()
	{
		super();

		cmdCode = INetResponse.NET_CMD_BIND;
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
		
		// Example: a body of -3 becomes {"errorcode":-3}, so the base parser sets responseCode 0
		// and errorInfo to the -3 message, while 0 leaves responseCode 1.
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
				errorInfo = "绑定成功";
				break;
				
			case -1:
				errorInfo = "该用户信息不存在";
				break;
				
			case -2:
				errorInfo = "缺少参数";
				break;
				
			case -3:
				errorInfo = "该手机号已绑定银行卡号，不可重新绑定";
				break;
				
			default:
				errorInfo = super.errorCodeToErrorInfo(errorCode);
				break;
		}
		
		return errorInfo;
	}
}
