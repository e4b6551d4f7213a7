/*
 * Shows the news categories fetched from the server and opens CommonNewsListActivity for the
 * tapped one. onCreate checks app setup and the user, builds the list, and calls refreshListView.
 * refreshListView clears the adapter and starts a background request, and a valid response
 * replaces the adapter contents in one add call. The refresh button and a user-change notification
 * repeat this load, while logout finishes the activity. A tap on a row's coloured block passes
 * that category's type, name and colour as CommonNewsListActivity's intent extras.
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
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.NewsTypeInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsType;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsType;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

public class NewsTypeActivity extends SelfManageActivity
{
    //////////////////////////////////////////////////////////////////////////
    //
    // 成员变量
    //
    private AndroidAppSetup appSetup = null;
    /**
     * Both come from FinancialSubsidiesApplication in onCreate, and only their null check is used
     * here.
     */
    private UserInfo         userInfo = null;
    
    private ListView               listview              = null;
    private NewsTypeInfoListViewAdapter   adapter        = null;        
    
    //////////////////////////////////////////////////////////////////////////
    //
    // 重写方法
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__newstype);

        appSetup   = FinancialSubsidiesApplication.getAppSetup();
        userInfo   = FinancialSubsidiesApplication.getUserInfo();
        // Missing setup or user sends self-manage notification 101 to the base class, and nothing
        // is built or loaded.
        if (appSetup == null || userInfo == null)
        {
            fireSelfManageNotify(101, 0, 0, "");
        }
        else
        {
            // A failure in either setup step finishes the activity before any request is made.
            if(!initializeSelfManageCommonButton())
            {
                finish();
            }
            else
            {
                if(!initializeView())
                {
                    finish();        
                }
                else
                {
                    refreshListView();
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
        // Logout finishes the activity and is consumed here. A user change reloads and then still
        // passes to the base class.
        case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
            finish();
            return true;
            
        case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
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
        
        // The empty-view id shows while the adapter holds no categories, including during a
        // reload.
        listview = (ListView)findViewById(R.id.newstype__listview);
        if(listview == null)
        {
            b = false;
        }
        else
        {
            // Empty View
            listview.setEmptyView(findViewById(R.id.newstype__list_empty));

            // Adapter
            adapter = new NewsTypeInfoListViewAdapter(this);
            listview.setAdapter(adapter);
        }
        
        return b;
    }
    
    /**
     * 将列表重新刷新
     */
    private void refreshListView()
    {
        // The list is cleared first, so it stays empty if the request fails. Even on success, add
        // clears it again before filling it.
        removeAllNewsTypeInfos();
        
        asyncMoreNewsTypeInfos();
    }
    
    /**
     * 异步取新闻类型数据
     */
    private void asyncMoreNewsTypeInfos()
    {
        // 启动异步任务
        //
        new ActivityAsyncTask()
        {
            // The category request needs no parameters, so a fresh empty NetRequest_GetNewsType is
            // sent each time.
            @Override
            protected Object onPrepareTask()
            {
                return new NetRequest_GetNewsType();
            }

            // Sends the request through ClientSocket.sendNetRequest. The response is returned only
            // when it is non-null, matches the request's command code and has response code 1.
            // Anything else returns null.
            @Override
            protected Object doTaskBackground(Object taskAction, Integer... integers)
            {
                NetResponse_GetNewsType ret = null;
                if(taskAction == null)
                {
                    ret = null;
                }
                else
                {
                    INetResponse response = ClientSocket.sendNetRequest((NetRequest_GetNewsType)taskAction);
                    if(response == null)
                    {
                        ret = null;
                    }
                    else
                    if( response.getCmdCode() != ((NetRequest_GetNewsType)taskAction).getCmdCode() )
                    {
                        ret = null;
                    }
                    else
                    {
                        ret = (NetResponse_GetNewsType)response;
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
                // A null result adds nothing, so the cleared list stays empty until the next
                // refresh.
                if(result != null)
                {
                    NewsTypeInfo[] newsTypeInfoArray = ((NetResponse_GetNewsType)result).getNewsTypeInfoArray();
                    adapter.add(newsTypeInfoArray);
                }
            }
        }.execute(0);
    }
    
    /**
     * 删除全部的新闻类型信息
     */
    private void removeAllNewsTypeInfos()
    {
        if(adapter != null)
        {
            adapter.removeAll();
        }
    }
    
    /**
     * 点击新闻类型后的处理
     * @param type 新闻类型
     */
    private void onClicked_NewsTypeInfo(int type, String typeName, int titleColor)
    {
        // Types of 0 or below do nothing. Otherwise the three values travel under
        // CommonNewsListActivity's own key constants, which its onCreate reads back.
        if(type > 0)
        {
            Intent intent = new Intent(this, CommonNewsListActivity.class);
            intent.putExtra(CommonNewsListActivity.STRING_INTENT_TYPE, type);
            intent.putExtra(CommonNewsListActivity.STRING_INTENT_TYPENAME, typeName);
            intent.putExtra(CommonNewsListActivity.STRING_INTENT_TITLECOLOR, titleColor);
            
            startActivity(intent);        
        }
    }
    
    /**
     * Keeps the categories in array. getItem and getItemId return the position rather than the
     * item.
     */
    private class NewsTypeInfoListViewAdapter extends BaseAdapter
    {
        //////////////////////////////////////////////////////////////////////////
        //
        // 成员变量
        //
        private Context context = null;
        private LayoutInflater inflater = null;
        public ArrayList<NewsTypeInfo> array = null;

        /**
         * These references are overwritten on each getView call and only point into the row being
         * built.
         */
        private FrameLayout layoutTypeName = null;
        private TextView textTypeName = null;
        
        
        //////////////////////////////////////////////////////////////////////////
        //
        // 重写方法
        //
        public NewsTypeInfoListViewAdapter(Context context)
        {
            super();

            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.array = new ArrayList<NewsTypeInfo>();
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
            View view = null;

            // A row handed back by the ListView is reused, and a new one is inflated only when
            // convertView is null.
            if(convertView == null)
            {
                view = inflater.inflate(R.layout.subview__listview_newstypelist, null);
            }
            else
            {
                view = convertView;
            }

            // The range check skips binding when the position lies outside array, and the view is
            // then returned as inflated or reused.
            if(view != null && position >= 0 && position < array.size())
            {
                layoutTypeName = (FrameLayout)view.findViewById(R.id.subview__listview_newstypelist__layout_typename);
                if(layoutTypeName != null)
                {
                    // The block takes the category's own colour, and the same colour is forwarded
                    // as the title colour of the news list screen.
                    layoutTypeName.setBackgroundColor(array.get(position).getColor());
                    // The handler reads array at click time using the captured position, so it
                    // sends the category bound at that moment.
                    layoutTypeName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClicked_NewsTypeInfo(array.get(position).getType(), array.get(position).getTypeName(), array.get(position).getColor());
                        }
                    });
                }
                
                textTypeName = (TextView)view.findViewById(R.id.subview__listview_newstypelist__text_typename);
                if(textTypeName != null)
                {
                    textTypeName.setText(array.get(position).getTypeName());
                }
            }

            return view;
        }

        /** 
         * 清空列表后添加类对象数组; 并立即刷新
         * @param addNewsTypeInfoArray
         */
        public void add(NewsTypeInfo[] addNewsTypeInfoArray)
        {
            // The old items are dropped, and the list told so, before the null and empty checks, so
            // a null or empty array leaves the list empty.
            removeAll();
            
            if(addNewsTypeInfoArray == null) return;

            int iCount = addNewsTypeInfoArray.length;
            if(iCount <= 0) return;

            for(int i = 0;i < iCount;i++)
            {
                if(addNewsTypeInfoArray[i] != null)
                {
                    array.add(addNewsTypeInfoArray[i]);
                }
            }

            this.notifyDataSetChanged();
        }

        /**
         * 删除全部的新闻类型信息
         */
        public void removeAll()
        {
            array.clear();
            this.notifyDataSetChanged();
        }
        
        //////////////////////////////////////////////////////////////////////////
        //
        // 本地方法
        //
        public String timeOnlyDate(String src)
        {
            // Returns "" for null, and otherwise at most the first 10 characters. For example,
            // "123456789012" gives "1234567890".
            if(src == null) return "";
            
            if(src.length() > 10)
            {
                src = src.substring(0, 10);
            }
            
            return src;
        }
        
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the Umeng page session opened in onResume under the same name, then the
        // activity's session, in the reverse order of onResume.
        MobclickAgent.onPageEnd("NewsTypeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsTypeActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }
    
}
