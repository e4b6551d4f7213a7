/*
 * Builds the request for command 301 with the same shape as the cancel request: a trimmed,
 * never-null number and a long id, written as JSON and as a parameter map.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_CollectNews extends NetRequest {
	private static final String STRING_NET_CMDKEY_NUMBER = "number";
	private static final String STRING_NET_CMDKEY_ID = "id";
	
	private String number = "";
	private long id = 0;
	
	public NetRequest_CollectNews() {
		super();
		this.cmdCode = INetRequest.NET_CMD_COLLECTNEWS;
		this.number = "";
		this.id = 0;
	}
	
	/**
	 * Null input is stored as "" and whitespace is trimmed, so number is never null when
	 * serialised.
	 */
	public void setNumber(String newNumber) {
		this.number = newNumber;
		if (this.number == null) {
			this.number = "";
		}
		this.number = this.number.trim();
	}
	public String getNumber() {
		return this.number;
	}
	
	public void setId(long newId) {
		this.id = newId;
	}
	public long getId() {
		return this.id;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal;
		try {
			jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, this.number);
			// Converting id with DataTypeHelper.longToString makes the JSON value a string that
			// matches the map, rather than a JSON number.
			jsonTotal.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(this.id));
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
		paramsNameValue.put(STRING_NET_CMDKEY_NUMBER, this.number);
		paramsNameValue.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(this.id));
		return paramsNameValue;
	}
	
	/**
	 * Clears both fields back to "" and 0 after the base reset.
	 */
	@Override
	public void reset() {
		super.reset();
		this.number = "";
		this.id = 0;
	}
}
