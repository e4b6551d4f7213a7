/*
 * Shows a paged list of bank transfer records for the logged-in user over a date range that
 * defaults to the last month. onCreate checks the shared setup and login, seeds the range, binds
 * the views and calls refreshListView, which clears the rows and fetches page 1. Footer pulls
 * fetch the next page; header pulls, the refresh button, a user-change notice or a new range from
 * SelectDateSpanActivity start again from page 1. Each fetch sends the user's credentials, range
 * and page index on a background task and appends the returned records. Tapping a row opens
 * BankTransferInfoActivity with that row's text.
 */
package telderex.project.financialsubsidies.androidclient.banktransfermodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.controls.PullToRefreshView;
import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.BankTransferInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetBankTransferList;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetBankTransferList;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BankTransferActivity extends SelfManageActivity
	implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	//变量成员::
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	/**
	 * The range bounds are yyyy-MM-dd text sent with every list request. initializeParam and
	 * onResult_Search rewrite them, and they are empty when date formatting yields null.
	 */
	public String beginDate = "";  //YYYY-MM-DD
	public String endDate = "";  //YYYY-MM-DD

	private Button buttonSelectDateSpan = null;
	private TextView textTitle = null;
	private ListView listview = null;
	private LinearLayout layoutInfo = null;
	private PullToRefreshView pullToRefreshView = null;
	private BankTransferInfoListViewAdapter adapter = null;
	
	/**
	 * Index of the last page received, 0 before any. The next request asks for currentPage+1, and
	 * the result handler uses 0 or 1 to tell a first load from a footer load.
	 */
	private int currentPage = 0;
	private boolean pageEnd = false;
	
	//常量成员::
	private static final int REQUEST_CODE_SEARCH = 1800;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__banktransfer);
		
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		// Without the shared setup or user, the screen sends notify 101 and returns before any
		// view is bound.
		if(appSetup == null || userInfo == null) {
			
			// Main
			fireSelfManageNotify(101, 0, 0, "");
			
			return;
		}
		// A logged-out user leaves the screen at once, and no request is made.
		if(userInfo.isLogin()==false) {
			
			//直接返回上一级, 上面会重启!
			this.finish();
			
			return;
		}
		
		// The range is seeded before the first refresh, so the first request already carries it.
		initializeParam();
		currentPage = 0;
		pageEnd = false;

		// The do-while(false) lets each failed step finish the activity and break out, which skips
		// the refresh.
		do {
			//设置通用按钮::
			if(initializeSelfManageCommonButton()==false) {
				//出错
				this.finish();
				break;
			}
			
			//获取控件::
			textTitle = (TextView)findViewById(R.id.banktransfer__title);
			if(textTitle==null) {
				//出错
				this.finish();
				break;
			}
			
			//初始化界面::
			if(initializeView()==false) {
				//出错
				this.finish();
				break;
			}
			
			//刷新显示::
			refreshListView();
		}while(false);
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back is ignored while the base class reports that a refresh wait is in progress.
		if(isInSelfManageRefreshWaiting()) return;
		
		super.onButtonClicked_SelfManageCommonButtonBack();
	}
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString) {
		
		switch(notifyMessage) {
		// After a user change the list reloads from page 1, and the message still goes on to the
		// base handler below.
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			//登录OK, 刷新...
			refreshListView();
			break;
			
			
		// Logout closes the screen and returns true, so the base handler never sees the message.
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			//直接返回上一级, 上面会重启!
			this.finish();
			return true;
			
		default:
			break;
		}
		
		return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		
		refreshListView();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result that carries both bounds replaces the range. A cancel or a
		// missing extra keeps the old range and list.
		if(requestCode==REQUEST_CODE_SEARCH && resultCode==Activity.RESULT_OK && data != null &&
				data.hasExtra(SelectDateSpanActivity.STRING_INTENT_STARTDATE)==true &&
				data.hasExtra(SelectDateSpanActivity.STRING_INTENT_ENDDATE)==true
				) {
			onResult_Search(data.getStringExtra(SelectDateSpanActivity.STRING_INTENT_STARTDATE), data.getStringExtra(SelectDateSpanActivity.STRING_INTENT_ENDDATE));
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean initializeView() {
		
		// Each lookup returns false on a missing view so that onCreate finishes. This activity
		// listens for both header and footer pulls.
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.banktransfer__pulltorefreshview);
		if(pullToRefreshView==null) return false;
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		buttonSelectDateSpan = (Button)findViewById(R.id.banktransfer__button_selectdatespan);
		if(buttonSelectDateSpan==null) return false;
		buttonSelectDateSpan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//查询:
				onButtonClicked_SelectDateSpan();
			}
		});
		
		listview = (ListView)findViewById(R.id.banktransfer__listview);
		if(listview==null) return false;
		listview.setEmptyView(findViewById(R.id.banktransfer__list_empty));
		
		layoutInfo = (LinearLayout)findViewById(R.id.banktransfer__layout_info);
		if(layoutInfo==null) return false;
		
		adapter = new BankTransferInfoListViewAdapter(this);
		listview.setAdapter(adapter);
		
		return true;
	}
	
	private boolean initializeParam() {
		
		// End is today and begin is the same day one month back. Calendar clamps to the month's
		// last day when that day does not exist, so day 31 can become day 30 or less.
		endDate = DataTypeHelper.datetimeToString(new Date(), "yyyy-MM-dd");
		if(endDate == null) endDate = "";
		endDate = endDate.trim();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MONTH, -1);
		beginDate = DataTypeHelper.datetimeToString(calendar.getTime(), "yyyy-MM-dd");
		if(beginDate == null) beginDate = "";
		beginDate = beginDate.trim();

		return true;
	}
	private void refreshListView() {
		
		// Resets paging so the fetch asks for page 1, and hides the no-data info until that page
		// proves empty. Rows are cleared first so the reload does not append to old ones.
		layoutInfo.setVisibility(View.INVISIBLE);
		currentPage = 0;
		pageEnd = false;
		
		removeAllBankTransferInfos();
		moreBankTransferInfos();
	}
	private void moreBankTransferInfos() {
		// Does nothing when logged out.
		if(userInfo.isLogin()==false) return;
		
		// The request returned by onPrepareTask is what doTaskBackground receives as taskAction
		// and sends. Its response, or null, is what onTaskObjectResult gets.
		new ActivitySilentAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				//生成NetRequest...
				NetRequest_GetBankTransferList netRequest = new NetRequest_GetBankTransferList();
				netRequest.setNumber(userInfo.getUserName());
				netRequest.setPassword(userInfo.getPassword());
				netRequest.setBeginTime(beginDate);
				netRequest.setEndTime(endDate);
				// Page index is 1-based. After a reset currentPage is 0, so page 1 is asked; once
				// page 2 has arrived, a footer pull asks for page 3.
				netRequest.setPageIndex(currentPage+1);
				return netRequest; //返回!
			}
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				//发送NetRequest并获取NetResponse!
				NetResponse_GetBankTransferList response = null;
				do {
					if(taskAction==null) {
						response = null;
						break;
					}
					// Any failure collapses to null: no request, no reply, a reply for another
					// command, or a business response code other than 1.
					INetResponse result = ClientSocket.sendNetRequest((NetRequest_GetBankTransferList)taskAction);
					if(result==null) {
						response = null;
						break;
					}
					// The command code is compared before the cast below, so a reply of another
					// type is dropped instead of failing the cast.
					if(result.getCmdCode()!=((NetRequest_GetBankTransferList)taskAction).getCmdCode()) {
						response = null;
						break;
					}
					
					response = (NetResponse_GetBankTransferList)result;
					
					//判断结果...
					if(response.getResponseCode()!=1) {
						//自身业务失败!
						response = null;
						break;
					}
				}while(false);
				
				return response;
			}

			@Override
			protected void onTaskObjectResult(Object taskObject) {
				//处理并更新界面...
				do {
					// On failure only the spinner stops and the rows stay as they were.
					// currentPage 0 means the first-page load (header) was pending; otherwise it
					// was the footer.
					if(taskObject==null) {
						if(currentPage<=0) {
							pullToRefreshView.onHeaderRefreshComplete();
						}
						else {
							pullToRefreshView.onFooterRefreshComplete();
						}
						break;
					}
					
					NetResponse_GetBankTransferList response = (NetResponse_GetBankTransferList)taskObject;
					BankTransferInfo[] array = response.getBankTransferInfoArray();
					
					// The server's page index replaces the local one, so the next footer pull
					// continues from what was actually returned.
					currentPage = response.getPageIndex();
					int pageCount = response.getPageCount();
					// Set when the server reports no pages, or when the returned page is at or
					// past the count, e.g. page 3 of 3.
					if(pageCount<=0 || pageCount<=currentPage) pageEnd = true;
					
					// Only an empty or null first page shows the info layout. An empty later page
					// leaves it hidden.
					if(currentPage<=1) {
						if(array == null) {
							layoutInfo.setVisibility(View.VISIBLE);
						}
						else {
							if(array.length <= 0) {
								layoutInfo.setVisibility(View.VISIBLE);
							}
						}
					}
					// add returns early on a null or empty array and skips null entries, so the
					// call needs no guard here.
					adapter.add(array);
					
					pullToRefreshView.setCurrPage(currentPage);
					pullToRefreshView.setPageSize(pageCount);
					pullToRefreshView.setFooterViewVisibile();
					// Page 1 completes the header spinner started by a reset; later pages complete
					// the footer spinner.
					if(currentPage<=1) {
						pullToRefreshView.onHeaderRefreshComplete();
					}
					else {
						pullToRefreshView.onFooterRefreshComplete();
					}
				}while(false);
			}
			
		}.execute(0);
	}

	private void removeAllBankTransferInfos() {
		
		if(adapter != null) adapter.removeAll();
	}

	/**
	 * Null content opens nothing. Otherwise the row text goes to the detail screen as its content
	 * extra.
	 */
	private void onClicked_BankTransferInfo(String content) {
		
		if(content != null) {
			Intent intent = new Intent(this, BankTransferInfoActivity.class);
			intent.putExtra(BankTransferInfoActivity.STRING_INTENT_CONTENT, content);
			startActivity(intent);
		}
	}
	private void onButtonClicked_SelectDateSpan() {
		
		Intent intent = new Intent(this, SelectDateSpanActivity.class);
		// The current range is passed so the picker opens on it. The reply comes back in
		// onActivityResult under REQUEST_CODE_SEARCH.
		intent.putExtra(SelectDateSpanActivity.STRING_INTENT_STARTDATE, beginDate);
		intent.putExtra(SelectDateSpanActivity.STRING_INTENT_ENDDATE, endDate);
		startActivityForResult(intent, REQUEST_CODE_SEARCH);
	}
	private void onResult_Search(String startDate, String endDate) {
		
		// Null bounds become empty strings and both are trimmed before they replace the range and
		// the list reloads from page 1.
		if(startDate==null) startDate = "";
		startDate = startDate.trim();
		if(endDate==null) endDate = "";
		endDate = endDate.trim();
		
		this.beginDate = startDate;
		this.endDate = endDate;
		
		refreshListView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// 页面结束统计
		MobclickAgent.onPageEnd("BankTransferActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// 开始页面统计
		MobclickAgent.onPageStart("BankTransferActivity");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * A footer pull appends page currentPage+1 without clearing the rows already shown.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		//载入更多...
		moreBankTransferInfos();
	}
	
	/**
	 * A header pull discards the rows and reloads page 1 for the same range.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		//更新...
		refreshListView();
	}
	
	//private class::
	// BankTransferInfoListViewAdapter::
	private class BankTransferInfoListViewAdapter extends BaseAdapter {
		
		//private member::
		private Context context = null;
		private LayoutInflater inflater = null;
		
		/**
		 * Rows in server order, appended page by page. The row click closure reads this list again
		 * at tap time.
		 */
		public ArrayList<BankTransferInfo> array = null;

		private TextView textTitle = null;
		private TextView textSummary = null;
		private TextView textSee = null;
		private TextView textTime = null;
		
		//构造函数
		public BankTransferInfoListViewAdapter(Context context) {
			
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			
			array = new ArrayList<BankTransferInfo>();
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A recycled row view is reused; a new one is inflated only when none is given.
			if(convertView==null) convertView = inflater.inflate(R.layout.subview__listview_banktransferlist, null);
			if(convertView==null) return null;
			
			// An out-of-range position gets the view back unbound.
			if(position<0 || position>=array.size()) return convertView;
			
			//设置OnClickListener!!!
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClicked_BankTransferInfo(array.get(position).getButie()); //调用Activity进行处理...
				}
			});
			
			textSummary = (TextView)convertView.findViewById(R.id.subview__listview_banktransferlist__text_summary);
			if(textSummary != null) {
				textSummary.setText(array.get(position).getButie());
			}
			
			return convertView;
		}

		/**
		 * Appends the non-null entries and notifies once. Null or empty input leaves the list
		 * untouched.
		 */
		public void add(BankTransferInfo[] addArray) {
			if(addArray==null) return;
			
			int length = addArray.length;
			if(length<=0) return;
			
			for(int i=0;i<length;i++) {
				if(addArray[i] == null) continue;
				array.add(addArray[i]);
			}
			notifyDataSetChanged();
		}
		
		public void removeAll() {
			
			array.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Cuts text to its first 10 characters, e.g. a 19-character date-time becomes its
		 * yyyy-MM-dd part. Null gives empty text, and text of 10 or fewer characters is returned
		 * as is.
		 */
		public String timeOnlyDate(String timeString) {
			if(timeString==null) return "";
			if(timeString.length()<=10) return timeString;
			
			return timeString.substring(0, 10);
		}
	}
}
