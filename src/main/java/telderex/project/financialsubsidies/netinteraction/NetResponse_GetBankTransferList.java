/*
 * Parses one page of a bank transfer list. hasResponseCode is false, so setTotalString handles the
 * body itself: after trimXml, a bare -2 or -3 is a failure code. Anything else is read as a JSON
 * object with a page index, a page count and a data array whose entries' butie text goes into
 * BankTransferInfo objects. The getters return list data only while responseCode is 1, and every
 * parse starts from reset so no page from an earlier reply remains.
 */
package telderex.project.financialsubsidies.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.datadefines.BankTransferInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetBankTransferList extends NetResponse
{
	private static final String STRING_NET_CMDKEY_PAGEINDEX = "PageIndex";
	private static final String STRING_NET_CMDKEY_PAGECOUNT = "PageCount";
	private static final String STRING_NET_CMDKEY_DATA = "data";
	private static final String STRING_NET_CMDKEY_BUTIE = "butie";

	private int pageIndex = 0;
	private int pageCount = 0;
	private BankTransferInfo[] bankTransferInfoArray = null;
	
	public NetResponse_GetBankTransferList()
	{
		super();

		cmdCode = INetResponse.NET_CMD_GETBANKTRANSFERLIST;
		hasResponseCode = false;
		
		pageIndex = 0;
		pageCount = 0;
		bankTransferInfoArray = null;
	}
	
	public int getPageIndex()
	{
		return pageIndex;
	}
	
	public int getPageCount()
	{
		return pageCount;
	}
	
	/**
	 * Returns 0 after a failed reply or when the page had no data array, since the array is null
	 * then.
	 */
	public int getBankTransferCount()
	{
		int bankTransferCount = 0;
		
		if(responseCode == 1)
		{
			if(bankTransferInfoArray != null)
				bankTransferCount = bankTransferInfoArray.length;
		}
		
		return bankTransferCount;
	}
	
	public BankTransferInfo getBankTransferInfo(int index)
	{
		BankTransferInfo bankTransferInfo = null;
		
		// Out-of-range indexes and failed replies give null instead of throwing.
		if(responseCode == 1 && index >= 0 && bankTransferInfoArray != null && index < bankTransferInfoArray.length )
		{
			bankTransferInfo = bankTransferInfoArray[index];
		}
		
		return bankTransferInfo;
	}
	
	public BankTransferInfo[] getBankTransferInfoArray()
	{
		BankTransferInfo[] __bankTransferInfoArray = null;
		
		if(responseCode != 1)
		{
			__bankTransferInfoArray = null;
		}
		else
		{
			// The stored array itself is handed out, so changes by the caller show in later calls
			// to getBankTransferInfo.
			__bankTransferInfoArray = bankTransferInfoArray;
		}
		
		return __bankTransferInfoArray;
	}

	public boolean setTotalString(String totalString)
	{
		boolean result = false;
		
		String totalJsonString = null;
		JSONObject jsonTotal = null;
		
		String __totalString= trimXml(totalString);
		reset();
		
		if(hasResponseCode)
		{
			result = super.setTotalString(__totalString);
			if(!result)
				return result;
			if(responseCode != 1)
				return true;
		}
		else
		{
			errorCode = 0;
			// Only these two exact texts are treated as failure codes; a reply ending here returns
			// true with responseCode 0 and errorInfo from the override. Any other bare number,
			// such as -1, goes on to JSON parsing, fails there because it is not an object, and
			// ends as a failure with the fixed message.
			if(__totalString.equals("-2") || __totalString.equals("-3"))
			{
				errorCode = DataTypeHelper.stringToInt(__totalString);
				errorInfo = errorCodeToErrorInfo(errorCode);
				responseCode = 0;
				return true;
			}
			
			responseCode = 1;
		}
			
		bankTransferInfoArray = null;
		
		totalJsonString = trimHeadTail(__totalString);
		if(totalJsonString != null)
		{
			totalJsonString = totalJsonString.trim();
			
			// An empty body counts as success with no entries.
			if(totalJsonString.equals(""))
			{
				
			}
			else
			{
				try
				{
					jsonTotal = new JSONObject(totalJsonString);
					
					if(jsonTotal.has(STRING_NET_CMDKEY_PAGEINDEX) && !jsonTotal.isNull(STRING_NET_CMDKEY_PAGEINDEX))
					{
						pageIndex = jsonTotal.getInt(STRING_NET_CMDKEY_PAGEINDEX);
					}
					
					if(jsonTotal.has(STRING_NET_CMDKEY_PAGECOUNT) && !jsonTotal.isNull(STRING_NET_CMDKEY_PAGECOUNT))
					{
						pageCount = jsonTotal.getInt(STRING_NET_CMDKEY_PAGECOUNT);
					}
					
					if(jsonTotal.has(STRING_NET_CMDKEY_DATA) && !jsonTotal.isNull(STRING_NET_CMDKEY_DATA))
					{
						JSONArray jsonArray = jsonTotal.getJSONArray(STRING_NET_CMDKEY_DATA);
						if(jsonArray != null)
						{
							int jsonArrayLength = jsonArray.length();
							if(jsonArrayLength > 0)
							{
								JSONObject jsonBankTransferInfo = null;
								bankTransferInfoArray = new BankTransferInfo[jsonArrayLength];
								
								for(int i=0;i<jsonArrayLength;i++)
								{
									// Each slot gets a fresh object before the entry is checked,
									// so a null entry leaves an empty BankTransferInfo rather than
									// a null slot. Example: data [{"butie":"x"},null] gives two
									// entries, the second with no butie set.
									bankTransferInfoArray[i] = new BankTransferInfo();
									
									if(!jsonArray.isNull(i))
									{
										jsonBankTransferInfo = jsonArray.getJSONObject(i);
										
										if(jsonBankTransferInfo != null)
										{
											if(jsonBankTransferInfo.has(STRING_NET_CMDKEY_BUTIE) && !jsonBankTransferInfo.isNull(STRING_NET_CMDKEY_BUTIE))
											{
												bankTransferInfoArray[i].setButie(jsonBankTransferInfo.getString(STRING_NET_CMDKEY_BUTIE));
											}
										}
									}
								}
							}
						}
					}
				}
				catch(JSONException e)
				{
					// A malformed body clears the paging values and the list and marks failure,
					// yet the method still returns true; errorCode stays 0 here.
					pageIndex = 0;
					pageCount = 0;
					bankTransferInfoArray = null;
					responseCode = 0;
					errorInfo = "\u5f02\u5e38";
					
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	public void reset()
	{
		super.reset();
		
		pageIndex = 0;
		pageCount = 0;
		bankTransferInfoArray = null;
	}
	
	@Override
	public String errorCodeToErrorInfo(int errorCode)
	{
		String errorInfo = "";
		
		switch(errorCode)
		{
			case 0:
				errorInfo = "成功";
				break;
				
			case -2:
				errorInfo = "T验证失败";
				break;
				
			case -3:
				errorInfo = "未知错误";
				break;
				
			default:
				errorInfo = super.errorCodeToErrorInfo(errorCode);
				break;
		}
		
		return errorInfo;
	}
}
