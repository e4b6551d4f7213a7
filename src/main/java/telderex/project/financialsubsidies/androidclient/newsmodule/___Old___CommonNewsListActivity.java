/*
 * Shows a paged list of news items of one type, fetched from the server, and opens a detail screen
 * when an item is tapped. onCreate reads the type, name and title color from the launching intent,
 * checks app setup and user info, wires the title and list views, then calls refreshListView.
 * refreshListView resets the paging fields, clears the adapter and starts asyncMoreNewsInfos,
 * which builds a request, sends it through ClientSocket and appends the returned items to the
 * inner adapter. currentPage and pageEnd are shared between these steps and are updated from each
 * successful response.
 */
package telderex.project.financialsubsidies.androidclient.newsmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsList;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsList;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

public class ___Old___CommonNewsListActivity extends SelfManageActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * The same three keys are put on the intent that opens CommonNewsInfoActivity, so the detail
	 * screen receives the values this screen was opened with.
	 */
	public static final String STRING_INTENT_TYPE = "Type";
	public static final String STRING_INTENT_TYPENAME = "TypeName";
	public static final String STRING_INTENT_TITLECOLOR = "TitleColor";

	
	
	
	// AppSetup
	private AndroidAppSetup appSetup = null;
	
	// UserInfo
	private UserInfo userInfo = null;
	
	
	
	// TextTitle
	private TextView textTitle = null;
	
	// LayoutTitle
	private FrameLayout layoutTitle = null;
	
	// ListView
	private ListView listview = null;
	
	// PullToRefreshView
	private PullToRefreshView pullToRefreshView = null;
	
	// NewsInfoListViewAdapter
	private NewsInfoListViewAdapter adapter = null;
	
	
	
	
	// currentPage
	private int currentPage = 0;
	
	// pageEnd
	private boolean pageEnd = false;
	

	
	// type
	private int type = 0;
	
	// typeName
	private String typeName = "";
	
	// titleColor
	private int titleColor = 0;
	
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or every lookup returns null
		// and the activity finishes.
		setContentView(R.layout.activity__commonnewslist);
		
		
		// These defaults apply whenever the intent lacks an extra, so a missing type means 0 and a
		// missing name means an empty string.
		type = 0;
		
		typeName = "";
		
		titleColor = 0;
		
		
		
		// AppSetup
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		
		// UserInfo
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		
		
		
		// Error Check
		if (appSetup == null || userInfo == null) {
			// Without app setup or user info, onCreate stops here, before any view is wired, so
			// refreshListView is never reached from onCreate.
			fireSelfManageNotify(101, 0, 0, "");
			
			return;
		}
		
		
		// Initialize
		currentPage = 0;
		pageEnd = false;
		
		
		
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(STRING_INTENT_TYPE) == true) {
				type = intent.getIntExtra(STRING_INTENT_TYPE, 0);
			}
			if (intent.hasExtra(STRING_INTENT_TYPENAME) == true) {
				typeName = intent.getStringExtra(STRING_INTENT_TYPENAME);
			}
			if (intent.hasExtra(STRING_INTENT_TITLECOLOR) == true) {
				titleColor = intent.getIntExtra(STRING_INTENT_TITLECOLOR, 0);
			}
		}
		
		
		// A negative type is clamped to 0. A null name becomes "" and then is trimmed, so "
		// Policy " becomes "Policy" and an all-blank name ends as "", which keeps the layout's own
		// title text.
		if (type < 0)
			type = 0;
		if (typeName == null)
			typeName = "";
		typeName = typeName.trim();
		
		
		
		
		
		
		// Each required view or helper that fails to initialise closes the activity at once rather
		// than leaving a half-built screen.
		if (initializeSelfManageCommonButton() == false) {
			this.finish();
			
			return;
		}
		
		
		
		
		
		layoutTitle = (FrameLayout)findViewById(R.id.commonnewslist__layout_title);
		if (layoutTitle == null) {
			this.finish();
			
			return;
		}
		
		// 0 means no color was given, so the layout's background is kept; as a result, a color
		// whose int value is 0 cannot be applied.
		if (titleColor != 0) {
			layoutTitle.setBackgroundColor(titleColor);
		}
		
		
		
		
		// TextTitle
		textTitle = (TextView)findViewById(R.id.commonnewslist__title);
		if (textTitle == null) {
			this.finish();
			
			return;
		}
		
		if (typeName.equals("") == false) {
			textTitle.setText(typeName);
		}

		
		
		// Initialize View
		if (initializeView() == false) {
			this.finish();
			
			return;
		}
		
		
		
		
		// Refresh ListView
		refreshListView();
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back is ignored while a refresh is still pending
		if (isInSelfManageRefreshWaiting() == true) {
			
		} else {
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}
	
	
	
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString)
	{
		// A user change and a news list refresh reload from the first page. Logout closes the
		// activity and returns without the superclass seeing it. Every other message goes only to
		// the superclass.
		switch (notifyMessage)
		{
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE: {
			refreshListView();
		} break;
		
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT: {
			this.finish();
			
			return true;
		}
		
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_NEWSLIST_REFRESH: {
			refreshListView();
		} break;
		
		default:
			break;
		}
		
		// User change and news list refresh reload the list and then still reach the superclass;
		// only logout returns early.
		return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
	}





	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		// The refresh button always reloads from the first page, dropping any pages already shown.
		refreshListView();
	}
	
	
	
	/**
	 * Returns false if either the pull-to-refresh view or the list view is missing. The empty view
	 * is shown by the list whenever the adapter reports zero items.
	 */
	private boolean initializeView() {
		boolean isFail = false;
		
		// ListView && PullToRefreshView
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.commonnewslist__pulltorefreshview);
		if (pullToRefreshView == null) {
			isFail = true;
		} else {
			pullToRefreshView.setOnHeaderRefreshListener(this);
			pullToRefreshView.setOnFooterRefreshListener(this);
			
			listview = (ListView)findViewById(R.id.commonnewslist__listview);
			if (listview == null) {
				isFail = true;
			} else {
				// ListView EmptyView
				listview.setEmptyView(findViewById(R.id.commonnewslist__list_empty));
				
				
				
				
				// NewsInfoListViewAdapter
				adapter = new NewsInfoListViewAdapter(this);
				listview.setAdapter(adapter);
			}
		}
		
		return !isFail;
	}

	
	
	/**
	 * Resetting currentPage to 0 makes the next request ask for page 1. Clearing the adapter first
	 * keeps the new results from being appended after the old ones.
	 */
	private void refreshListView() {
		// Parameters
		currentPage = 0;
		pageEnd = false;
		
		
		
		
		removeAllNewsInfos();
		
		asyncMoreNewsInfos();
	}
	

	
	private void asyncMoreNewsInfos() {
		ActivityAsyncTask task = new ActivityAsyncTask(){
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetNewsList request = new NetRequest_GetNewsList();
				
				request.setType(type);
				// Pages are counted from 1 in the request: with currentPage 0 this asks for page
				// 1, and after a response with page index 2 the next call would ask for page 3.
				request.setPageIndex(currentPage + 1);
				
				return request;
			}
			
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				NetResponse_GetNewsList returnResponse = null;
				
				NetRequest_GetNewsList request = (NetRequest_GetNewsList)taskAction;
				if (request != null) {
					INetResponse response = ClientSocket.sendNetRequest(request);
					if (response != null) {
						// The result stays null unless a response arrived, its command code
						// matches the request's, and its response code is 1; any other outcome
						// leaves the list untouched.
						if (response.getCmdCode() == request.getCmdCode()) {
							returnResponse = (NetResponse_GetNewsList)response;
							if (returnResponse.getResponseCode() != 1) {
								returnResponse = null;
							}
						}
					}
				}
				
				return returnResponse;
			}
			
			@Override
			protected void onTaskObjectResult(Object objectResult) {
				final NetResponse_GetNewsList response = (NetResponse_GetNewsList)objectResult;
				// On a null result nothing changes, so after a refresh the list stays empty and
				// the empty view shows.
				if (response != null) {
					// newsinfo list
					NewsInfo[] newsInfos = response.getNewsInfoArray();
					
					
					
					
					// page index
					currentPage = response.getPageIndex();
					// page count
					int pageCount = response.getPageCount();

					
					
					
					// is page end
					if (pageCount <= 0 || pageCount <= currentPage) {
						pageEnd = true;
					}
					

					
					
					// addNewsInfos
					adapter.add(newsInfos);
					
					
					
					// The pull-to-refresh view gets the current page and the page count so it can
					// update its footer.
					pullToRefreshView.setCurrPage(currentPage);
					
					pullToRefreshView.setPageSize(pageCount);
					
					pullToRefreshView.setFooterViewVisibile();
				}
			}
		};
		
		task.execute(0);
	}
	
	
	
	private void removeAllNewsInfos() {
		// adapter is only assigned in initializeView, so this guard stops a clear from failing
		// while it is still null.
		if (adapter != null) {
			adapter.removeAll();
		}
	}

	
	
	private void onClicked_NewsInfo(long newsId, boolean hasVideo) {
		// Ids of 0 or less open nothing.
		if (newsId > 0) {
			Intent intent = new Intent(this, CommonNewsInfoActivity.class);
			intent.putExtra(STRING_INTENT_TYPE, type);
			intent.putExtra(STRING_INTENT_TYPENAME, typeName);
			intent.putExtra(STRING_INTENT_TITLECOLOR, titleColor);
			// The id is stored as a long extra under the key "id".
			intent.putExtra("id", newsId);
			startActivity(intent);
		}
	}

	
	
	
	/**
	 * The list holds NewsInfo entries in display order. The view fields are scratch slots filled
	 * anew on each getView call.
	 */
	private class NewsInfoListViewAdapter extends BaseAdapter {

		// Context
		private Context context = null;
		
		// LayoutInflater
		private LayoutInflater inflater = null;
		
		
		
		
		// NewsInfoArray
		public ArrayList<NewsInfo> array = null;
		
		
		
		// ImagePic
		private ImageView imagePic = null;
		
		// TextTitle
		private TextView textTitle = null;
		
		// TextSummary
		private TextView textSummary = null;
		
		// TextSee
		private TextView textSee = null;
		
		// TextTime
		private TextView textTime = null;
		
		
		
		
		
		/*
		 * Initialize
		 */
		public NewsInfoListViewAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			
			this.array = new ArrayList<NewsInfo>();
		}

		
		
		
		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as the item, not the NewsInfo, so callers needing the
			// entry read array directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			
			
			
			
			// A new row view is inflated on every call and convertView is not reused. A null entry
			// or an empty picture URL gets the layout without an image; getPic must not return
			// null here, or equals throws.
			NewsInfo newsInfo = array.get(position);
			if (newsInfo == null) {
				view = inflater.inflate(R.layout.subview__listview_commonnewslist_nopic, null);
			} else {
				if (newsInfo.getPic().equals("") == true) {
					view = inflater.inflate(R.layout.subview__listview_commonnewslist_nopic, null);
				} else {
					view = inflater.inflate(R.layout.subview__listview_commonnewslist, null);
				}
			}

			
			
			
			// Only a non-null entry at a valid position gets a click listener and filled-in text.
			if (view != null && position >= 0 && position < array.size() && newsInfo != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The entry is read from array again when the click happens, using the
						// position captured when the row was built.
						onClicked_NewsInfo(array.get(position).getId(), array.get(position).isHasVideo());
					}
				});
				
				
				
				
				// Pic
				imagePic = null;
				if (newsInfo.getPic().equals("") == false) {
					imagePic = (ImageView)view.findViewById(R.id.subview__listview_commonnewslist__image_pic);
					if (imagePic != null) {
						// The old image is cleared before the load starts, so a stale picture does
						// not show while the new one arrives.
						imagePic.setImageDrawable(null);
						
						final String httpUrl = newsInfo.getPic();
						HttpImageHelper.setImageView(imagePic, httpUrl);
					}
				}

				
				
				// Title
				textTitle = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_title);
				if (textTitle != null) {
					textTitle.setText(newsInfo.getTitle());
				}
				
				
				
				// Summary
				textSummary = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_summary);
				if (textSummary != null) {
					textSummary.setText(newsInfo.getDigest());
				}
				
				

				// See
				textSee = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_see);
				if (textSee != null) {
					// The view count is shown as a number followed by a unit suffix.
					textSee.setText(DataTypeHelper.intToString(newsInfo.getSee()) + "次");
				}
				

				// Time
				textTime = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_time);
				if (textTime != null) {
					textTime.setText(timeOnlyDate(newsInfo.getTime()));
				}
			}
			
			
			
			
			return view;
		}
		
		
		
		
		
		
		
		
		
		
		
		
		/**
		 * A null or zero-length array adds nothing and sends no change notice. Null elements are
		 * skipped, so an input of [a, null, b] appends two entries.
		 */
		public void add(NewsInfo[] newsInfos) {
			if (newsInfos != null) {
				int length = newsInfos.length;
				if (length > 0) {
					for (int i=0; i<length; ++i)
					{
						if (newsInfos[i] != null) {
							array.add(newsInfos[i]);
						}
					}
					
					notifyDataSetChanged();
				}
			}
		}
		
		
		
		
		public void removeAll() {
			array.clear();
			
			// Notifying the list view makes it redraw and show the empty view.
			notifyDataSetChanged();
		}
		
		
		
		
		
		
		
		
		/**
		 * Returns "" for null, any string of 10 characters or fewer unchanged, and otherwise only
		 * the first 10 characters of a longer timestamp.
		 */
		public String timeOnlyDate(String timeString) {
			if (timeString == null) {
				return "";
			}
			
			if (timeString.length() <= 10) {
				return timeString;
			}

			return timeString.substring(0, 10);
		}
		
		

	}
	
	
	
	

	
	
	
	
	

	@Override
	protected void onPause() {
		super.onPause();
		
		// analytics page tracking
		MobclickAgent.onPageEnd("CommonNewsListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// analytics page tracking
		MobclickAgent.onPageStart("CommonNewsListActivity");
		MobclickAgent.onResume(this);
	}
	
	
	
	
	
	
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull on the footer shows only a toast here and does not call asyncMoreNewsInfos.
		Toast.makeText(this, "onFooterRefresh", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull on the header shows only a toast and does not call refreshListView.
		Toast.makeText(this, "onHeaderRefresh", Toast.LENGTH_SHORT).show();
	}
}
