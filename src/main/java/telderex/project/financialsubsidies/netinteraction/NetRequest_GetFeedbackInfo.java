/*
 * Builds the feedback-info request with one numeric id. In both the JSON body and the parameter
 * map, the id is sent under "id" as text from DataTypeHelper.longToString. The field, the
 * constructor and reset all default it to 0, so a request whose id was never set sends 0.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetFeedbackInfo extends NetRequest
{
	// 网络请求命令字中key的定义
	private static final String STRING_NET_CMDKEY_ID = "id";
	
	private long id = 0;
	
	public NetRequest_GetFeedbackInfo()
	{
		super();
		this.cmdCode = INetRequest.NET_CMD_GETFEEDBACKINFO;
		this.id = 0;
	}
	
	/**
	 * Stored unchecked; any long, negative ones included, is sent as given.
	 */
	public void setId(long newId)
	{
		id = newId;
	}
	public long getId()
	{
		return id;
	}

	@Override
	public String getTotalString()
	{
		String totalString = "";
		try
		{
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
			
			totalString += jsonTotal.toString();
			totalString += "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			// A JSON failure returns "" so callers never see a half-built body.
			totalString = "";
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
		
		return params;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		
		this.id = 0;
	}
}
