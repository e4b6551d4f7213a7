/*
 * Handles the registration reply the same way the password reply is handled: the trimmed body is
 * wrapped as {"errorcode":N} before the superclass parse. It has its own messages for codes 0 to
 * -4.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_Register extends NetResponse {
	
	//constructors:
	public NetResponse_Register() {

		cmdCode = INetResponse.NET_CMD_REGISTER;
		hasResponseCode = true;
	}
	
	//methods:
	@Override
	public boolean setTotalString(String totalString) {
		
		//wrap to JSON:
		{
			String trimmedString = trimXml(totalString);
			
			int errorCode = -1;
			// Only "0" is special-cased here, so "00" goes through DataTypeHelper.stringToInt,
			// unlike in the password reply.
			if (trimmedString.equals("0")) {
				
				errorCode = 0;
			} else {
				
				errorCode = DataTypeHelper.stringToInt(trimmedString);
			}
			String jsonString = "{";
			{
				jsonString += "\"errorcode\":" + DataTypeHelper.intToString(errorCode);
			}
			jsonString += "}";
			
			totalString = jsonString;
		}
		//----------------
		
		reset();
		
		// The constructor sets hasResponseCode true, so the superclass parse decides the outcome.
		// A false result is passed on, and a responseCode other than 1 ends parsing early with
		// true.
		if (hasResponseCode) {
			
			if (!super.setTotalString(totalString)) {
				return false;
			} else if (responseCode != 1) {
				return true;
			}
		} else {
			responseCode = 1;
		}
		
		String TotalJsonString = trimHeadTail(totalString);
		if (TotalJsonString == null) {
			
		} else if (TotalJsonString.trim().equals("")) {
			
		} else {
			
		}
		
		return true;
	}
	
	@Override
	public void reset() {
		
		super.reset();
	}

	@Override
	public String errorCodeToErrorInfo(int errorCode) {
		
		// Codes 0 to -4 are answered locally; every other code uses NetInteractionHelper.
		switch (errorCode) {
		case 0:
			return "注册成功";
		case -1:
			return "验证码不正确";
		case -2:
			return "缺少参数";
		case -3:
			return "非移动号码";
		case -4:
			return "用户已注册";
		}
		
		return NetInteractionHelper.errorCodeToErrorInfo(errorCode);
	}
}
