/*
 * Shows the news of one category a page at a time, with pull-down to reload and pull-up to load
 * more. onCreate reads the category type, name and title colour from the intent, checks for app
 * setup and a user, finds the views, then calls refreshListView. refreshListView clears the
 * adapter and calls asyncMoreNewsInfos, which asks the server for page currentPage + 1 through
 * ClientSocket. A valid result appends items to the adapter, advances currentPage and updates the
 * PullToRefreshView paging state. Tapping a row opens a detail activity for that news id. Which
 * detail activity depends on whether the item has video.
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

public class CommonNewsListActivity extends SelfManageActivity 
implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener                            
{
    //////////////////////////////////////////////////////////////////////////
    //  
    // 常量
    //

    public static final String STRING_INTENT_TYPE      = "Type";
    public static final String STRING_INTENT_TYPENAME  = "TypeName";
    public static final String STRING_INTENT_TITLECOLOR = "TitleColor";

    //////////////////////////////////////////////////////////////////////////
    //
    // 成员变量
    //
    private AndroidAppSetup appSetup = null;
    /**
     * Both are taken from FinancialSubsidiesApplication in onCreate, and only their non-null check
     * is used here.
     */
    private UserInfo         userInfo = null;
    
    private TextView        textTitle                       = null;
    private FrameLayout      layoutTitle                     = null;

    private ListView                  listview              = null;
    private PullToRefreshView         pullToRefreshView     = null;
    private NewsInfoListViewAdapter   adapter               = null;        

    /**
     * Holds the page index last reported by the server, and is 0 before any page has loaded. The
     * next request asks for currentPage + 1.
     */
    private int                       currentPage           = 0;
    /**
     * Becomes true once a result's page index reaches the server's page count. It is reset by
     * refreshListView.
     */
    private boolean                   pageEnd               = false;

    /**
     * type goes into each list request, and all three values are passed on to the detail activity.
     */
    private int type         = 0;
    private String typeName  = "";
    private int                      titleColor            = 0;
    
    //////////////////////////////////////////////////////////////////////////
    //
    // 重写方法
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__commonnewslist);

        // Defaults are reset first, so the fields hold known values even when setup fails below.
        type = 0;
        typeName = "";
        titleColor = 0;
        
        appSetup   = FinancialSubsidiesApplication.getAppSetup();
        userInfo   = FinancialSubsidiesApplication.getUserInfo();
        if (appSetup == null || userInfo == null)
        {
            // Without app setup or a user, the base class is sent self-manage notification 101 and
            // no views are built or loaded.
            fireSelfManageNotify(101, 0, 0, "");
        }
        else
        {
            currentPage = 0;
            pageEnd = false;
            
            Intent intent = getIntent();
            if(intent != null)
            {
                // Each extra is read only when present, so a missing one keeps 0 or the empty
                // name.
                if(intent.hasExtra(STRING_INTENT_TYPE))
                {
                    type = intent.getIntExtra(STRING_INTENT_TYPE, 0);
                }
                if(intent.hasExtra(STRING_INTENT_TYPENAME))
                {
                    typeName = intent.getStringExtra(STRING_INTENT_TYPENAME);
                }
                if(intent.hasExtra(STRING_INTENT_TITLECOLOR))
                {
                    titleColor = intent.getIntExtra(STRING_INTENT_TITLECOLOR, 0);
                }
            }
            // A negative type is clamped to 0, and a null name becomes empty and then trimmed.
            // This lets typeName be compared with "" without a null check.
            if(type < 0) type = 0;
            if(typeName == null) typeName = "";
            typeName = typeName.trim();
            
            // Any failed lookup here finishes the activity before the first load. A layout missing
            // one of these ids closes the screen.
            if(!initializeSelfManageCommonButton())
            {
                finish();
            }
            else
            {
                layoutTitle = (FrameLayout)findViewById(R.id.commonnewslist__layout_title);
                if(layoutTitle == null)
                {
                    finish();
                }
                else
                {
                    // Colour 0 means none was passed, so the layout keeps its own background.
                    if(titleColor != 0)
                    {
                        layoutTitle.setBackgroundColor(titleColor);
                    }
                    
                    textTitle = (TextView)findViewById(R.id.commonnewslist__title);
                    if(textTitle == null)
                    {
                        finish();        
                    }
                    else
                    {
                        // An empty name leaves whatever title text the layout defines.
                        if(!typeName.equals(""))
                        {
                            textTitle.setText(typeName);
                        }
                        
                        if(!initializeView())
                        {
                            finish();        
                        }
                        else
                        {
                            // The first load runs only after initializeView has set adapter and
                            // pullToRefreshView, which the task result relies on.
                            refreshListView();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onButtonClicked_SelfManageCommonButtonBack() 
    {
        // Back is ignored while isInSelfManageRefreshWaiting reports a wait in progress.
        if(isInSelfManageRefreshWaiting()) return;
        
        super.onButtonClicked_SelfManageCommonButtonBack();
    }

    @Override
    public boolean onSelfManageNotify(int notifyMessage, int param1,
            int param2, String paramString) 
    {
        switch(notifyMessage)
        {
        // Logout finishes the activity and is consumed here without reaching the base class.
        case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
            finish();
            return true;

        // A user change and a news list refresh reload from the first page and then still pass to
        // the base class.
        case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
            refreshListView();
            break;
            
        case FinancialSubsidiesNotify.NOTIFY_MESSAGE_NEWSLIST_REFRESH:
            refreshListView();
            break;
        }
        
        return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
    }
    
    @Override
    public void onButtonClicked_SelfManageCommonButtonRefresh() 
    {
        refreshListView();
    }


    /**
     * 初始化View
     * @return 是否成功
     */
    private boolean initializeView()
    {
        boolean b = true;
        
        // The activity registers for both callbacks. Pull-down reaches refreshListView and pull-up
        // reaches asyncMoreNewsInfos.
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.commonnewslist__pulltorefreshview);
        if(pullToRefreshView == null)
        {
            b = false;
        }
        else
        {
            pullToRefreshView.setOnHeaderRefreshListener(this);
            pullToRefreshView.setOnFooterRefreshListener(this);
            
            listview = (ListView)findViewById(R.id.commonnewslist__listview);
            if(listview == null)
            {
                b = false;
            }
            else
            {
                // Empty View
                listview.setEmptyView(findViewById(R.id.commonnewslist__list_empty));
 
                // Adapter
                adapter = new NewsInfoListViewAdapter(this);
                listview.setAdapter(adapter);
            }
        }
        
        return b;
    }

    /**
     * 将列表重新刷新
     */
    private void refreshListView()
    {
        // Paging is reset and the adapter cleared before the request is built. The request then
        // asks for page 1, and its items replace the old list instead of being appended.
        currentPage = 0;
        pageEnd = false;
        
        removeAllNewsInfos();
        asyncMoreNewsInfos();
    }
    
    /**
     * 异步取下一页数据
     */
    private void asyncMoreNewsInfos()
    {
        // 启动异步任务
        //
        new ActivitySilentAsyncTask()
        {
            // The request carries the category type and the next page number. For example, after
            // two pages currentPage is 2 and page 3 is requested.
            @Override
            protected Object onPrepareTask()
            {
                NetRequest_GetNewsList action = new NetRequest_GetNewsList();
                action.setType(type);
                action.setPageIndex(currentPage + 1);
                
                return action;
            }

            // Sends the request through ClientSocket.sendNetRequest. The response is returned only
            // if it is non-null, has the request's command code and has response code 1. Any other
            // case yields null, which onTaskObjectResult treats as failure.
            @Override
            protected Object doTaskBackground(Object taskAction, Integer... integers)
            {
                NetResponse_GetNewsList ret = null;
                if(taskAction == null)
                {
                    ret = null;
                }
                else
                {
                    INetResponse response = ClientSocket.sendNetRequest((NetRequest_GetNewsList)taskAction);
                    if(response == null)
                    {
                        ret = null;
                    }
                    else
                    if( response.getCmdCode() != ((NetRequest_GetNewsList)taskAction).getCmdCode() )
                    {
                        ret = null;
                    }
                    else
                    {
                        ret = (NetResponse_GetNewsList)response;
                        if( ret.getResponseCode() != 1 )
                        {
                            ret = null;
                        }
                    }
                }
                return ret;
            }

            @Override
            protected void onTaskObjectResult(Object result)
            {
                // On failure no items are added and paging stays as it was. currentPage 0 means
                // the failed call was a first-page load, so the header indicator is stopped,
                // otherwise the footer one.
                if(result == null)
                {
                    if(currentPage <= 0)
                    {
                        pullToRefreshView.onHeaderRefreshComplete();
                    }
                    else
                    {
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }
                else
                {
                    NewsInfo[] newsInfoArray = ((NetResponse_GetNewsList)result).getNewsInfoArray();
                    // currentPage follows the page index reported by the server, not the one
                    // requested.
                    currentPage = ((NetResponse_GetNewsList)result).getPageIndex();
                    // 设置分页
                    //
                    int pageCount = ((NetResponse_GetNewsList)result).getPageCount();
                    // Example: pageIndex 2 with pageCount 3 leaves pageEnd false, while pageIndex
                    // 3, or a pageCount of 0, sets it true.
                    if(pageCount <= 0 || pageCount <= currentPage)
                    {
                        pageEnd = true;
                    }
                    adapter.add(newsInfoArray);

                    // The control receives the current page and the page count, so it can show its
                    // footer state accordingly.
                    pullToRefreshView.setCurrPage(currentPage);
                    pullToRefreshView.setPageSize(pageCount);
                    pullToRefreshView.setFooterViewVisibile();
                    
                    // A page index of 1 or below means the result came from a first-page load, so
                    // the header indicator completes. Higher pages complete the footer.
                    if(currentPage <= 1)
                    {
                        pullToRefreshView.onHeaderRefreshComplete();
                    }
                    else
                    {
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }
            }
        }.execute(0);
    }
 
    /**
     * 删除全部的新闻信息
     */
    private void removeAllNewsInfos()
    {
        // adapter is still null if initializeView has not run or has failed.
        if(adapter != null)
        {
            adapter.removeAll();
        }
    }
    
    /**
     * 点击新闻信息后的处理
     * @param id 新闻ID
     */
    private void onClicked_NewsInfo(long id, boolean hasVideo)
    {
    	// Ids of 0 or below do nothing. The literal keys equal the STRING_INTENT_ constants, so
    	// the detail screen gets the same category, name and colour plus the news id.
    	if(id > 0)
    	{
            Intent intent = new Intent(this, hasVideo ? CommonNewsInfoVideoActivity.class : CommonNewsInfoActivity.class);
            intent.putExtra("Type", type);
            intent.putExtra("TypeName", typeName);
            intent.putExtra("TitleColor", titleColor);
            intent.putExtra("id", id);
            startActivity(intent); 
    	}
    }
    
    /**
     * Keeps the loaded news in array in arrival order. getItem and getItemId both return the
     * position itself, so callers get the index rather than the NewsInfo.
     */
    private class NewsInfoListViewAdapter extends BaseAdapter
    {
        //////////////////////////////////////////////////////////////////////////
        //
        // 成员变量
        //
        private Context context = null;
        private LayoutInflater inflater = null;
        public ArrayList<NewsInfo> array = null;

        /**
         * These view references are overwritten on each getView call and only point into the row
         * being built at that moment.
         */
        private ImageView 	  imagePic = null;
        private TextView    textTitle  = null;
        private TextView    textSummary = null;
        private TextView    textSee    = null;
        private TextView    textTime    = null;


        //////////////////////////////////////////////////////////////////////////
        //
        // 重写方法
        //
        public NewsInfoListViewAdapter(Context context)
        {
            super();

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
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call. The layout without a picture is used for a null
            // item or an empty picture URL, and the picture layout otherwise.
            View view = null;

            final NewsInfo newsInfo = array.get(position);
            if(newsInfo == null)
            {
                view = inflater.inflate(R.layout.subview__listview_commonnewslist_nopic, null);
            }
            else
            if(newsInfo.getPic().equals(""))
            {
                view = inflater.inflate(R.layout.subview__listview_commonnewslist_nopic, null);
            }
            else
            {
                view = inflater.inflate(R.layout.subview__listview_commonnewslist, null);
            }
            
            if(view != null && position >= 0 && position < array.size() && newsInfo != null)
            {
                // The handler reads array at click time using the captured position, then passes
                // that item's id and video flag to onClicked_NewsInfo.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClicked_NewsInfo(array.get(position).getId(), array.get(position).isHasVideo());
                    }
                });

                final String strAsyncImageUrl = newsInfo.getPic();
                imagePic = null;
                if(!strAsyncImageUrl.equals(""))
                {
                    imagePic = (ImageView)view.findViewById(R.id.subview__listview_commonnewslist__image_pic);
                    if(imagePic != null)
                    {
                        // The old drawable is cleared first, then HttpImageHelper.setImageView is
                        // given the URL for this view.
                        imagePic.setImageDrawable(null);
                        HttpImageHelper.setImageView(imagePic, strAsyncImageUrl);
                    }
                }
                
                textTitle  = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_title);
                if(textTitle != null)
                {
                	textTitle.setText(newsInfo.getTitle());
                }
                
                textSummary = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_summary);
                if(textSummary != null)
                {
                    textSummary.setText(newsInfo.getDigest());
                }
                
                textSee = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_see);
                if(textSee != null)
                {
                    // Shows the view count as text with the 次 suffix, using
                    // DataTypeHelper.intToString.
                    textSee.setText(DataTypeHelper.intToString(newsInfo.getSee()) + "次");
                }
                
                textTime = (TextView)view.findViewById(R.id.subview__listview_commonnewslist__text_time);
                if(textTime != null)
                {
                    textTime.setText(timeOnlyDate(newsInfo.getTime()));
                }
            }

            return view;
        }

        /** 
         * 将类对象数组添加到列表最后; 并立即刷新
         * @param addNewsInfoArray
         */
        public void add(NewsInfo[] addNewsInfoArray)
        {
            // A null array, an empty array and null elements add nothing. The first two return
            // before notifyDataSetChanged is called.
            if(addNewsInfoArray == null) return;

            int iCount = addNewsInfoArray.length;
            if(iCount <= 0) return;

            for(int i = 0;i < iCount;i++)
            {
                if(addNewsInfoArray[i] != null)
                {
                    array.add(addNewsInfoArray[i]);
                }
            }

            this.notifyDataSetChanged();
        }

        /**
         * 删除全部的新闻信息
         */
        public void removeAll()
        {
            // The list is notified at once, so it shows the empty view until new items arrive.
            array.clear();
            this.notifyDataSetChanged();
        }
        
        //////////////////////////////////////////////////////////////////////////
        //
        // 本地方法
        //
        public String timeOnlyDate(String src)
        {
            // Returns "" for null. Otherwise it keeps at most 10 characters, trims them, and cuts
            // at the first space past index 0. For example, "12 3456789012" becomes "12 3456789"
            // and then "12".
            if(src == null) return "";
            
            if(src.length() > 10)
            {
                src = src.substring(0, 10);
            }
            src = src.trim();
            if(!src.equals(""))
            {
                int n = src.indexOf(' ');
                if(n > 0 && n < src.length())
                {
                    src = src.substring(0, n);
                }
            }
            
            return src;
        }
        
        
    }

    //  下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reloads from page 1, whereas pull-up asks for the page after currentPage
        // without clearing the list.
        refreshListView();
    }

    // 上拉刷新
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        asyncMoreNewsInfos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the Umeng page session opened in onResume under the same name, then the
        // activity's session, in the reverse order of onResume.
        MobclickAgent.onPageEnd("CommonNewsListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommonNewsListActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }
    
}
