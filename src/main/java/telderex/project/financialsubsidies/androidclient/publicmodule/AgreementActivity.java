/*
 * Loads the terms-of-use news item from the server and shows its title in a text view and its HTML
 * body in a WebView. onCreate checks the application globals and the shared buttons and binds the
 * views, then calls refreshView. refreshView runs an ActivityAsyncTask: a request is built on the
 * calling side, sent through ClientSocket in the background, and the result is rendered back on
 * the activity. The refresh button and a user-change notification both rerun the same load. A
 * logout notification closes the screen.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.NewsInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class AgreementActivity extends SelfManageActivity {

	private NewsInfo newsInfo = null;
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textTitle = null;
	private TextView textNewsTitle = null;
	private WebView webview = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity__agreement);

		newsInfo = null;
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		// Unlike AboutActivity, the globals are checked before the common buttons are initialized.
		// A missing global raises notification 101 and returns without finishing.
		if (appSetup == null || userInfo == null) {
			this.fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		if (this.initializeSelfManageCommonButton() == false) {
			this.finish();
			return;
		}

		// The header title view is looked up only to require that it exists. A layout without it
		// ends the activity.
		textTitle = (TextView)findViewById(R.id.agreement__title);
		if (textTitle == null) {
			this.finish();
			return;
		}
		
		if (this.initializeView() == false) {
			this.finish();
			return;
		}
		
		this.refreshView();
	}

	/**
	 * Back is swallowed while the base class reports a refresh in progress, so the screen cannot
	 * close under a running load.
	 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		if (this.isInSelfManageRefreshWaiting()) {
			return;
		}
		super.onButtonClicked_SelfManageCommonButtonBack();
	}

	/**
	 * A user change reloads the item and then still passes the message to the base class. A logout
	 * finishes the screen and reports the message as handled without calling the base class.
	 */
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String param3) {
		switch (notifyMessage) {
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			this.refreshView();
			break;
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			this.finish();
			return true;
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, param3);
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		this.refreshView();
	}
	
	/**
	 * Both views must be present or onCreate finishes. The WebView is set to decode UTF-8 and to
	 * run JavaScript, because the loaded body is arbitrary HTML from the server.
	 */
	private boolean initializeView() {

		textNewsTitle = (TextView)findViewById(R.id.agreement__text_title);
		if (textNewsTitle == null)
			return false;

		webview = (WebView)findViewById(R.id.agreement__webview);
		if (webview == null)
			return false;
		
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true);//设置支持javascript脚本
		webview.setWebViewClient(new WebViewClient()); //加上这一句，就不会跳到系统自带的浏览器中去
		
		return true;
	}

	/**
	 * newsInfo is cleared first, so until a new result arrives the field no longer refers to the
	 * previous item. The views keep their old text until the callback overwrites them.
	 */
	private void refreshView() {

		newsInfo = null;
		ActivityAsyncTask newsAsyncTask = new ActivityAsyncTask() {

				@Override
				protected Object onPrepareTask()
				{
					NetRequest_GetNewsInfo request = new NetRequest_GetNewsInfo();
					// news item holding the terms of use and privacy policy
					request.setId(StaticDataDefines.CONST_NEWSID_AGREEMENT);
					return request;
				}
				
				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					Object taskResult = null;
					NetRequest_GetNewsInfo request = (NetRequest_GetNewsInfo)taskAction;
					if (request == null)
						return taskResult;
					
					INetResponse response = ClientSocket.sendNetRequest(request);
					if (response == null) {
						taskResult = "\u83b7\u53d6\u4f7f\u7528\u6761\u6b3e\u548c\u9690\u79c1\u653f\u7b56\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";
						return taskResult;
					}
					
					if (response.getCmdCode() != request.getCmdCode()) {
						taskResult = "\u83b7\u53d6\u4f7f\u7528\u6761\u6b3e\u548c\u9690\u79c1\u653f\u7b56\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";
						return taskResult;
					}
					
					NetResponse_GetNewsInfo netResponse = (NetResponse_GetNewsInfo)response;
					if (netResponse.getResponseCode() != 1) {
						taskResult = "\u83b7\u53d6\u4f7f\u7528\u6761\u6b3e\u548c\u9690\u79c1\u653f\u7b56\u5931\u8d25\uff01\u9519\u8bef\u539f\u56e0\uff1a" + netResponse.getErrorInfo();
						return taskResult;
					}
					
					taskResult = netResponse;
					return taskResult;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					// A null result, which the background step returns only for a null request,
					// leaves the views as they were.
					if (result == null) {
						return;
					}
					
					newsInfo = null;
					NetResponse_GetNewsInfo netResponse = (NetResponse_GetNewsInfo)result;
					newsInfo = netResponse.getNewsInfo();
					// A response without a news item also leaves the title and page unchanged.
					if (newsInfo == null) {
						return;
					}
					
					textNewsTitle.setText(newsInfo.getTitle());

					// The stored content is only a body fragment, so it is wrapped in a minimal
					// HTML page with a UTF-8 meta tag before it is loaded.
					String tempString = "<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n</head>\r\n<body>\r\n";
					tempString += newsInfo.getContent();
					tempString += "\r\n</body>\r\n</html>";
					// A null base URL and history URL are passed, so relative links in the content
					// have no base to resolve against.
					webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
				}
			};
		newsAsyncTask.execute(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AgreementActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AgreementActivity");
		MobclickAgent.onResume(this);
	}



}
