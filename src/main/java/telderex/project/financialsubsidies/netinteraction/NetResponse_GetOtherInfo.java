/*
 * Takes the reply body as plain text, with no JSON parsing. After the trims, whatever remains is
 * stored as info, and a null or blank body leaves info as the empty string.
 */
package telderex.project.financialsubsidies.netinteraction;

public class NetResponse_GetOtherInfo extends NetResponse
{
	private	String	info;
	
	public NetResponse_GetOtherInfo()
	{
		cmdCode = INetResponse.NET_CMD_GETOTHERINFO;
		hasResponseCode = false; // 没有ResponseCode
		info = "";
	}
	
	public String getInfo()
	{
		return info;
	}

	@Override
	public boolean setTotalString(String totalString)
	{
		boolean result = true;
		
		// The text is trimmed here and again after trimHeadTail, so leading or trailing whitespace
		// never reaches info.
		totalString = trimXml(totalString).trim(); // trim
		
		reset();
		
		if(hasResponseCode)
		{
			if(!super.setTotalString(totalString))
			{
				return false;
			}
			
			if(responseCode != 1) // 未成功
			{
				return result;
			}
		}
		else
		{
			responseCode = 1; // 置为成功
		}
		
		String totalJsonString = trimHeadTail(totalString); // 去除头部和尾部
		if(totalJsonString == null)
		{
			return result;
		}
		totalJsonString = totalJsonString.trim();
		if(totalJsonString.equals("")) // 结果字符串为空（没有数据）
		{
			return result;
		}
		
		info = totalJsonString;
		
		return result;
	}

	@Override
	public void reset()
	{
		super.reset();
		
		info = "";
	}
	
}
