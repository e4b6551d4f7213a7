/*
 * Builds the versions request, which has no fields: the JSON body is always "{}" and the parameter
 * map comes from the base class.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetVersions extends NetRequest
{
	public NetRequest_GetVersions()
	{
		super();
		// The command code alone distinguishes this request.
		this.cmdCode = INetRequest.NET_CMD_GETVERSIONS;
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

	public Map<String, String> getParamsNameValue()
	{
		return super.getParamsNameValue();
	}

	@Override
	public void reset()
	{
		super.reset();
	}
}
