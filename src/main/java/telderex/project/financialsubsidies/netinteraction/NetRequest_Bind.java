/*
 * Carries four user-entered values for the bind command (code 107) and serialises them both as a
 * JSON object body and as a name-value parameter map under identical keys. The setters normalise
 * input so the fields are never null, which both serialisers rely on, and reset clears them for
 * reuse.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_Bind extends NetRequest {
	/**
	 * The wire key for userName is "number". These four keys are shared by the JSON body and the
	 * parameter map, so changing one changes both.
	 */
	private static final String STRING_NET_CMDKEY_USERNAME = "number";
	private static final String STRING_NET_CMDKEY_NAME = "name";
	private static final String STRING_NET_CMDKEY_CARDNO = "card";
	private static final String STRING_NET_CMDKEY_BANKCARDNO = "bank";
	
	private String userName = "";
	private String name = "";
	private String cardNo = "";
	private String bankCardNo = "";
	
	public NetRequest_Bind() {
		super();
		this.cmdCode = INetRequest.NET_CMD_BIND;
		this.userName = "";
		this.name = "";
		this.cardNo = "";
		this.bankCardNo = "";
	}
	
	/**
	 * Null becomes "" and surrounding whitespace is dropped, so " ab12 " is stored as "ab12"; the
	 * other three setters follow the same rule.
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
	public void setName(String newName) {
		this.name = newName;
		if (this.name == null) {
			this.name = "";
		}
		this.name = this.name.trim();
	}
	public String getName() {
		return this.name;
	}
	
	public void setCardNo(String newCardNo) {
		this.cardNo = newCardNo;
		if (this.cardNo == null) {
			this.cardNo = "";
		}
		this.cardNo = this.cardNo.trim();
	}
	public String getCardNo() {
		return this.cardNo;
	}

	public void setBankCardNo(String newBankCardNo) {
		this.bankCardNo = newBankCardNo;
		if (this.bankCardNo == null) {
			this.bankCardNo = "";
		}
		this.bankCardNo = this.bankCardNo.trim();
	}
	public String getBankCardNo() {
		return this.bankCardNo;
	}
	
	/**
	 * Builds a new JSONObject from the four fields on each call; if put throws JSONException, the
	 * result is "" rather than a partial object.
	 */
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal;
		try {
			jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, this.userName);
			jsonTotal.put(STRING_NET_CMDKEY_NAME, this.name);
			jsonTotal.put(STRING_NET_CMDKEY_CARDNO, this.cardNo);
			jsonTotal.put(STRING_NET_CMDKEY_BANKCARDNO, this.bankCardNo);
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
		paramsNameValue.put(STRING_NET_CMDKEY_NAME, this.name);
		paramsNameValue.put(STRING_NET_CMDKEY_CARDNO, this.cardNo);
		paramsNameValue.put(STRING_NET_CMDKEY_BANKCARDNO, this.bankCardNo);
		return paramsNameValue;
	}
	
	/**
	 * Calls the base reset first, then restores every field to the constructor's empty values.
	 */
	@Override
	public void reset() {
		super.reset();
		this.userName = "";
		this.name = "";
		this.cardNo = "";
		this.bankCardNo = "";
	}
}
