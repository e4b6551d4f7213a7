/*
 * Shows a paged list of bank transfer records for the logged-in user over a date range that starts
 * as one month ago to today. onCreate checks the app setup and login, sets the dates, binds the
 * views and then calls refreshListView. refreshListView resets the paging state, clears the
 * adapter and fetches page 1 through an async task. Later pages are fetched when the list view
 * asks to load more, until pageEnd is set from the response's page index and count. A picker
 * activity can replace the date range, which restarts paging, and tapping a row opens a detail
 * activity with that record's text.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.controls.ILoadMoreListener;
import telderex.controls.ListViewEx;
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

public class ___Old___BankTransferActivity extends SelfManageActivity {
	
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult, so only the
	 * date-span picker's result is handled here.
	 */
	private static final int REQUEST_CODE_SEARCH = 1800;
	
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	/**
	 * Both dates are "yyyy-MM-dd" strings that go into every list request and are passed to the
	 * picker as its initial values.
	 */
	public String beginDate = "";		//查询开始日期
	public String endDate = "";			//查询结束日期

	private Button buttonSelectDateSpan = null;			//选择查询日期区间按钮
	private TextView textTitle = null;						//标题栏Text View
	private ListViewEx listview = null;						//List View
	private LinearLayout layoutInfo = null;				//列表无记录信息Layout
	
	private BankTransferInfoListViewAdapter adapter = null;	//List View Adapter
	
	/**
	 * Holds the page index the server last returned; the next request asks for currentPage + 1, so
	 * after page 2 of 5 has loaded the next request asks for page 3.
	 */
	private int currentPage = 0;						//当前已读取的页索引，0表示尚未读取
	/**
	 * Gates the load-more listener; refreshListView sets it back to false.
	 */
	private boolean pageEnd = false;				//已经读完所有的银行代发信息
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity__banktransfer);
		//取得App基本配置（Application的内部成员）。
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		//取得用户登录信息（Application的内部成员）。
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		//判断是否已经取得基本App配置、用户信息等。如果取得失败，表明App不正常。
		if (appSetup == null || userInfo == null){
			//基本信息没有取得，故发出通知。
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		//判断用户是否已经登录，如没有登录则不显示当前页，而是回到前一个Activity。
		if (userInfo.isLogin() == false){
			//退出当前Activity，回到前一个Activity。
			finish();
			return;
		}
		
		//初始化各变量。
		if (initializeParam() == false){
			//初始化参数失败。
			finish();
			return;
		}
		
		// refreshListView resets these again before it sends the first request.
		currentPage = 0;
		pageEnd = false;
		
		//初始化主功能按钮。
		if (initializeSelfManageCommonButton() == false){
			//初始化标题失败。
			finish();
			return;
		}
		
		//取得标题栏Text View。
		textTitle = (TextView)findViewById(R.id.banktransfer__title);
		// A missing title view is treated like any other setup failure and closes the activity.
		if (textTitle == null){
			//获取Text View失败。
			finish();
			return;
		}
		
		//初始化各View。
		if (initializeView() == false){
			//初始化显示失败。
			finish();
			return;
		}
		
		//请求信息。
		refreshListView();
	}
	
	/**
	 * While a refresh is waiting, Back is swallowed, so the user cannot leave in the middle of a
	 * request.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack(){
		//回退按钮默认事件，返回上一页。
		//如果是正在刷新等待状态，则忽略回退按钮。
		if (isInSelfManageRefreshWaiting() == false){
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString){
		// A user change reloads the list with the new credentials before the parent handles it; a
		// logout closes the screen, because requests need a login, and returns true without
		// calling the parent.
		switch (notifyMessage){
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			//刷新列表后，继续交由父类处理。
			refreshListView();
			return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			//退出当前Activity，回到前一个Activity。
			finish();
			return true;
		default:
			return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		//刷新（Refresh）按钮。重新刷新银行代发信息列表。
		refreshListView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The dates change only on RESULT_OK with both extras present; in every case the call is
		// still passed to the parent.
		if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK && data != null){
			//选择查询日期区间返回。
			if (data.hasExtra("StartDate") == true && data.hasExtra("EndDate") == true){
				//返回数据包含了查询开始与结束日期。
				onResult_Search(data.getStringExtra("StartDate"), data.getStringExtra("EndDate"));
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns false if any of the three views is missing. onCreate calls this before
	 * refreshListView because the task result writes into the adapter created here.
	 */
	private boolean initializeView(){
		//初始化各View。
		
		//选择查询日期区间按钮
		buttonSelectDateSpan = (Button)findViewById(R.id.banktransfer__button_selectdatespan);
		if (buttonSelectDateSpan == null){
			return (false);
		}
		buttonSelectDateSpan.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				onButtonClicked_SelectDateSpan();
			}
		});
		
		//列表View
		listview = (ListViewEx)findViewById(R.id.banktransfer__listview);
		if (listview == null){
			return (false);
		}
		//设置listview的空数据显示View。
		listview.setEmptyView(findViewById(R.id.banktransfer__list_empty));
		
		//列表无记录信息Layout
		layoutInfo = (LinearLayout)findViewById(R.id.banktransfer__layout_info);
		if (layoutInfo == null){
			return (false);
		}
		
		//设置listview需要加载更多时的监听器。
		listview.setLoadMoreListener(new ILoadMoreListener(){
			public void onLoadMore(){
				// Once the last page is known, load-more requests stop until a refresh resets
				// pageEnd.
				if (pageEnd == false){
					//还有更多信息可读。
					moreBankTransferInfos();
				}
			}
		});
		
		adapter = new BankTransferInfoListViewAdapter(this);
		listview.setAdapter(adapter);
		
		return (true);
	}
	
	private boolean initializeParam(){
		// A null formatting result becomes an empty string, so the trim below cannot fail.
		endDate = DataTypeHelper.datetimeToString(new Date(), "yyyy-MM-dd");
		if (endDate == null){
			endDate = "";
		}
		endDate = endDate.trim();
		
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		// Calendar.add moves the date back one month and lowers the day of the month when the
		// earlier month is shorter.
		ca.add(Calendar.MONTH, -1);
		beginDate = DataTypeHelper.datetimeToString(ca.getTime(), "yyyy-MM-dd");
		if (beginDate == null){
			beginDate = "";
		}
		beginDate = beginDate.trim();
		
		return true;
	}
	
	private void refreshListView(){
		// Hides the no-records layout; only an empty first-page result shows it again.
		layoutInfo.setVisibility(LinearLayout.INVISIBLE);
		
		// The page index is reset before the fetch, so the request asks for page 1.
		currentPage = 0;
		pageEnd = false;
		//移除所有的现有记录。
		removeAllBankTransferInfos();
		//读取记录。
		moreBankTransferInfos();
	}
	
	private void moreBankTransferInfos(){
		//需要登录后才能请求，用户没有登录时不做处理。
		if (userInfo.isLogin() == false){
			return;
		}
		
		// Dates and page index are read when onPrepareTask builds the request; doTaskBackground
		// sends it and onTaskObjectResult applies the response.
		new ActivityAsyncTask(){
			@Override
			protected Object onPrepareTask(){
				//构建银行代发信息列表网络请求
				NetRequest_GetBankTransferList netRequest = new NetRequest_GetBankTransferList();
				
				netRequest.setNumber(userInfo.getUserName());
				netRequest.setPassword(userInfo.getPassword());
				
				netRequest.setBeginTime(beginDate);
				netRequest.setEndTime(endDate);
				
				// Page indices are 1-based, so a currentPage of 0 asks for page 1.
				netRequest.setPageIndex(currentPage + 1);	//取下一页
				
				return (netRequest);
			}
			
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params){
				//发送网络请求指令，并获取银行代发信息列表返回。
				//参数：
				//taskAction: 由onPrepareTask()方法返回的NetRequest_GetBankTransferList请求。
				//返回：成功时返回NetResponse_GetBankTransferList，否则返回null。
				
				NetResponse_GetBankTransferList netResponse = null;
				
				// Each failure path returns null, which onTaskObjectResult ignores. The list and
				// paging state stay unchanged, so the next load-more asks for the same page again.
				if (taskAction == null){
					//输入数据为null
					return (null);
				}
				
				//发送请求，并接受返回。
				INetResponse tempResponse = ClientSocket.sendNetRequest((NetRequest_GetBankTransferList)taskAction);
				if (tempResponse == null){
					//通信返回NULL。
					return (null);
				}
				
				//判断网络返回是否是想要的指令。
				if (tempResponse.getCmdCode() != ((NetRequest_GetBankTransferList)taskAction).getCmdCode()){
					//不是想要的指令。
					return (null);
				}
				
				//已经是期望指令的返回，则将返回对象强制转换成正确的返回对象。
				netResponse = (NetResponse_GetBankTransferList)tempResponse;
				// Only response code 1 counts as success.
				if (netResponse.getResponseCode() != 1){
					//返回的响应代码不是成功。
					return (null);
				}
				
				return (netResponse);
			}
			
			@Override
			protected void onTaskObjectResult(Object result){
				if (result != null){
					//取得结果
					BankTransferInfo[] bankTransferInfoArray = ((NetResponse_GetBankTransferList)result).getBankTransferInfoArray();

					// currentPage comes from the response, not from the index that was requested.
					currentPage = ((NetResponse_GetBankTransferList)result).getPageIndex();
					int pageCount = ((NetResponse_GetBankTransferList)result).getPageCount();
					
					// With page index 3 and page count 3 the list is complete; a page count of 0
					// or less also ends paging.
					if (pageCount <= 0 ||
							pageCount <= currentPage){
						//表明列表已经到尽头了。
						pageEnd = true;
					}
					
					// The no-records layout is shown only for a page index of 1 or less, so an
					// empty later page leaves it hidden.
					if (currentPage <= 1){
						//取得了第一页，则没有记录时显示列表无记录信息。
						if (bankTransferInfoArray == null){
							//返回为NULL。
							layoutInfo.setVisibility(LinearLayout.VISIBLE);
						} else if (bankTransferInfoArray.length <= 0){
							//返回数据为空
							layoutInfo.setVisibility(LinearLayout.VISIBLE);
						}
					}
					// add ignores a null or empty array and skips null entries.
					adapter.add(bankTransferInfoArray);
				}
			}
		}.execute(0);
	}
	
	private void removeAllBankTransferInfos(){
		if (adapter != null){
			adapter.removeAll();
		}
	}
	
	/**
	 * A null text opens nothing.
	 */
	private void onClicked_BankTransferInfo(String info){
		if (info != null){
			//显示银行代发信息
			Intent intent = new Intent(this, BankTransferInfoActivity.class);
			intent.putExtra("Content", info);
			startActivity(intent);
		}
	}
	
	private void onButtonClicked_SelectDateSpan(){
		//弹出选择日期区间窗口。
		//创建Intent对象
	    Intent intent = new Intent(this, SelectDateSpanActivity.class);
		//将当前的查询日期传到选择日期界面作为初始数据。
    	intent.putExtra("StartDate", beginDate);
    	intent.putExtra("EndDate", endDate);
	    //启动Activity并Activity返回结果
	    startActivityForResult(intent, REQUEST_CODE_SEARCH);
	}
	
	/**
	 * A null date becomes an empty string, and each date is trimmed before it replaces the range;
	 * the list is then reloaded from page 1.
	 */
	private void onResult_Search(String newBeginDate, String newEndDate){
		//从选择日期区间界面返回后，按照新选择的日期区间刷新列表。
		
		if (newBeginDate == null){
			newBeginDate = "";
		}
		newBeginDate = newBeginDate.trim();
		
		if (newEndDate == null){
			newEndDate = "";
		}
		newEndDate = newEndDate.trim();

		beginDate = newBeginDate;
		endDate = newEndDate;
		
		//重新刷新列表。
		refreshListView();
	}

	@Override
	protected void onPause(){
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("BankTransferActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("BankTransferActivity");
		MobclickAgent.onResume(this);
	}
	
	//ListView Adapter
	private class BankTransferInfoListViewAdapter extends BaseAdapter{
		private Context context = null;							//this引用
		private LayoutInflater inflater = null;					//布局XML Inflater
		/**
		 * Holds the records of every loaded page in the order they arrived; removeAll empties it
		 * on refresh.
		 */
		public ArrayList<BankTransferInfo> array = null;		//Adapter的列表对象。
		
		/**
		 * These views are found again on every getView call, and only textSummary is filled.
		 */
		private TextView textTitle = null;			//标题
		private TextView textSummary = null;		//备注摘要
		private TextView textSee = null;				//请点击查看
		private TextView textTime = null;				//日期时间
		
		public BankTransferInfoListViewAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			array = new ArrayList<BankTransferInfo>();
		}

		public int getCount(){
			return (array.size());
		}

		public Object getItem(int position){
			// Returns the position itself, not the record.
			return (position);
		}

		public long getItemId(int position){
			return (position);
		}

		public View getView(final int position, View view, ViewGroup parent){
			if (view == null){
				view = inflater.inflate(R.layout.subview__listview_banktransferlist, null);
			}
			// An out-of-range position returns the view as it is, without binding any data.
			if (view == null || position < 0 || position >= array.size()){
				//不是正常的范围，不做操作
				return (view);
			}

			// The listener is set again on every bind, so a reused row view opens the record at
			// its current position.
			view.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					onClicked_BankTransferInfo(array.get(position).getButie());
				}   
			});

			//备注摘要
			textSummary = (TextView)view.findViewById(R.id.subview__listview_banktransferlist__text_summary);
			if (textSummary != null){
				textSummary.setText(array.get(position).getButie());
			}
			
			return (view);
		}
		
		public void add(BankTransferInfo[] addBankTransferInfoArray){
			int size, i;
			
			if (addBankTransferInfoArray == null){
				return;
			}
			
			size = addBankTransferInfoArray.length;
			if (size <= 0){
				return;
			}
			
			// Null entries are skipped and duplicates are not checked, so adding the same page
			// twice shows its records twice.
			for (i = 0; i < size; i++){
				if (addBankTransferInfoArray[i] != null){
					array.add(addBankTransferInfoArray[i]);
				}
			}

			// Called whenever the array was non-empty, even if every entry was null.
			notifyDataSetChanged();
		}
		
		public void removeAll(){
			array.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * Keeps the date part of a date-time string: a 19-character "yyyy-MM-dd HH:mm:ss" value
		 * keeps its first 10 characters, a shorter string is returned unchanged, and null gives an
		 * empty string.
		 */
		public String timeOnlyDate(String src){
			//只保留前10个字符（日期部分）
			if (src == null){
				src = "";
			} else if (src.length() > 10){
				src = src.substring(0, 10);
			}
			return (src);
		}
	}
}
