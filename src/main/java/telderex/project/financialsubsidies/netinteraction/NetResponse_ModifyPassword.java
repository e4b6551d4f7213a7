/*
 * Turns the password-change reply into a one-field JSON object and passes it to the NetResponse
 * parser. It then maps the resulting error code to a message. setTotalString rewrites the raw body
 * first, so the superclass only ever sees {"errorcode":N}, and errorCodeToErrorInfo is the lookup
 * for N.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_ModifyPassword extends NetResponse {
	
	//constructors:
	public NetResponse_ModifyPassword() {

		cmdCode = INetResponse.NET_CMD_MODIFYPASSWORD;
		hasResponseCode = true;
	}
	
	//methods:
	@Override
	public boolean setTotalString(String totalString) {
		
		//wrap to JSON:
		{
			String trimmedString = trimXml(totalString);
			
			int errorCode = -1;
			// Both "00" and "0" count as success (0). Any other body, such as "-3", goes through
			// DataTypeHelper.stringToInt and becomes {"errorcode":-3}.
			if (trimmedString.equals("00")) {
				
				errorCode = 0;
			} else if (trimmedString.equals("0")) {
				
				errorCode = 0;
			} else {
				
				errorCode = DataTypeHelper.stringToInt(trimmedString);
			}
			String jsonString = "{";
			{
				jsonString += "\"errorcode\":" + DataTypeHelper.intToString(errorCode);
			}
			jsonString += "}";
			
			// Reassigning the parameter makes the rest of the method, including the superclass
			// call, work on the JSON wrapper instead of the raw body.
			totalString = jsonString;
		}
		//----------------
		
		reset();
		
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
		
		// Codes 0 to -3 have local messages; any other code falls through to
		// NetInteractionHelper's shared table.
		switch (errorCode) {
		case 0:
			return "修改成功";
		case -1:
			return "密码相同不用修改";
		case -2:
			return "缺少参数";
		case -3:
			return "旧密码错误";
		}
		
		return NetInteractionHelper.errorCodeToErrorInfo(errorCode);
	}
}
