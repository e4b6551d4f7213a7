/*
 * A screen that asks the server to send a new password for the number typed in. onCreate sets the
 * layout, sets up the common buttons, reads the shared setup and user data, and binds the field
 * and Submit button. Submit trims the input and, if it is not blank, runs an ActivityAsyncTask. In
 * that task, onPrepareTask builds the request, doTaskBackground sends it through ClientSocket and
 * returns either the response or an error message, and onTaskObjectResult handles what comes back.
 * Logout notifications close the screen.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_ForgetPassword;
import telderex.project.financialsubsidies.netinteraction.NetResponse_ForgetPassword;
import telderex.selfmanageactivity.SelfManageActivity;

public class ForgetPasswordActivity extends SelfManageActivity {

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private EditText editUserName = null;
	private Button buttonSubmit = null;
	
	/**
	 * Trimmed input, set just before the task starts and read by onPrepareTask.
	 */
	private String userName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__forgetpassword);
		
		userName = "";
		
		boolean result = initializeSelfManageCommonButton();
		if (!result) {
			finish();
			return;
		}
		
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		
		// Here the screen notifies but does not finish, and the views are left unbound.
		if (appSetup==null || userInfo==null) {
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		result = initializeView();
		if (result==false) {
			finish();
			return;
		}
		refreshView();
	}
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String param3) {
		// Logout finishes the screen and is consumed here. A user change clears the field and then
		// falls through to default, so the base class handles it too. Every other message goes to
		// the base class.
		boolean result = false;
		switch (notifyMessage) {
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			result = true;
			break;
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshView();
		default:
			result = super.onSelfManageNotify(notifyMessage, param1, param2, param3);
			break;
		}
		return result;
	}
	
	/**
	 * Returns false if either view is missing; onCreate then finishes the screen.
	 */
	private boolean initializeView() {
		
		editUserName = (EditText) findViewById(R.id.forgetpassword__edit_username);
		if (editUserName==null) return false;
		
		buttonSubmit = (Button) findViewById(R.id.forgetpassword__button_submit);
		if (buttonSubmit==null) return false;
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked_Submit();
			}
		});
		
		return true;
	}
	
	private void refreshView() {
		editUserName.setText("");
	}
	
	private void onButtonClicked_Submit() {
		userName = "";
		userName = editUserName.getText().toString();
		if (userName==null) userName = "";
		// Blank or space-only input keeps focus on the field and shows a prompt instead of
		// sending.
		userName = userName.trim();
		if (userName.equals("")) {
			editUserName.requestFocus();
			Toast.makeText(ForgetPasswordActivity.this, "请输入手机号！", Toast.LENGTH_LONG).show();
		} else {
			// execute(0) starts the task; the shown hooks do not read the 0. doTaskBackground
			// casts taskAction to the request type, so it needs the object built by onPrepareTask,
			// and it returns null when that is null.
			new ActivityAsyncTask() {

				@Override
				protected Object onPrepareTask() {
					NetRequest_ForgetPassword netRequest = new NetRequest_ForgetPassword();
					netRequest.setUserName(userName);
					return netRequest;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					if (taskAction==null) return null;
					INetResponse netResponseObject = ClientSocket.sendNetRequest((NetRequest_ForgetPassword)taskAction);
					if (netResponseObject==null) return "获取新密码失败！网络通讯失败！";
					// A reply whose command code differs from the request's is treated like no
					// reply at all.
					if (netResponseObject.getCmdCode()!=((NetRequest_ForgetPassword)taskAction).getCmdCode()) return "获取新密码失败！网络通讯失败！";
					// 反馈结果判断
					switch (((NetResponse_ForgetPassword)netResponseObject).getResponseCode()) {
					// Code 1 returns the response object; any other code returns a message that
					// includes the server's error text.
					case 1:
						return netResponseObject;
					default:
						return "获取新密码失败！错误原因："+((NetResponse_ForgetPassword)netResponseObject).getErrorInfo();
					}
				}

				@Override
				protected void onTaskObjectResult(Object taskResult) {
					if (taskResult!=null) {
						Toast.makeText(ForgetPasswordActivity.this, "新密码已发送！", Toast.LENGTH_LONG).show();
						finish();
					}
				}
				
			}.execute(0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking, paired by name with onPageStart in onResume.
		MobclickAgent.onPageEnd("ForgetPasswordActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPasswordActivity");
		MobclickAgent.onResume(this);
	}
	
}
