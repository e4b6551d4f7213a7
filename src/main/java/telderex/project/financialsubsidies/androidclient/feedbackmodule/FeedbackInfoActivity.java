/*
 * Shows one feedback entry, chosen by the id in the launching intent, in three text views for its
 * title, question and answer. onCreate checks the application-wide setup and user, reads the id,
 * binds the views and then calls refreshView. refreshView builds a GetFeedbackInfo request, sends
 * it through ClientSocket inside an ActivityAsyncTask and, on a successful reply, writes the
 * entry's fields into the views. The same refresh runs again when the refresh button is pressed or
 * a user-change notification arrives, and a logout notification closes the screen. onPause and
 * onResume report page end and start to MobclickAgent analytics.
 */
package telderex.project.financialsubsidies.androidclient.feedbackmodule;

import android.content.Intent;
import android.os.Bundle;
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
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetFeedbackInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetFeedbackInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class FeedbackInfoActivity extends SelfManageActivity{
	/**
	 * Extra key the caller must set to a positive long feedback id; a missing key or a value of 0
	 * or less makes onCreate finish the activity.
	 */
	public final static String STRING_INTENT_ID = "id";

	private long id = 0;
	/**
	 * Last fetched entry; cleared at the start of every refresh and set only from a response that
	 * passed all checks.
	 */
	private FeedbackInfo feedbackInfo = null;
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textTitle = null;
	private TextView textFeedbackTitle = null;
	private TextView textFeedbackQuestion = null;
	private TextView textFeedbackAnswer = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__feedbackinfo);
		
		// Resets state so that the id and entry checks below start from known values.
		id = 0;
		feedbackInfo = null;
		
		//获取当前应用设置
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		// Both application-level objects are required; when either is missing the activity raises
		// notification 101 to the self-managing base and stops setup here without finishing.
		if (appSetup==null | userInfo == null)
		{
			this.fireSelfManageNotify(101, 0,0, "");
			return;
		}
		
		//得到Intent中传递进来的参数
		Intent intent = this.getIntent();
		if (intent!=null && intent.hasExtra(FeedbackInfoActivity.STRING_INTENT_ID))
		{
			// getLongExtra falls back to 0 when the value is not a long, so that case is caught by
			// the id check below.
			this.id = intent.getLongExtra(FeedbackInfoActivity.STRING_INTENT_ID, 0);
		}
		if (this.id<=0)
		{
			finish();
			return;
		}
		
		//执行按钮初始化
		if (!this.initializeSelfManageCommonButton()){finish();return;}
		
		//执行标题的初始化
		this.textTitle = (TextView) this.findViewById(R.id.feedbackinfo__title);
		// Every view lookup must succeed before refreshView runs, because the task result writes
		// into the three text fields without checking them again.
		if (this.textTitle==null){finish();return;}
		
		//执行显示视图初始化
		if (!this.initializeView()){finish();return;}

		//刷新显示视图
		this.refreshView();
	}

	public void onButtonClicked_SelfManageCommonButtonBack(){
		// While the base class reports a refresh wait in progress, the common back button does
		// nothing.
		if (this.isInSelfManageRefreshWaiting() == false)
		{
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String data){
		switch (notifyMessage)
		{
		// A user change re-requests the same entry and then still lets the base class handle the
		// message.
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			//刷新后仍交由父类处理该通知
			this.refreshView();
			return super.onSelfManageNotify(notifyMessage, param1, param2, data);
		// Logout closes this screen and reports the message as handled, so the base class does not
		// see it.
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			return true;
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, data);
	}

	public void onButtonClicked_SelfManageCommonButtonRefresh(){
		this.refreshView();
	}
	

	//执行各个显示文本框的初始化
	private boolean initializeView(){
		this.textFeedbackTitle = (TextView) this.findViewById(R.id.feedbackinfo__text_title);
		if (this.textFeedbackTitle==null){return false;}
		this.textFeedbackQuestion = (TextView) this.findViewById(R.id.feedbackinfo__text_question);
		if (this.textFeedbackQuestion==null){return false;}
		this.textFeedbackAnswer = (TextView) this.findViewById(R.id.feedbackinfo__text_answer);
		if (this.textFeedbackAnswer==null){return false;}
		
		return true;
	}
	//根据id发送向服务器请求FeedbackInfo详细信息，刷新反馈视图
	private void refreshView(){
		// The old entry is dropped before the request, so after a failed fetch feedbackInfo is
		// null while the text views keep whatever they last showed.
		this.feedbackInfo = null;
		if (this.id<=0){return;}
		
		new ActivityAsyncTask(){
			@Override
			protected Object onPrepareTask() {
				// The request object returned here is what the background step receives as
				// taskAction.
				NetRequest_GetFeedbackInfo request = new NetRequest_GetFeedbackInfo();
				request.setId(FeedbackInfoActivity.this.id);
				return request;
			}
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				if (taskAction==null){return null;}
				INetResponse netResp = ClientSocket.sendNetRequest((NetRequest_GetFeedbackInfo)taskAction);
				// Each failure returns a message string instead of the response: a null reply, a
				// reply whose command code differs from the request's, or a response code other
				// than 1, the last with the server's error info appended.
				if (netResp==null){return "\u83b7\u53d6\u95ee\u9898\u89e3\u7b54\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";}
				if (netResp.getCmdCode()!=((NetRequest_GetFeedbackInfo)taskAction).getCmdCode()){return "\u83b7\u53d6\u95ee\u9898\u89e3\u7b54\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";}
				NetResponse_GetFeedbackInfo response = (NetResponse_GetFeedbackInfo) netResp;
				if (response.getResponseCode()!=1){return "\u83b7\u53d6\u95ee\u9898\u89e3\u7b54\u5931\u8d25\uff01\u9519\u8bef\u539f\u56e0\uff1a"+response.getErrorInfo();}
				return response;
			}
			@Override
			protected void onTaskObjectResult(Object result) {
				// Copies the entry's title, question and answer into the three views; a response
				// without an entry leaves them unchanged.
				if (result==null){return;}
				FeedbackInfoActivity.this.feedbackInfo = null;
				FeedbackInfoActivity.this.feedbackInfo = ((NetResponse_GetFeedbackInfo)result).getFeedbackInfo();
				if (FeedbackInfoActivity.this.feedbackInfo==null){return;}
				FeedbackInfoActivity.this.textFeedbackTitle.setText(FeedbackInfoActivity.this.feedbackInfo.getTitle());
				FeedbackInfoActivity.this.textFeedbackQuestion.setText(FeedbackInfoActivity.this.feedbackInfo.getQuestion());
				FeedbackInfoActivity.this.textFeedbackAnswer.setText(FeedbackInfoActivity.this.feedbackInfo.getAnswer());
			}
		}.execute(0);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page and session reporting for the analytics library, paired with onResume below under
		// the same page name.
		MobclickAgent.onPageEnd("FeedbackInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackInfoActivity");
		MobclickAgent.onResume(this);
	}
}
