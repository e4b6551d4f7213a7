/*
 * Shows one news article fetched by its id, which arrives in the launching Intent along with an
 * optional section name, title colour and push-notification details. onCreate reads and normalises
 * those extras, binds the views and the share popup, and then calls refreshView. refreshView
 * starts a GetNewsInfoTask, which sends the request on a background thread and renders the reply
 * into the native text views and a WebView page. The share actions read the newsInfo field that
 * this task fills, so they do nothing until a load has succeeded. The fields hold state shared by
 * all of these steps.
 */
package telderex.project.financialsubsidies.androidclient.newsmodule;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.publicmodule.ShareSelfManageActivity;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.NewsInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class CommonNewsInfoActivity extends ShareSelfManageActivity {
	public final static String STRING_INTENT_TYPE = "Type";
	public final static String STRING_INTENT_TYPENAME = "TypeName";
	public final static String STRING_INTENT_ID = "id";
	public final static String STRING_INTENT_FROMPUSH = "frompush";
	public final static String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";
	public final static String STRING_INTENT_TITLECOLOR = "TitleColor";

	/**
	 * Launch state taken from the Intent. pushNotifyId is only kept when fromPush is true, and
	 * titleColor 0 means the layout's own background colours stay in place.
	 */
	private boolean fromPush = false;
	private int pushNotifyId = 0;
	private int type = 0;
	private String typeName = "";
	private long id = 0;
	private NewsInfo newsInfo = null;
	private int titleColor = 0;

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;

	private TextView textTitle = null;
	private FrameLayout layoutTitle = null;
	private LinearLayout layoutSubTitle = null;
	private Button buttonShare = null;

	private TextView textNewsTitle = null;
	private TextView textNewsSee = null;
	private TextView textNewsSourceTime = null;
	private WebView webview = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__commonnewsinfo);

		// Every field is reset before the Intent is read, so any extra that is missing falls back
		// to these defaults.
		fromPush = false;
		pushNotifyId = 0;
		type = 0;
		typeName = "";
		id = 0;
		newsInfo = null;
		titleColor = 0;
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		if((appSetup==null)||(userInfo==null)){
			this.fireSelfManageNotify(101, 0, 0, "");
			return;
		}

		Intent intent = getIntent();
		if(intent!=null){
			if (intent.hasExtra(STRING_INTENT_TYPE)) {
				this.type = intent.getIntExtra(STRING_INTENT_TYPE, 0);
			}
			if (intent.hasExtra(STRING_INTENT_TYPENAME)) {
				this.typeName = intent.getStringExtra(STRING_INTENT_TYPENAME);
			}
			if (intent.hasExtra(STRING_INTENT_ID)) {
				this.id = intent.getLongExtra(STRING_INTENT_ID, 0);
			}
			if (intent.hasExtra(STRING_INTENT_FROMPUSH)) {
				this.fromPush = intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
			}
			if (intent.hasExtra(STRING_INTENT_PUSHNOTIFYID)) {
				this.pushNotifyId = intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
			}
			if (intent.hasExtra(STRING_INTENT_TITLECOLOR)) {
				this.titleColor = intent.getIntExtra(STRING_INTENT_TITLECOLOR, 0);
			}
			// A notification id sent without the push flag is dropped, so removeNotification never
			// cancels a notification for a normal launch.
			if(!fromPush){
				pushNotifyId = 0;
			}
		}

		if(type<0){
			type = 0;
		}
		if(typeName==null){
			typeName = "";
		}
		typeName = typeName.trim();
		// Without a positive id there is nothing to load and every share URL would be invalid, so
		// the activity closes at once.
		if(id<=0){
			this.finish();
			return;
		}

		if(!this.initializeSelfManageCommonButton()){
			this.finish();
			return;
		}

		layoutTitle = (FrameLayout)findViewById(R.id.commonnewsinfo__layout_title);
		if(layoutTitle==null){
			this.finish();
			return;
		}
		
		layoutSubTitle = (LinearLayout)findViewById(R.id.commonnewsinfo__layout_subtitle);
		if(layoutSubTitle==null){
			this.finish();
			return;
		}
		if(this.titleColor!=0){
			layoutTitle.setBackgroundColor(this.titleColor);
			layoutSubTitle.setBackgroundColor(this.titleColor);
		}

		textTitle = (TextView)findViewById(R.id.commonnewsinfo__title);
		if(textTitle==null){
			this.finish();
			return;
		}
		if(!typeName.equals("")){
			textTitle.setText(typeName);
		}

		// initializeView must run before initializePopup, because it is what assigns buttonShare,
		// which is passed in as the popup anchor.
		if(!initializeView()){
			this.finish();
			return;
		}

		initializeShare();
		if(!this.initializePopup(buttonShare)){
			this.finish();
			return;
		}

		// The first load starts only after every view has been found, because the task result
		// writes straight into those views.
		refreshView();
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// The back button is ignored while a refresh is pending, so the activity is not closed
		// under a running load.
		if(!this.isInSelfManageRefreshWaiting()){
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int value1,int value2, String text) {
		boolean result = false;
		// On a user change the page reloads and then falls through, so the base class still
		// handles the message. On logout the activity closes and the message is marked as handled
		// without reaching the base class.
		switch (notifyMessage) {
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshView();
			// falls through to the default handling
		default:
			result = super.onSelfManageNotify(notifyMessage, value1, value2,text);
			break;
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			CommonNewsInfoActivity.this.finish();
			result = true;
			break;
		}
		return result;
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		refreshView();
	}
	
	/**
	 * Finds the share button, the three header text views and the WebView. It returns false as
	 * soon as any of them is missing, and onCreate then finishes the activity.
	 */
	private boolean initializeView(){
		boolean result=false;
		buttonShare = (Button)findViewById(R.id.commonnewsinfo__button_share);
		if(buttonShare==null){
			return result;
		}
		buttonShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				onButtonClicked_Share();
			}
		});

		textNewsTitle = (TextView)findViewById(R.id.commonnewsinfo__text_title);
		if(textNewsTitle==null){
			return result;
		}
		textNewsSee = (TextView)findViewById(R.id.commonnewsinfo__text_see);
		if(textNewsSee==null){
			return result;
		}
		textNewsSourceTime = (TextView)findViewById(R.id.commonnewsinfo__text_sourcetime);
		if(textNewsSourceTime==null){
			return result;
		}
		webview = (WebView)findViewById(R.id.commonnewsinfo__webview);
		if(webview==null){
			return result;
		}
		// The UTF-8 default matches both the charset meta tag and the encoding passed to
		// loadDataWithBaseURL. Installing a plain WebViewClient makes link clicks load inside this
		// WebView rather than handing them to another app.
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());

		result = true;
		return result;
	}
	
	/**
	 * Clearing newsInfo first turns the share actions off until the new reply arrives. When the
	 * activity came from a push, the matching notification is cancelled on each refresh.
	 */
	private void refreshView(){
		if(fromPush){
			removeNotification();
		}
		newsInfo = null;
		if(id<=0){
			return;
		}

		GetNewsInfoTask task = new GetNewsInfoTask();
		task.execute(0);
	}

	@Override
	protected void doOnClicked_Collect() {

	}
	@Override
	protected void doOnClicked_Share_WeChat() {
		// Sharing needs both a valid id and a loaded article. The title comes from the article,
		// and the link is the news-content page URL with the id appended.
		if((id>0)&&(newsInfo!=null)){
			shareWeChat(newsInfo.getTitle(),"http://203.0.113.10:6009/NewsContent.aspx?id="+DataTypeHelper.longToString(id));
		}
	}
	@Override
	protected void doOnClicked_Share_WeChatFriends() {
		if((id>0)&&(newsInfo!=null)){
			shareWeChatFriends(newsInfo.getTitle(),"http://203.0.113.10:6009/NewsContent.aspx?id="+DataTypeHelper.longToString(id));
		}
	}
	@Override
	protected void doOnClicked_Share_SinaWeibo() {
		if((id>0)&&(newsInfo!=null)){
			shareSinaWeibo(newsInfo.getTitle(),"http://203.0.113.10:6009/NewsContent.aspx?id="+DataTypeHelper.longToString(id));
		}
	}
	
	private void onButtonClicked_Share(){
		onClicked_Share();
	}
	
	/**
	 * onPrepareTask builds the request and hands it to doTaskBackground as action.
	 * doTaskBackground returns either the response object or an error message string, and
	 * onTaskObjectResult receives that value.
	 */
	private class GetNewsInfoTask extends SelfManageActivity.ActivityAsyncTask{
		@Override
		protected Object onPrepareTask() {
			NetRequest_GetNewsInfo netRequest = new NetRequest_GetNewsInfo();
			netRequest.setId(id);
			return netRequest;
		}
		@Override
		protected Object doTaskBackground(Object action, Integer... params) {
			if(action==null){
				return null;
			}
			NetRequest_GetNewsInfo request = (NetRequest_GetNewsInfo)action;
			INetResponse response = ClientSocket.sendNetRequest(request);
			if(response==null){
				return "获取信息失败！网络通讯失败！";
			}
			// A reply whose command code differs from the request's is treated as a communication
			// failure before the cast to NetResponse_GetNewsInfo.
			if(response.getCmdCode()!=request.getCmdCode()){
				return "获取信息失败！网络通讯失败！";
			}
			NetResponse_GetNewsInfo newsInfoResponse = (NetResponse_GetNewsInfo)response;
			// Only a response code of 1 counts as success; any other code returns a message that
			// includes the server's error info.
			if(newsInfoResponse.getResponseCode()!=1){
				return "获取信息失败！错误原因："+newsInfoResponse.getErrorInfo();
			}			
			return newsInfoResponse;
		}
		@Override
		protected void onTaskObjectResult(Object result) {
			if(result!=null){
				newsInfo = null;
				newsInfo = ((NetResponse_GetNewsInfo)result).getNewsInfo();
				if(newsInfo!=null){
					// header table drawn in the title colour above the news body
					String tempTitle = "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#"
							+String.format("%06x", titleColor&0x00ffffff)
							+"\" >";
					tempTitle += "<tr><td height=\"5\" ></td></tr>";

					tempTitle += "<tr><td align=\"center\" colspan=\"2\" >";
					tempTitle+= "<div align=\"center\" style=\"";
					tempTitle+= "padding-left:10px;padding-right:10px;padding-top:5px;padding-bottom:2px;";
					tempTitle+= "font-size:18px;vertical-align:middle;";				
					tempTitle+= "\">";
					tempTitle+= "<font color=\"#ffffff\">";
					// The title and the date are HTML-encoded because they are placed inside
					// markup. String.valueOf turns a null title into visible text instead of
					// throwing.
					tempTitle+= TextUtils.htmlEncode(String.valueOf(newsInfo.getTitle()));
					tempTitle+= "</font>";
					tempTitle+= "</div>";
					tempTitle+= "</td></tr>";

					tempTitle += "<tr><td align=\"left\" width=\"40%\" >";
					tempTitle+= "<div align=\"left\" style=\"";
					tempTitle+= "padding-left:20px;padding-right:5px;padding-top:5px;padding-bottom:2px;";
					tempTitle+= "font-size:14px;";				
					tempTitle+= "\">";
					tempTitle+= "<font color=\"#f0f0f0\">";
					tempTitle+= "阅读: "+DataTypeHelper.intToString(newsInfo.getSee())+"次";
					tempTitle+= "</font>";
					tempTitle+= "</div>";
					tempTitle+= "</td>";
					tempTitle+= "<td align=\"right\" >";
					tempTitle+= "<div align=\"right\" style=\"";
					tempTitle+= "padding-right:20px;padding-left:5px;padding-top:5px;padding-bottom:2px;";
					tempTitle+= "font-size:14px;";				
					tempTitle+= "\">";
					tempTitle+= "<font color=\"#f0f0f0\">";
					tempTitle+= "发布时间: "+TextUtils.htmlEncode(timeOnlyDate(newsInfo.getTime()));
					tempTitle+= "</font>";
					tempTitle+= "</div>";
					tempTitle+= "</td>";
					tempTitle+= "</tr >";

					tempTitle += "<tr><td height=\"5\" ></td></tr>";

					tempTitle+="</table>";

					// The native header views are filled from the same article as the HTML header.
					// This view also shows the source, which the HTML header leaves out.
					textNewsTitle.setText(newsInfo.getTitle());
					textNewsSee.setText(DataTypeHelper.intToString(newsInfo.getSee())+"次");
					textNewsSourceTime.setText(newsInfo.getSource()+"   发布时间:"+timeOnlyDate(newsInfo.getTime()));
					String content = "<html>\r\n"
							+ "<head>\r\n"
							+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n"
							+ "</head>\r\n"
							+ "<body leftmargin=\"0\" rightmargin=\"0\" topmargin=\"0\">\r\n"
							+ tempTitle
							+ "<div style=\"padding-left:5px;padding-top:2px;padding-bottom:5px;\">"+newsInfo.getContent()+"</div>"
							+ "\r\n</body>\r\n"
							+ "</html>";
					// The header table and the article body are joined into one document, which is
					// loaded with a null base URL as UTF-8 HTML.
					webview.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
				}
			}
		}
	}
	
	/**
	 * This checks fromPush and a positive id a second time, so it is harmless if called from
	 * anywhere else. The id is the one that was passed in with the push launch.
	 */
	private void removeNotification(){
		if(fromPush){
			if(pushNotifyId>0){
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
				if(notificationManager!=null){
					notificationManager.cancel(pushNotifyId);
				}
			}
		}
	}
	
	/**
	 * Keeps only the part of a timestamp before the first space, within its first 10 characters.
	 * For example, "abc def" becomes "abc", and a string with no space inside its first 10
	 * characters is just cut to those 10. A null input gives an empty string.
	 */
	public String timeOnlyDate(String src){
		String result = "";
		if(src==null){
			return result;
		}
		// Cutting to 10 characters comes before trim, so leading spaces use up part of that
		// length.
		if(src.length()>10){
			src = src.substring(0, 10);
		}
		src = src.trim();
		if(!src.equals("")){
			int pos = src.indexOf(' ');
			if((pos>0)&&(pos<src.length())){
				src = src.substring(0, pos);
			}
		}
		return src;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and page-start calls use the same name, so the MobclickAgent analytics
		// library can pair them into one visit to this screen.
		MobclickAgent.onPageEnd("CommonNewsInfoActivity");
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommonNewsInfoActivity");
	    MobclickAgent.onResume(this);
	}
}
