/*
 * Shows a paged list of help entries fetched from the server and opens the chosen entry in
 * HelpInfoActivity when its row is tapped. onCreate checks the app setup and user, binds the
 * title, the pull-to-refresh view and the list, then calls refreshListView. refreshListView clears
 * the adapter and resets paging, and moreNewsInfos then asks for the page after currentPage.
 * Pulling the header restarts at page 1, and pulling the footer asks for the next page. Each
 * loaded page is appended to the inner adapter. MobclickAgent records page start and end on resume
 * and pause.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.controls.PullToRefreshView;
import telderex.datatypehelper.DataTypeHelper;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.NewsInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsList;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsList;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

//帮助界面
public class HelpActivity extends SelfManageActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;

	private TextView textTitle = null;


	private ListView listview = null;
	private PullToRefreshView pullToRefreshView = null;

	private NewsInfoListViewAdapter adapter = null;

	/**
	 * Last page index reported by the server, or 0 before any page has loaded; each request asks
	 * for currentPage + 1.
	 */
	private int currentPage = 0; // 当前页
	private boolean pageEnd = false; // 加载完毕

	//当onCreate启动
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__help);

		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		// Without both the app setup and the user info, the screen raises self-manage notify 101
		// and returns, leaving the views and the adapter null.
		if ((appSetup == null) || (userInfo == null)) {
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}

		currentPage = 0;
		pageEnd = false;

		if (!initializeSelfManageCommonButton()) {
			finish();
			return;
		}

		textTitle = (TextView)this.findViewById(R.id.help__title);
		if (textTitle == null) {
			finish();
			return;
		}

		if (!initializeView()) {
			finish();
			return;
		}

		// The first load goes through refreshListView, so it starts at page 1 with an empty
		// adapter.
		refreshListView();
	}

	//当选“后退”键触发的事件的切换
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back presses are ignored while the base activity reports that a refresh wait is in
		// progress.
		if (this.isInSelfManageRefreshWaiting()) {
			return;
		}

		super.onButtonClicked_SelfManageCommonButtonBack();
	}

	//判断是否响应通知
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String param3) {
		boolean handled = false;

		switch (notifyMessage) {
		// A user change reloads the list from page 1 and then lets the base class handle the
		// notice as well. A logout closes the screen and is reported as handled without reaching
		// the base class.
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshListView();
			handled = super.onSelfManageNotify(notifyMessage, param1, param2, param3);
			break;

		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			handled = true;
			break;

		default:
			handled = super.onSelfManageNotify(notifyMessage, param1, param2, param3);
			break;
		}

		return handled;
	}

	//刷新的响应事件
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		refreshListView();
	}

	//视图的初始化
	private boolean initializeView() {
		pullToRefreshView = (PullToRefreshView)this.findViewById(R.id.help__pulltorefreshview);
		if (pullToRefreshView == null) {
			return false;
		}

		// Both refresh listeners point at this activity: a header pull calls refreshListView and a
		// footer pull calls moreNewsInfos.
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		listview = (ListView)this.findViewById(R.id.help__listview);
		if (listview == null) {
			return false;
		}

		View listEmptyView = this.findViewById(R.id.help__list_empty);
		// ListView shows this view whenever the adapter count is 0, for example between removeAll
		// and the arrival of the first page.
		listview.setEmptyView(listEmptyView);

		adapter = new NewsInfoListViewAdapter(this);
		listview.setAdapter(adapter);

		return true;
	}

	//刷新列表
	private void refreshListView() {
		// Resetting to 0 makes the next request ask for page 1. It also means a failed first load
		// closes the header spinner rather than the footer one.
		currentPage = 0;
		pageEnd = false;

		removeAllNewsInfos();
		moreNewsInfos();
	}

	//加载下一页帮助信息
	private void moreNewsInfos() {
		//APP获取新闻请求
		SelfManageActivity.ActivitySilentAsyncTask myAsyncTask = new SelfManageActivity.ActivitySilentAsyncTask() {
			// Asks for the page one past currentPage; for example, with currentPage 2 the request
			// is for page 3.
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetNewsList request = new NetRequest_GetNewsList();
				request.setType(StaticDataDefines.CONST_NEWSTYPE_HELP); //6-帮助信息
				request.setPageIndex(currentPage + 1); //下一页

				return request;
			}

			// Returns the response only when one arrived, its command code matches the request's,
			// and its response code is 1. Every other case yields null, which onTaskObjectResult
			// treats as a failed load.
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				Object taskResult = null;

				if (taskAction == null) {
					return taskResult;
				}

				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetNewsList)taskAction);
				if (netResponse == null) {
					return taskResult;
				}

				if (netResponse.getCmdCode() != ((NetRequest_GetNewsList)taskAction).getCmdCode()) {
					return taskResult;
				}

				taskResult = netResponse;

				if (((NetResponse_GetNewsList)taskResult).getResponseCode() != 1) {
					taskResult = null;
				}

				return taskResult;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				// On failure the paging state is left as it is and only a spinner is stopped:
				// currentPage 0 means a header pull was pending, and anything higher means a
				// footer pull.
				if (result == null) {
					if (currentPage <= 0) { //Header
						pullToRefreshView.onHeaderRefreshComplete();
					}
					else { //footer
						pullToRefreshView.onFooterRefreshComplete();
					}

					return;
				}

				NewsInfo[] newsInfoArray = ((NetResponse_GetNewsList)result).getNewsInfoArray();

				// currentPage takes the page index the server reports, not the one requested.
				// Paging ends when the page count is 0 or below or when the reported page reaches
				// it; for example, page 3 of 3 sets pageEnd, while page 2 of 3 does not.
				currentPage = ((NetResponse_GetNewsList)result).getPageIndex();

				int pageCount = ((NetResponse_GetNewsList)result).getPageCount();
				if ((pageCount <= 0)
					|| (pageCount <= currentPage)){
					pageEnd = true;
				}

				adapter.add(newsInfoArray);

				// PullToRefreshView is given the current page and the page count before its footer
				// is made visible again.
				pullToRefreshView.setCurrPage(currentPage);
				pullToRefreshView.setPageSize(pageCount);
				pullToRefreshView.setFooterViewVisibile();

				// Page 1 or lower came from the first load or a header pull, so the header spinner
				// is closed; later pages close the footer spinner.
				if (currentPage <= 1) {
					pullToRefreshView.onHeaderRefreshComplete();
				}
				else {
					pullToRefreshView.onFooterRefreshComplete();
				}
			}
		};
		myAsyncTask.execute(0);
	}

	//移除所有的新闻资讯
	private void removeAllNewsInfos() {
		if (adapter != null) {
			adapter.removeAll();
		}
	}

	//点击列表触发的事件
	private void onClicked_NewsInfo(long id, boolean hasVideo) {
		// Ids of 0 or below are ignored. Only the id goes into the intent, under
		// HelpInfoActivity's key, and that screen closes itself unless the id is positive.
		if (id <= 0) {
			return;
		}

		Intent intent = new Intent(this, HelpInfoActivity.class);
		intent.putExtra(HelpInfoActivity.STRING_INTENT_ID, id);
		startActivity(intent);
	}

	//停止视图、模式
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("HelpActivity");
		MobclickAgent.onPause(this);
	}

	//重启视图、模式
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("HelpActivity");
		MobclickAgent.onResume(this);
	}

	//footer拉动时触发的事件
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		moreNewsInfos();
	}

	//header拉动时触发的事件
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshListView();
	}

	/**
	 * Adapter backed by an ArrayList of NewsInfo that grows through add and is emptied by
	 * removeAll; both call notifyDataSetChanged so the list redraws. The view fields are scratch
	 * references that are reassigned on each getView.
	 */
	private class NewsInfoListViewAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;

		public ArrayList<NewsInfo> array = null;

		private ImageView imagePic = null;
		private TextView textTitle = null;
		private TextView textSee = null;
		private TextView textTime = null;

		//newsInfo列表的构造方法
		public NewsInfoListViewAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);

			this.array = new ArrayList<NewsInfo>();
		}

		//返回数组的大小
		@Override
		public int getCount() {
			return this.array.size();
		}

		//当位置发生在选择列表时调用此方法,return position
		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId return the position itself rather than the stored
			// NewsInfo.
			return position;
		}

		//当位置发生在选择列表时调用此方法,return position
		@Override
		public long getItemId(int position) {
			return position;
		}

		//获得new列表的显示样式
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			View convertView = null;

			// A fresh row is inflated on each call and the passed-in view is not reused. A null
			// entry or an empty pic string selects the layout without a picture; otherwise the
			// picture layout is used.
			NewsInfo newsInfo = this.array.get(position);
			if (newsInfo == null) {
				convertView = inflater.inflate(R.layout.subview__listview_helplist_nopic, null);
			}
			else {
				if (newsInfo.getPic().equals("")) {
					convertView = inflater.inflate(R.layout.subview__listview_helplist_nopic, null);
				}
				else {
					convertView = inflater.inflate(R.layout.subview__listview_helplist, null);
				}
			}

			if (convertView == null) {
				return convertView;
			}

			if ((position < 0) || (position >= this.array.size())) {
				return convertView;
			}

			if (newsInfo == null) {
				return convertView;
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is read from the array again by position at tap time, and its id
					// and video flag are passed to onClicked_NewsInfo.
					HelpActivity.this.onClicked_NewsInfo(array.get(position).getId(), array.get(position).isHasVideo());
				}
			});

			// imagePic is a shared field, so it is cleared first; otherwise a row without a
			// picture would load into the ImageView kept from an earlier row.
			imagePic = null;
			if (!newsInfo.getPic().equals("")) {
				imagePic = (ImageView)convertView.findViewById(R.id.subview__listview_helplist__image_pic);
			}

			if (imagePic != null) {
				// Any existing drawable is cleared before HttpImageHelper sets the picture from
				// the entry's pic string.
				imagePic.setImageDrawable(null);
				HttpImageHelper.setImageView(imagePic, newsInfo.getPic());
			}

			textTitle = (TextView)convertView.findViewById(R.id.subview__listview_helplist__text_title);
			if (textTitle != null) {
				textTitle.setText(newsInfo.getTitle());
			}

			textSee = (TextView)convertView.findViewById(R.id.subview__listview_helplist__text_see);
			if (textSee != null) {
				// The read count follows a fixed label prefix and is converted with
				// DataTypeHelper.intToString.
				textSee.setText("\u9605\u8bfb:" + DataTypeHelper.intToString(newsInfo.getSee()));
			}

			textTime = (TextView)convertView.findViewById(R.id.subview__listview_helplist__text_time);
			if (textTime != null) {
				textTime.setText("\u53d1\u5e03\u65f6\u95f4:" + timeOnlyDate(newsInfo.getTime()));
			}

			return convertView;
		}

		//添加数据集
		public void add(NewsInfo[] addNewsInfoArray) {
			// Null arrays, empty arrays and null elements are skipped, so add never puts a null
			// entry into the list. notifyDataSetChanged runs only when the array has at least one
			// element.
			if (addNewsInfoArray == null) {
				return;
			}

			int newslength = addNewsInfoArray.length;
			if (newslength <= 0) {
				return;
			}

			for (int i=0; i<newslength; i++) {
				if (addNewsInfoArray[i] == null) {
					continue;
				}

				this.array.add(addNewsInfoArray[i]);
			}

			this.notifyDataSetChanged();
		}

		//清空数组
		public void removeAll() {
			this.array.clear();
			this.notifyDataSetChanged();
		}

		//提取时间
		public String timeOnlyDate(String src) {
			// Keeps at most the first 10 characters, and null becomes an empty string. For
			// example, a 19-character timestamp is cut to its first 10 characters, while an
			// 8-character string is returned unchanged.
			String timeString = src;
			if (timeString == null) {
				timeString = "";
			}

			if (timeString.length() > 10) {
				timeString = timeString.substring(0, 10);
			}

			return timeString;
		}
	}
}
