/*
 * Carries one search text for the search-feedback command and renders it either as a single-key
 * JSON object or as a one-entry name-value map. The setter turns null into an empty string and
 * trims, so both renderings always have a non-null value.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_SearchFeedback extends NetRequest
{
	private static final String STRING_NET_CMDKEY_SEARCH = "C";

	private String search = "";
	
	public NetRequest_SearchFeedback()
	{
		super();

		cmdCode = INetRequest.NET_CMD_SEARCHFEEDBACK;
		
		search = "";
	}
	
	public void setSearch(String newSearch)
	{
		search = newSearch;
		if(search == null)
			search = "";
		search = search.trim();
	}
	
	public String getSearch()
	{
		return search;
	}
	
	public String getTotalString()
	{
		String totalString = "";

		try
		{
			JSONObject jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_SEARCH,search);
			
			totalString += jsonTotal.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// On a JSON failure the caller gets an empty string rather than a partial object.
			totalString = "";
		}
		
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> paramsNameValue = new HashMap<String, String>();
		
		paramsNameValue.put(STRING_NET_CMDKEY_SEARCH,search);
		
		return paramsNameValue;
	}

	public void reset()
	{
		super.reset();

		search = "";
	}
}
