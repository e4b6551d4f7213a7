/*
 * Builds the request for command 104, which carries a single user name, sent as JSON and as a
 * one-entry parameter map.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_ForgetPassword extends NetRequest {
	/**
	 * The user name travels under the key "number", the same key the bind request uses for its
	 * user name.
	 */
	private static final String STRING_NET_CMDKEY_USERNAME = "number";
	
	private String userName = "";
	
	public NetRequest_ForgetPassword() {
		super();
		this.cmdCode = INetRequest.NET_CMD_FORGETPASSWORD;
		this.userName = "";
	}
	
	/**
	 * Null is stored as "" and whitespace is trimmed, so the serialisers never see null.
	 */
	public void setUserName(String newUserName) {
		this.userName = newUserName;
		if (this.userName == null) {
			this.userName = "";
		}
		this.userName = this.userName.trim();
	}
	public String getUserName() {
		return this.userName;
	}
	
	/**
	 * Produces a one-key JSON object such as {"number":"ab12"}, or "" if JSONException is thrown.
	 */
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal;
		try {
			jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, this.userName);
			totalString += jsonTotal.toString();
		} catch (JSONException e) {
			totalString = "";
			e.printStackTrace();
		}
		totalString += "";
		return totalString;
	}
	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> paramsNameValue = new HashMap<String, String>();
		paramsNameValue.put(STRING_NET_CMDKEY_USERNAME, this.userName);
		return paramsNameValue;
	}
	@Override
	public void reset() {
		super.reset();
		this.userName = "";
	}
}
