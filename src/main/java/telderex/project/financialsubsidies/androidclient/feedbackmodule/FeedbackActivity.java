/*
 * Shows a list of feedback entries fetched from the server: either all of them, or only those
 * matching a search term. searchValue picks the request: when it is empty a
 * NetRequest_GetFeedbackList is sent, otherwise a NetRequest_SearchFeedback carries the term.
 * Every reload clears the adapter and then starts an ActivityAsyncTask, and a successful result
 * replaces the adapter's contents. Tapping a row opens FeedbackInfoActivity with that entry's id,
 * and the add button opens AddFeedbackActivity. The refresh button and user-change notifications
 * reload the list with the current search term.
 */
package telderex.project.financialsubsidies.androidclient.feedbackmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.FeedbackInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetFeedbackList;
import telderex.project.financialsubsidies.netinteraction.NetRequest_SearchFeedback;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetFeedbackList;
import telderex.project.financialsubsidies.netinteraction.NetResponse_SearchFeedback;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

public class FeedbackActivity extends SelfManageActivity {
	
	private AndroidAppSetup appSetup=null;
	private UserInfo userInfo=null;
	private Button buttonAddFeedback=null;
	private EditText editSearchValue=null;
	private Button buttonSearch=null;
	private ListView listview=null;
	private FeedbackInfoListViewAdapter adapter=null;
	
	/**
	 * Search term used by every reload, where empty means the full list. Only onCreate and
	 * onButtonClicked_Search set it, so a refresh keeps the last search.
	 */
	private String searchValue="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity__feedback);
	    
	    //变量初始化
	    appSetup=FinancialSubsidiesApplication.getAppSetup();
	    userInfo=FinancialSubsidiesApplication.getUserInfo();
	    
	    // Without app setup or user info the method returns before any view or listener is set up
	    // and before any list request is made.
	    if(appSetup==null||userInfo==null){
	    	fireSelfManageNotify(101,0,0,"");
	    	return;
	    }
	    
	    if(initializeSelfManageCommonButton()==false){
	    	finish();
	    	return;
	    }
	    
	    if(initializeView()==false){
	    	finish();
	    	return;
	    }
	    
