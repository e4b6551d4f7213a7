/*
 * Collects a title, content and link for the feedback command (401) and exposes them as a JSON
 * body and as a parameter map under the keys title, content and link. The setters keep each field
 * non-null and trimmed, so both serialisers always see strings, and reset empties all three.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_Feedback extends NetRequest {
	private static final String STRING_NET_CMDKEY_TITLE = "title";
	private static final String STRING_NET_CMDKEY_CONTENT = "content";
	private static final String STRING_NET_CMDKEY_LINK = "link";
	
	private String title = "";
	private String content = "";
	private String link = "";
	
	public NetRequest_Feedback() {
		super();
		this.cmdCode = INetRequest.NET_CMD_FEEDBACK;
		this.title = "";
		this.content = "";
		this.link = "";
	}
	
	/**
	 * Null becomes "" and outer whitespace is dropped; e.g. "  Late payment\n" is stored as "Late
	 * payment". Content and link follow the same rule, so leading spaces or newlines in a message
	 * are lost.
	 */
	public void setTitle(String newTitle) {
		this.title = newTitle;
		if (this.title == null) {
			this.title = "";
		}
		this.title = this.title.trim();
	}
	public String getTitle() {
		return this.title;
	}
	public void setContent(String newContent) {
		this.content = newContent;
		if (this.content == null) {
			this.content = "";
		}
		this.content = this.content.trim();
	}
	public String getContent() {
		return this.content;
	}
	public void setLink(String newLink) {
		this.link = newLink;
		if (this.link == null) {
			this.link = "";
		}
		this.link = this.link.trim();
	}
	public String getLink() {
		return this.link;
	}
	
	/**
	 * A JSONException while filling the object makes the whole body "", so callers see an empty
	 * string rather than partial JSON.
	 */
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal;
		try {
			jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_TITLE, this.title);
			jsonTotal.put(STRING_NET_CMDKEY_CONTENT, this.content);
			jsonTotal.put(STRING_NET_CMDKEY_LINK, this.link);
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
		paramsNameValue.put(STRING_NET_CMDKEY_TITLE, this.title);
		paramsNameValue.put(STRING_NET_CMDKEY_CONTENT, this.content);
		paramsNameValue.put(STRING_NET_CMDKEY_LINK, this.link);
		return paramsNameValue;
	}
	
	@Override
	public void reset() {
		super.reset();
		this.title = "";
		this.content = "";
		this.link = "";
	}
}
