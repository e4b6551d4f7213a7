/*
 * Builds the request for command 302 from a number string and a numeric id, serialising both as a
 * JSON body and as a parameter map under the keys "number" and "id".
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_CancelCollectNews extends NetRequest {
	private static final String STRING_NET_CMDKEY_NUMBER = "number";
	private static final String STRING_NET_CMDKEY_ID = "id";
	
	private String number = "";
	/**
	 * id defaults to 0, and the setter accepts any long without checks.
	 */
	private long id = 0;
	
	public NetRequest_CancelCollectNews() {
		super();
		this.cmdCode = INetRequest.NET_CMD_CANCELCOLLECTNEWS;
		this.number = "";
		this.id = 0;
	}
	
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
	
	/**
	 * The id is sent as text via DataTypeHelper.longToString, so the JSON and the map carry the
	 * same string; on JSONException the body is "" instead.
	 */
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal;
		try {
			jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, this.number);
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
	 * Restores the constructor defaults so the object can be reused.
	 */
	@Override
	public void reset() {
		super.reset();
		this.number = "";
		this.id = 0;
	}
}
