/*
 * Parses the feedback list reply into FeedbackInfo objects; the reply is a JSON array of objects
 * holding an id under "dnindex" and a title under "dcTitle". setTotalString strips the XML wrapper
 * and marks the response successful itself, because hasResponseCode is false. It then fills
 * feedbackInfoArray. The getters read only that array and give 0 or null unless responseCode is 1.
 * reset, called at the start of every parse, clears the array so a new parse never keeps old
 * entries.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.FeedbackInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_SearchFeedback extends NetResponse {

	//constants:
	//net:
	private static final String STRING_NET_CMDKEY_ID = "dnindex";
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	
	//member variables:
	private FeedbackInfo[] feedbackInfoArray = null;
	
	//constructors:
	public NetResponse_SearchFeedback() {

		cmdCode = INetResponse.NET_CMD_SEARCHFEEDBACK;
		hasResponseCode = false;
		
		feedbackInfoArray = null;
	}
	
	//property:
	public int getFeedbackCount() {

		// The count is 0 both for a failed response and for a body with no entries, so callers
		// cannot tell these apart from this value alone.
		if (responseCode != 1) {
			return 0;
		} else if (feedbackInfoArray == null) {
			return 0;
		} else {
			return feedbackInfoArray.length;
		}
	}
	public FeedbackInfo getFeedbackInfo(int index) {

		if (responseCode != 1) {
			return null;
		} else if (index < 0) {
			return null;
		} else if (feedbackInfoArray == null) {
			return null;
		} else if (index >= feedbackInfoArray.length) {
			return null;
		} else {
			return feedbackInfoArray[index];
		}
	}
	/**
	 * Returns the stored array itself, not a copy, so changes made through it show up in later
	 * getFeedbackInfo calls.
	 */
	public FeedbackInfo[] getFeedbackInfoArray() {
		
		if (responseCode != 1) {
			return null;
		} else {
			return feedbackInfoArray;
		}
	}
	
	//methods:
	@Override
	public boolean setTotalString(String totalString) {
		
		//trim XML:
		totalString = trimXml(totalString);
		//----------------
		
		reset();
		
		if (hasResponseCode) {
			
			if (!super.setTotalString(totalString)) {
				return false;
			} else if (responseCode != 1) {
				return true;
			}
		} else {
			// This reply has no status field, so success is assumed and the whole body is the
			// data.
			responseCode = 1;
		}
		
		// The array stays null for a null or blank body and for an empty JSON array.
		feedbackInfoArray = null;
		String TotalJsonString = trimHeadTail(totalString);
		if (TotalJsonString == null) {
			
		} else if (TotalJsonString.trim().equals("")) {
			
		} else {
			
			//json parser:
			try {
				
				JSONArray jsonArray = new JSONArray(TotalJsonString.trim());
				if (jsonArray == null) {
					
				} else {
					
					int jsonFeedbackCount = jsonArray.length();
					if (jsonFeedbackCount <= 0) {
						
					} else {
						
						feedbackInfoArray = new FeedbackInfo[jsonFeedbackCount];
						
						for (int indexFeedback = 0 ; indexFeedback < jsonFeedbackCount ; indexFeedback ++) {
							
							// Every slot gets an object before its element is checked. So
							// [{"dnindex":"7","dcTitle":"a"},null] gives a count of 2, and the
							// second entry keeps default fields.
							feedbackInfoArray[indexFeedback] = new FeedbackInfo();
							
							if (jsonArray.isNull(indexFeedback)) {
								
							} else {
								
								JSONObject jsonFeedbackInfo = jsonArray.getJSONObject(indexFeedback);
								if (jsonFeedbackInfo != null) {
									
									if (jsonFeedbackInfo.has(STRING_NET_CMDKEY_ID) && !jsonFeedbackInfo.isNull(STRING_NET_CMDKEY_ID)) {

										// The id arrives as a string and is converted with
										// DataTypeHelper.stringToLong. A missing or null key
										// leaves the field at its default.
										feedbackInfoArray[indexFeedback].setId(DataTypeHelper.stringToLong(jsonFeedbackInfo.getString(STRING_NET_CMDKEY_ID)));
									}
									if (jsonFeedbackInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonFeedbackInfo.isNull(STRING_NET_CMDKEY_TITLE)) {

										feedbackInfoArray[indexFeedback].setTitle(jsonFeedbackInfo.getString(STRING_NET_CMDKEY_TITLE));
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				
				// Any JSON error drops the whole list, yet the method still returns true with
				// responseCode 1. Callers then see a success with zero entries.
				feedbackInfoArray = null;
				
				e.printStackTrace();
			}
			//----------------
		}
		
		return true;
	}
	
	@Override
	public void reset() {
		
		super.reset();
		
		feedbackInfoArray = null;
	}
}
