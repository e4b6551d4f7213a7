/*
 * Gives request classes shared defaults: not POST, no parameters, an empty JSON object "{}" as the
 * body, and a URL derived from cmdCode, which each subclass constructor must set.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

public abstract class NetRequest implements INetRequest {
	protected boolean post = false;
	protected int cmdCode = 0;
	
	public NetRequest() {
		this.post = false;
	}
	@Override
	public int getCmdCode() {
		return this.cmdCode;
	}
	@Override
	public int getCmdType() {
		return INetRequest.NET_CMDTYPE_REQUEST;
	}
	@Override
	public String getTotalString() {
		String totalString = "";
		totalString += "{}";
		return totalString;
	}
	/**
	 * With cmdCode 101 this yields "/Login.aspx"; the base value 0 yields "/".
	 */
	@Override
	public String getRequestUrl() {
		return "/" + NetInteractionHelper.cmdCodeToString(cmdCode);
	}
	@Override
	public boolean setTotalString(String totalString) {
		return false;
	}
	@Override
	public boolean isPost() {
		return this.post;
	}
	/**
	 * A new map is built on each call, so callers may modify it freely.
	 */
	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> paramsNameValue = new HashMap<String, String>();
		paramsNameValue.clear();
		return paramsNameValue;
	}
	
	@Override
	public void reset() {
	}
}
