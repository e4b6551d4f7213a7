/*
 * Takes a reply whose trimmed body is the picture address and keeps it for getPicUrl, with success
 * decided by whether that body is empty. errorCodeToErrorInfo gives local texts for codes -1 and 0
 * and hands any other code to NetInteractionHelper.
 */
package telderex.project.financialsubsidies.netinteraction;

public class NetResponse_GetLoginPic extends NetResponse
{
	private String picUrl = "";
	
	public NetResponse_GetLoginPic()
	{
		super();
		
		cmdCode = INetResponse.NET_CMD_GETLOGINPIC;
		hasResponseCode = false;
		
		picUrl = "";
	}
	
	public String getPicUrl()
	{
		return picUrl;
	}
	
	@Override
	public boolean setTotalString(String totalString)
	{
		boolean returnValue = false;
		
		String realString = trimXml(totalString);
		realString = realString.trim();
		
		this.reset();
		// Set before any code check, so getPicUrl returns the body even when responseCode is not
		// 1.
		picUrl = realString;
		if (hasResponseCode)
		{
			returnValue = super.setTotalString(realString);
			if (!returnValue)
			{
				return returnValue;
			}
			if (responseCode != 1)
			{
				return true;
			}
		}
		else
		{
			// the response body is the picture URL itself
			if (!picUrl.equals(""))
			{
				responseCode = 1;
				errorCode = 0;
			}
			else
			{
				// An empty body counts as failure with errorCode -1, yet the method still returns
				// true.
				responseCode = 0;
				errorCode = -1;
			}
			returnValue = true;
		}
		
		return returnValue;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		this.picUrl = "";
	}
	
	@Override
	public String errorCodeToErrorInfo(int errorCode)
	{
		String returnValue = "";
		switch (errorCode)
		{
		case -1:
			returnValue = "失败";
			break;
		case 0:
			returnValue = "成功";
			break;
		default:
			returnValue = NetInteractionHelper.errorCodeToErrorInfo(errorCode);
			break;
		}
		return returnValue;
	}
}
