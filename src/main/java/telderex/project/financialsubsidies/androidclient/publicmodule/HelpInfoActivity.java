/*
 * Loads one help entry by the id passed in the launching intent and shows its title and HTML
 * content. onCreate checks the app setup and user, reads the id, binds the views and calls
 * refreshView; the refresh button and a user change also run it. refreshView sends the request in
 * an ActivityAsyncTask. On success, the title goes into a TextView and the content, wrapped in a
 * minimal UTF-8 HTML page, goes into a WebView. A logout closes the screen.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Intent;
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
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsInfo;
import telderex.selfmanageactivity.SelfManageActivity;

//帮助界面——内容显示页面
public class HelpInfoActivity extends SelfManageActivity {

	/**
	 * Intent extra key under which callers such as HelpActivity put the entry id as a long.
	 */
	public final static String STRING_INTENT_ID = "id";

	/**
	 * Entry to load; onCreate finishes the activity unless the intent supplies a value above 0.
	 */
	private long id = 0;

	private NewsInfo newsInfo = null;

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;

	private TextView textTitle = null;



	private TextView textNewsTitle = null;

	private WebView webview = null;

	//当onCreate启动
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__helpinfo);

		id = 0;

		newsInfo = null;

		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		// Without both the app setup and the user info, notify 101 is raised and the screen is
		// left unbuilt; the id is never read.
		if ((appSetup == null) || (userInfo == null)) {
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(HelpInfoActivity.STRING_INTENT_ID)) {
				// getLongExtra falls back to 0, so a missing or zero id leaves id at 0, and the
				// next check closes the screen.
				id = intent.getLongExtra(HelpInfoActivity.STRING_INTENT_ID, 0);
			}
		}

		if (id <= 0) {
			finish();
			return;
		}

		if (!initializeSelfManageCommonButton()) {
			finish();
			return;
		}

		textTitle = (TextView)this.findViewById(R.id.helpinfo__title);
		if (textTitle == null) {
			finish();
			return;
		}

		if (!initializeView()) {
			finish();
			return;
		}

		refreshView();
	}

	//当选“后退”键触发的事件的切换
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		if (isInSelfManageRefreshWaiting()) {
			return;
		}

		super.onButtonClicked_SelfManageCommonButtonBack();
	}

	//判断是否响应通知
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1,
			int param2, String param3) {
		boolean handled = false;

		switch (notifyMessage) {
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshView();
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
		refreshView();
	}

	//视图的初始化
	private boolean initializeView() {
		textNewsTitle = (TextView)this.findViewById(R.id.helpinfo__text_title);
		if (textNewsTitle == null) {
			return false;
		}

		webview = (WebView)this.findViewById(R.id.helpinfo__webview);
		if (webview == null) {
			return false;
		}

		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript is enabled for the loaded content. Setting a plain WebViewClient keeps link
		// navigation inside this WebView instead of handing it to another app.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());

		return true;
	}

	//重新加载帮助内容
	private void refreshView() {
		// Cleared before the request so that it holds only the entry from the latest successful
		// response.
		newsInfo = null;

		if (id <= 0) {
			return;
		}

		//APP获取新闻
		SelfManageActivity.ActivityAsyncTask myAsyncTask = new SelfManageActivity.ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetNewsInfo request = new NetRequest_GetNewsInfo();

				request.setId(id);

				return request;
			}

			// Failures return a fixed message string: one for no response or a mismatched command
			// code, and another with the server's error info appended when the response code is
			// not 1. Only a successful response is returned as the response object.
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				Object taskResult = null;

				if (taskAction == null) {
					return taskResult;
				}

				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetNewsInfo)taskAction);
				if (netResponse == null) {
					taskResult = "\u83b7\u53d6\u5e2e\u52a9\u4fe1\u606f\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";
					return taskResult;
				}

				if (netResponse.getCmdCode() != ((NetRequest_GetNewsInfo)taskAction).getCmdCode()) {
					taskResult = "\u83b7\u53d6\u5e2e\u52a9\u4fe1\u606f\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";
					return taskResult;
				}

				taskResult = netResponse;
				if (((NetResponse_GetNewsInfo)taskResult).getResponseCode() != 1) {
					taskResult = "\u83b7\u53d6\u5e2e\u52a9\u4fe1\u606f\u5931\u8d25\uff01\u9519\u8bef\u539f\u56e0\uff1a" + ((NetResponse_GetNewsInfo)taskResult).getErrorInfo();
				}

				return taskResult;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				if (result == null) {
					return;
				}

				HelpInfoActivity.this.newsInfo = null;

				HelpInfoActivity.this.newsInfo = ((NetResponse_GetNewsInfo)result).getNewsInfo();

				// A response without an entry leaves the title and the WebView showing whatever
				// they held before.
				if (HelpInfoActivity.this.newsInfo == null) {
					return;
				}

				HelpInfoActivity.this.textNewsTitle.setText(HelpInfoActivity.this.newsInfo.getTitle());

				// The content is inserted unescaped as the page body, so it must already be an
				// HTML fragment. The meta charset and the utf-8 argument keep non-ASCII text
				// decoded correctly.
				String tempString = "<html>\r\n"
					+ "<head>\r\n"
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n"
					+ "</head>\r\n"
					+ "<body>\r\n"
					+ HelpInfoActivity.this.newsInfo.getContent()
					+ "\r\n</body>\r\n"
					+ "</html>";
				HelpInfoActivity.this.webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
			}
		};
		myAsyncTask.execute(0);
	}

	//停止视图、模式
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("HelpInfoActivity");
		MobclickAgent.onPause(this);
	}

	//重启视图、模式
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("HelpInfoActivity");
		MobclickAgent.onResume(this);
	}
}
