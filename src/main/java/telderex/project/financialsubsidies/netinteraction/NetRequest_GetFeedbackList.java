/*
 * Builds the feedback-list request, which has no fields of its own: the JSON body is always "{}"
 * and the parameter map comes from the base class.
 */
package telderex.project.financialsubsidies.netinteraction;

import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetFeedbackList extends NetRequest
{
	public NetRequest_GetFeedbackList()
	{
		super();
		// The command code is the only thing that distinguishes this request.
		this.cmdCode = INetRequest.NET_CMD_GETFEEDBACKLIST;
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
