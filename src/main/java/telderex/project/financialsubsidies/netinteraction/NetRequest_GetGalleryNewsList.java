/*
 * Builds the gallery-news-list request with no parameters. getTotalString always returns "{}",
 * getParamsNameValue returns a new empty map, and reset adds nothing to the base reset.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetGalleryNewsList extends NetRequest
{
	public NetRequest_GetGalleryNewsList()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_GETGALLERYNEWSLIST;
	}
	
	@Override
	public String getTotalString()
	{
		JSONObject jsonTotal = new JSONObject();
		String totalString = "";
		
		totalString += jsonTotal.toString();
		totalString += "";
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		// A fresh map on every call, so entries a caller adds never carry into later requests.
		Map<String, String> params = new HashMap<String, String>();
		
		return params;
	}

	@Override
	public void reset()
	{
		super.reset();
	}

}
