/*
 * Shows the text of one bank transfer entry in a window narrower than the display. onCreate sizes
 * the window, checks the shared setup and user, and reads the Content extra passed by
 * BankTransferActivity. It trims that text and puts it in the single text view. A logout notice
 * closes the screen.
 */
package telderex.project.financialsubsidies.androidclient.banktransfermodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class BankTransferInfoActivity extends SelfManageActivity {

	//变量成员::
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textContent = null;

	private String content = "";

	//常量成员::
	public static final String STRING_INTENT_CONTENT = "Content";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__banktransferinfo);
		
		//设置大小!!!
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Width is 90% of the display width, e.g. 1080 pixels gives 972.
		p.width = (int)(d.getWidth()*0.9);
		getWindow().setAttributes(p);
		
		if(initializeSelfManageCommonButton()==false) {
			//出错
			this.finish();
			return;
		}
		
		//初始化变量内容::
		content = ""; //默认..
		
		//获取全局变量::
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		// Without the shared setup or user, the screen sends notify 101 and returns with its text
		// view still unbound.
		if(appSetup == null || userInfo == null) {
			
			// Main
			fireSelfManageNotify(101, 0, 0, "");
			
			return;
		}
		
		Intent intent = getIntent();
		// BankTransferActivity fills this extra with a row's summary text.
		if(intent != null && intent.hasExtra(STRING_INTENT_CONTENT)==true) {
			content = intent.getStringExtra(STRING_INTENT_CONTENT);
		}
		if(content == null) content = "";
		content = content.trim();
		
		do {
			//设置通用按钮::
			if(initializeSelfManageCommonButton()==false) {
				//出错
				this.finish();
				break;
			}
			
			//初始化界面::
			if(initializeView()==false) {
				//出错
				this.finish();
				break;
			}
			
			//刷新显示::
			refreshView();
		}while(false);
	}

	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString) {
		
		switch(notifyMessage) {
		// Logout finishes this screen and the message is not passed on.
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			//直接返回上一级, 上面会重启!
			this.finish();
			return true;

		default:
			break;
			
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
	}
	
	private boolean initializeView() {
		
		textContent = (TextView)findViewById(R.id.banktransferinfo__text_content);
		if(textContent == null) return false;
		
		return true;
	}
	
	private void refreshView() {
		
		// Runs only after initializeView has found textContent, so the view is bound here.
		textContent.setText(content);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// 页面结束统计
		MobclickAgent.onPageEnd("BankTransferInfoActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// 开始页面统计
		MobclickAgent.onPageStart("BankTransferInfoActivity");
		MobclickAgent.onResume(this);
	}
}