	    // The first load is unfiltered.
	    searchValue="";
	    refreshListView();
	}
	
    @Override
    public void onButtonClicked_SelfManageCommonButtonBack(){
    	// Back is ignored while the base class reports that a refresh is waiting.
    	if(isInSelfManageRefreshWaiting()){
    		//正在刷新中，屏蔽掉Back按钮
    		return;
    	}
    	super.onButtonClicked_SelfManageCommonButtonBack();
    }
	
    @Override
    public boolean onSelfManageNotify(int messageID,int param1,int param2,String param3){
    	boolean ret=false;
    	switch(messageID){
    	// A user change reloads the list and still passes the message on to the base class. Logout
    	// closes the screen without the base class seeing it.
    	case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
    		refreshListView();
    		ret=super.onSelfManageNotify(messageID,param1,param2,param3);
    		break;
    	case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
    		finish();
    		ret=true;
    		break;
    	default:
    		ret=super.onSelfManageNotify(messageID,param1,param2,param3);
    	}
    	return ret;
    }
    
    @Override
    public void onButtonClicked_SelfManageCommonButtonRefresh(){
    	// Reloads with the stored searchValue, not with whatever text is in the search box right
    	// now.
    	refreshListView();
    }
    
    private boolean initializeView(){
    	buttonAddFeedback=(Button)findViewById(R.id.feedback__button_addfeedback);
    	if(buttonAddFeedback==null){
    		return false;
    	}
    	buttonAddFeedback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onButtonClicked_AddFeedback();
			}
        });
    	editSearchValue=(EditText)findViewById(R.id.feedback__edit_searchvalue);
    	if(editSearchValue==null){
    		return false;
    	}
    	buttonSearch=(Button)findViewById(R.id.feedback__button_search);
    	if(buttonSearch==null){
    		return false;
    	}
    	buttonSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onButtonClicked_Search();
			}
        });
    	listview=(ListView)findViewById(R.id.feedback__listview);
    	if(listview==null){
    		return false;
    	}
    	// The empty view appears whenever the adapter has no rows, including after a request that
    	// failed.
    	listview.setEmptyView(findViewById(R.id.feedback__list_empty));
    	adapter=new FeedbackInfoListViewAdapter(this);
    	listview.setAdapter(adapter);
    	return true;
    }
    
    /**
     * Because the list is cleared before the request starts, a failed request leaves it empty
     * rather than showing the previous rows.
     */
    private void refreshListView(){
    	removeAllFeedbackInfos();
    	asyncMoreFeedbackInfos();
    }
    
    /**
     * In both branches a missing response, a command code that differs from the request's, or a
     * response code other than 1 makes doTaskBackground return null, and onTaskObjectResult
     * ignores a null result.
     */
    private void asyncMoreFeedbackInfos(){
    	if(searchValue.equals("")){
    		ActivityAsyncTask asyncTask=new ActivityAsyncTask(){
        		@Override
        		protected Object onPrepareTask(){
        			return new NetRequest_GetFeedbackList();
        		}
        		@Override
        		protected Object doTaskBackground(Object taskAction,Integer... params){
        			if(taskAction==null){
        				return null;
        			}
        			NetRequest_GetFeedbackList netRequest=(NetRequest_GetFeedbackList)taskAction;
        			INetResponse netResponse=ClientSocket.sendNetRequest(netRequest);
        			if(netResponse==null){
        				return null;
        			}
        			if(netResponse.getCmdCode()!=netRequest.getCmdCode()){
        				return null;
        			}
        			NetResponse_GetFeedbackList netResponse_GetFeedbackList=(NetResponse_GetFeedbackList)netResponse;
        			if(netResponse_GetFeedbackList.getResponseCode()!=1){
        				return null;
        			}
        			return netResponse_GetFeedbackList;
        		}
        		@Override
        		protected void onTaskObjectResult(Object result){
        			if(result==null){
        				return;
        			}
        			NetResponse_GetFeedbackList netResponse_GetFeedbackList=(NetResponse_GetFeedbackList)result;
        			FeedbackInfo[] array=netResponse_GetFeedbackList.getFeedbackInfoArray();
        			adapter.add(array);
        		}
        	};
        	asyncTask.execute(0);
    	}else{
    		ActivityAsyncTask asyncTask=new ActivityAsyncTask(){
        		@Override
        		protected Object onPrepareTask(){
        			NetRequest_SearchFeedback netRequest=new NetRequest_SearchFeedback();
        			// searchValue is read at the moment the task prepares its request.
        			netRequest.setSearch(searchValue);
        			return netRequest;
        		}
        		@Override
        		protected Object doTaskBackground(Object taskAction,Integer... params){
        			if(taskAction==null){
        				return null;
        			}
        			NetRequest_SearchFeedback netRequest=(NetRequest_SearchFeedback)taskAction;
        			INetResponse netResponse=ClientSocket.sendNetRequest(netRequest);
        			if(netResponse==null){
        				return null;
        			}
        			if(netResponse.getCmdCode()!=netRequest.getCmdCode()){
        				return null;
        			}
        			NetResponse_SearchFeedback netResponse_SearchFeedback=(NetResponse_SearchFeedback)netResponse;
        			if(netResponse_SearchFeedback.getResponseCode()!=1){
        				return null;
        			}
        			return netResponse_SearchFeedback;
        		}
        		@Override
        		protected void onTaskObjectResult(Object result){
        			if(result==null){
        				return;
        			}
        			NetResponse_SearchFeedback netResponse_SearchFeedback=(NetResponse_SearchFeedback)result;
        			FeedbackInfo[] array=netResponse_SearchFeedback.getFeedbackInfoArray();
        			adapter.add(array);
        		}
        	};
        	asyncTask.execute(0);
    	}
    }
    
    private void removeAllFeedbackInfos(){
    	if(adapter==null){
    		return;
    	}
    	adapter.removeAll();
    }
    
    /**
     * Adapter over a private list of FeedbackInfo; each row shows the entry's title and opens that
     * entry when tapped.
     */
    private class FeedbackInfoListViewAdapter extends BaseAdapter{
		private Context context=null;
		private LayoutInflater inflater=null;
		public ArrayList<FeedbackInfo> array=null;
		
		private ImageView imagePic=null;
		private TextView textTitle=null;
		private TextView textSummary=null;
		private TextView textSee=null;
		private TextView textTime=null;
		
		public FeedbackInfoListViewAdapter(Context mContext) {
			context=mContext;
			inflater=LayoutInflater.from(context);
            array=new ArrayList<FeedbackInfo>();
	    }  
	        
	    @Override 
	    public int getCount(){  
	        return array.size(); 
	    }  
	      
	    @Override 
	    public Object getItem(int position){
	        return position; 
	    }  
	        
	    @Override 
	    public long getItemId(int position){
	        return position; 
	    }    
	    
	    /**
	     * Reuses convertView when one is given, otherwise inflates a new row. The click listener
	     * is set again on every bind, so a recycled row opens the entry at its current position
	     * and not the one it showed first. Positions outside the list leave the row unchanged.
	     */
	    @Override  
	    public View getView(final int position,View convertView,ViewGroup parent){
	    	View view=convertView;
	    	if(view==null){
	    		view=inflater.inflate(R.layout.subview__listview_feedbacklist,null);
	    	}
	    	if(view!=null){
	    		if(position>=0&&position<array.size()){
	        		view.setOnClickListener(new View.OnClickListener(){
	       			    @Override
	       			    public void onClick(View v){
	       			    	onClicked_FeedbackInfo(array.get(position).getId());
	       			    }
	       		        });
	    			textTitle=(TextView)view.findViewById(R.id.subview__listview_feedbacklist__text_title);
	    			if(textTitle!=null){
	    				textTitle.setText(array.get(position).getTitle());
	    			}
		    	}
	    	}
	    	return view;
	    }
	    
	    /**
	     * Replaces rather than appends: the list is cleared first, then the non-null entries are
	     * copied in order, so [a, null, b] yields two rows.
	     */
	    public void add(FeedbackInfo[] addFeedbackInfoArray){
        	array.clear();
	    	if(addFeedbackInfoArray==null){
	    		return;
	    	}
	    	int size=addFeedbackInfoArray.length;
	    	if(size<=0){
	    		return;
	    	}
	    	for(int i=0;i<size;i++){
	    		if(addFeedbackInfoArray[i]!=null){
	    			array.add(addFeedbackInfoArray[i]);
	    		}
	    	}
	    	notifyDataSetChanged();
	    }
	    
	    public void removeAll(){
	    	array.clear();
	    	notifyDataSetChanged();
	    }
	    
	    /**
	     * Keeps at most the first ten characters. Null gives an empty string, a string of ten
	     * characters or fewer comes back unchanged, and a nineteen-character string is cut to its
	     * first ten.
	     */
	    public String timeOnlyDate(String src){
	    	if(src==null){
	    		return "";
	    	}
	    	if(src.length()<=10){
	    		return src;
	    	}
	    	return src.substring(0,10);
	    }
    }
    
    /**
     * Ids of zero or below are ignored; any other id goes to FeedbackInfoActivity as a long extra
     * under the key "id".
     */
    private void onClicked_FeedbackInfo(long feedbackInfoID){
    	if(feedbackInfoID<=0){
    		return;
    	}
    	Intent intent=new Intent(this,FeedbackInfoActivity.class);
    	intent.putExtra("id",feedbackInfoID);
    	startActivity(intent);
    }
    
    /**
     * The trimmed box text becomes the new search term. Blank or whitespace-only input becomes
     * empty, which reloads the full list.
     */
    private void onButtonClicked_Search(){
    	searchValue="";
    	searchValue=editSearchValue.getText().toString();
    	if(searchValue==null){
    		searchValue="";
    	}
    	searchValue=searchValue.trim();
    	refreshListView();
    }
    
    private void onButtonClicked_AddFeedback(){
    	Intent intent=new Intent(this,AddFeedbackActivity.class);
    	startActivity(intent);
    }
    
    /**
     * Page tracking: onPause ends, and onResume starts, a page named after this activity, each
     * paired with the agent's session pause or resume.
     */
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPageEnd("FeedbackActivity");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
        MobclickAgent.onPageStart("FeedbackActivity");
        MobclickAgent.onResume(this);
    }
}
