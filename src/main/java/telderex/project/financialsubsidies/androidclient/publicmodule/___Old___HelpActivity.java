/*
 * Shows a paged list of help articles fetched from the server and opens the chosen one in
 * HelpInfoActivity. onCreate checks that app setup and user info exist, wires up the common
 * buttons, title and list, then calls refreshListView, which clears the adapter and requests the
 * first page. Each page request runs in an ActivityAsyncTask. onPrepareTask builds the request for
 * currentPage + 1, doTaskBackground sends it and keeps only a matching, successful response, and
 * onTaskObjectResult updates currentPage and pageEnd before appending the items. The list's
 * load-more callback fetches further pages until pageEnd is set, and a user change or the refresh
 * button starts again from page one.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.controls.ILoadMoreListener;
import telderex.controls.ListViewEx;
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

public class ___Old___HelpActivity extends SelfManageActivity {

	/* 变量定义区 */
	// 统一设置
	private AndroidAppSetup appSetup = null;         // 程序设置

	// 用户操作
	private UserInfo userInfo = null;                // 用户信息

	// 控件定义
	private TextView textTitle = null;               // 标题
	
	// 信息列表
	private ListViewEx listview = null;              // 列表框（加载分页）
	/**
	 * Created in initializeView; it is still null if onCreate returned earlier, which is why
	 * removeAllNewsInfos checks it before use.
	 */
	private NewsInfoListViewAdapter adapter = null;  // 适配器
	
	// 分页信息定义区
	private int currentPage = 0;                     // 当前页号
	/**
	 * currentPage holds the last page index the server reported, with 0 meaning nothing is loaded
	 * yet; pageEnd stops load-more requests once the last page has arrived.
	 */
	private boolean pageEnd = false;                 // 已到尽头
	
	/* 方法定义区 */	
	/*
	 * 活动创建
	 * @see telderex.selfmanageactivity.SelfManageActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置活动显示的布局
		setContentView(R.layout.activity__help);
		
		//　读取应用程序设置等
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		
		// 判定是否已经登陆
		if (appSetup == null || userInfo == null) {
			// Without app setup or user info the activity stops here and only raises notify 101 to
			// its base class, so the list and adapter are never created.
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		// 初始化分页参数
		currentPage = 0;
		pageEnd = false;
		
		// 初始化通用按钮
		if (!this.initializeSelfManageCommonButton()) {
			// A failed button setup or a missing control closes the activity instead of leaving a
			// partly built screen.
			finish();
			return;
		}
		
		// 获取控件
		// 各种标题
		textTitle = (TextView)findViewById(R.id.help__title);
		if (textTitle == null) {
			finish();
			return;
		}
		
		// 初始化活动中的列表区等
		if (!initializeView()) {
			finish();
			return;
		}
		
		// 获取列表
		refreshListView();
	}

	/*
	 * 返回图标按钮点击
	 * @see telderex.selfmanageactivity.SelfManageActivity#onButtonClicked_SelfManageCommonButtonBack()
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back is ignored while the base class reports a refresh wait in progress, so the screen
		// is not closed in the middle of a request.
		if (!isInSelfManageRefreshWaiting()) {
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}

	/*
	 * 消息通知
	 * @see telderex.selfmanageactivity.SelfManageActivity#onSelfManageNotify(int, int, int, java.lang.String)
	 */
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int firstParam, int secondParam, String text) {
		switch(notifyMessage) {
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE: // 刷新列表后交给父类处理
			// A changed user gets a fresh list starting at page one, and the base class still
			// handles the message afterwards.
			refreshListView();
			return super.onSelfManageNotify(notifyMessage, firstParam, secondParam, text);
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT: // 关闭活动
			// Logout closes the screen and marks the message as handled, so the base class never
			// receives it.
			finish();
			return true;
		default:
			return super.onSelfManageNotify(notifyMessage, firstParam, secondParam, text);
		}
	}

	/*
	 * 右边图标按钮点击
	 * @see telderex.selfmanageactivity.SelfManageActivity#onButtonClicked_SelfManageCommonButtonRefresh()
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		refreshListView();
	}

	/* 方法实现区 */
	
	/*
	 * 初始化活动中的列表区等
	 */
	private boolean initializeView() {
		// 获取控件
		// 列表
		listview = (ListViewEx)findViewById(R.id.help__listview);  // 列表
		if (listview == null) {
			return false;
		}
		// The list shows this empty view whenever the adapter has no rows, including just after a
		// refresh clears it.
		listview.setEmptyView(findViewById(R.id.help__list_empty));
		
		// 设置翻页事件
		listview.setLoadMoreListener(new ILoadMoreListener(){
			@Override
			public void onLoadMore() {
				// Once pageEnd is set, no further requests are made until refreshListView resets
				// it.
				if (!pageEnd) {
					moreNewsInfos();
				}
			}
		});
		
		// 创建适配器
		adapter = new NewsInfoListViewAdapter(this);
		listview.setAdapter(adapter);
		
		// OK
		return true;
	}
	
	/*
	 * 刷新
	 */
	private void refreshListView() {
		// 初始化分页参数
		currentPage = 0;
		// Resetting both fields makes the next request ask for page 1 and turns load-more back on.
		pageEnd = false;
		
		// 清除旧的显示
		removeAllNewsInfos();
		
		// 获取列表
		moreNewsInfos();
	}
	
	/*
	 * 获取下一页列表
	 */
	private void moreNewsInfos() {
		// Each call builds and runs a new task: the prepare step builds the request, the
		// background step does the network exchange, and the result step updates paging and the
		// adapter.
		ActivityAsyncTask task = new ActivityAsyncTask() {
			/*
			 * onPrepareTask (non-Javadoc)
			 */
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetNewsList theRequest = new NetRequest_GetNewsList();
				theRequest.setType(StaticDataDefines.CONST_NEWSTYPE_HELP);
				// Pages are one-based: with currentPage 0 this asks for page 1, and after page 2
				// has loaded it asks for page 3.
				theRequest.setPageIndex(currentPage + 1);
				return theRequest;
			}
			
			/*
			 * doTaskBackground (non-Javadoc)
			 * @see telderex.selfmanageactivity.SelfManageActivity.ActivityAsyncTask#doTaskBackground(java.lang.Object, java.lang.Object[])
			 */
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				// 请求为空
				if (taskAction == null) {
					return null;
				}
				
				// 发送请求数据包并获取回应数据包
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetNewsList)taskAction);
				// 网络交互失败
				if (netResponse == null) {
					return null;
				}
				
				// 类别不符合
				if (netResponse.getCmdCode() != ((NetRequest_GetNewsList)taskAction).getCmdCode()) {
					// A response whose command code differs from the request's is discarded, which
					// also guards the cast that follows.
					return null;
				}
				
				// 转换
				NetResponse_GetNewsList response = (NetResponse_GetNewsList)netResponse;
				
				// 响应代码不成功
				if (response.getResponseCode() != 1) {
					// Only response code 1 counts as success. Any other code, like a network
					// failure, yields null, so the result step does nothing and the paging state
					// stays unchanged.
					return null;
				}
				
				// OK
				return response;
			}
			
			/*
			 * onTaskObjectResult (non-Javadoc)
			 */
			@Override
			protected void onTaskObjectResult(Object result) {
				// 检查参数
				if (result == null) {
					return;
				}
				
				// 读取新闻信息列表数组
				NewsInfo[] newsInfos = ((NetResponse_GetNewsList)result).getNewsInfoArray();
				
				// 读取分页信息
				currentPage = ((NetResponse_GetNewsList)result).getPageIndex();
				int pageCount = ((NetResponse_GetNewsList)result).getPageCount();
				 
				// 判定是否要显示到尽头
				if (pageCount <= 0 || pageCount <= currentPage) {
					// The end is reached when the server reports no pages or when the page just
					// received is the last one. With pageCount 3, receiving page 3 sets pageEnd; a
					// pageCount of 0 ends paging after the first response.
					pageEnd = true;
				}
							
				// 添加到列表
				adapter.add(newsInfos);
			}
		};
		task.execute(0);
	}
	
	/*
	 * 移除所有信息
	 */
	private void removeAllNewsInfos() {
		if (adapter != null) {
			adapter.removeAll();
		}
	}
	
	/*
	 * 点击新闻信息
	 */
	private void onClicked_NewsInfo(long newsID, boolean hasVideo) {
		// Only positive ids open the detail screen, and the id is passed under
		// HelpInfoActivity.STRING_INTENT_ID.
		if (newsID > 0) {
			Intent intent = new Intent(this, HelpInfoActivity.class);
			intent.putExtra(HelpInfoActivity.STRING_INTENT_ID, newsID);
			startActivity(intent);
		}
	}
	
	/* 嵌套定义区 */	
	/*
	 * 适配器类 -- 新闻列表
	 */
	private class NewsInfoListViewAdapter extends BaseAdapter {
		private Context context = null;             // 上下文
		private LayoutInflater inflater = null;     // Inflater
		
		/**
		 * Holds the rows in display order. add appends the non-null items and removeAll clears the
		 * list, and each then calls notifyDataSetChanged.
		 */
		public ArrayList<NewsInfo> array = null;  // 新闻信息数组

		/* 列表行组件 */
		private ImageView imagePic = null;          // 图片
		/**
		 * These row widgets are reassigned on every getView call and are used only within that
		 * call.
		 */
		private TextView textTitle = null;          // 标题
		private TextView textSee = null;            // 阅读数
		private TextView textTime = null;           // 发布时间
		
		/*
		 * 构造函数
		 */
		public NewsInfoListViewAdapter(Context context) {
			// 设置上下文
			this.context = context;
			
			// 创建Inflater
			this.inflater = LayoutInflater.from(this.context);
			
			// 创建对象
			array = new ArrayList<NewsInfo>();
		}
		
		/*
		 * getCount (non-Javadoc)
		 * @see android.widget.BaseAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return array.size();
		}

		/*
		 * getItem (non-Javadoc)
		 * @see android.widget.BaseAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/*
		 * getItemId (non-Javadoc)
		 * @see android.widget.BaseAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * getView (non-Javadoc)
		 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 转换
			NewsInfo newsInfo = array.get(position);
			View view;
			// Entries with a picture URL get the picture layout; a null entry or an empty pic gets
			// the no-picture layout.
			if (newsInfo == null) {
				view = inflater.inflate(R.layout.subview__listview_helplist_nopic, null);       // 列表行 （无图片）
			} else if (newsInfo.getPic().equals("")) {
				view = inflater.inflate(R.layout.subview__listview_helplist_nopic, null);       // 列表行 （无图片）
			} else {
				view = inflater.inflate(R.layout.subview__listview_helplist, null);             // 列表行 （有图片）
			}
			
			// 检查参数
	    	if (view == null || position < 0 || position >= array.size() ||
	    			array.get(position) == null) {
	    		// A null entry or an out-of-range position returns the inflated row with no text
	    		// and no click handler.
	    		return view;
	    	}
			
			/* 正常情形 */
	    	// 关联点击事件
	    	view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler looks up the item by position when the row is clicked, and that
					// item's id decides whether the detail screen opens.
					onClicked_NewsInfo(array.get(position).getId(), array.get(position).isHasVideo());
				}
	    	});

	    	// 图片 （放到if中，如果是无图片新闻，则不需要下载）
	    	imagePic = null;
	        if (!newsInfo.getPic().equals("")) {
	        	imagePic = (ImageView)view.findViewById(R.id.subview__listview_helplist__image_pic);
	        	if (imagePic != null) {
	        		// The previous drawable is cleared before HttpImageHelper loads the picture
	        		// from newsInfo.getPic(), so a stale image is not shown.
	        		imagePic.setImageDrawable(null);
	        		HttpImageHelper.setImageView(imagePic, newsInfo.getPic());
	        	}
	        }
	        
	        // 标题 
	        textTitle = (TextView)view.findViewById(R.id.subview__listview_helplist__text_title);
	    	if (textTitle != null) {
	    		textTitle.setText(newsInfo.getTitle());
			}
	    	
	    	// 阅读数
	    	textSee= (TextView)view.findViewById(R.id.subview__listview_helplist__text_see);
	    	if (textSee != null) {
	    		textSee.setText("阅读:" + DataTypeHelper.intToString(newsInfo.getSee()));
			}
	    	
	    	// 发布时间
	    	textTime= (TextView)view.findViewById(R.id.subview__listview_helplist__text_time);
	    	if (textTime != null) {
	    		// Only the date part of the timestamp is shown; see timeOnlyDate.
	    		textTime.setText("发布时间:" + timeOnlyDate(newsInfo.getTime()));
			}
	    	
			return view;
		}
		
		/*
		 * 添加数组
		 */
		public void add(NewsInfo[] newsInfoArray) {
			if (newsInfoArray == null) {
				return;
			}
			int count = newsInfoArray.length;
			// An empty array does not notify the list, and null elements are skipped.
			if (count > 0) {
				for(int i = 0; i < count; i++) {
					if (newsInfoArray[i] != null) {
						array.add(newsInfoArray[i]);
					}
				}
				this.notifyDataSetChanged();
			}
		}
		
		/*
		 * 移除所有
		 */
		public void removeAll() {
			array.clear();
			this.notifyDataSetChanged();
		}
		
		/*
		 * timeOnlyDate
		 */
		public String timeOnlyDate(String time) {
			/* 日期时间格式：yyyy-MM-dd HH:mm:ss */
			// 空
			if (time == null) {
				return "";
			}
			
			// 只有日期部分
			if (time.length() <= 10) {
				// Strings of up to 10 characters are returned unchanged. A full 19-character
				// yyyy-MM-dd HH:mm:ss value is cut to its first 10 characters, which is the
				// yyyy-MM-dd part.
				return time;
			}

			// 提取日期
			return time.substring(0, 10);
		}
	}
	
	/*
	 * onPause() 之 activity显示
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟分析
		MobclickAgent.onPageEnd("HelpActivity");
		MobclickAgent.onPause(this);
	}
	
	/*
	 * onResume() 之 activity显示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟分析
		MobclickAgent.onPageStart("HelpActivity");
		MobclickAgent.onResume(this);
	}
}
