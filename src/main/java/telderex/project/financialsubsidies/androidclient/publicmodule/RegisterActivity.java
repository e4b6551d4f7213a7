/*
 * Runs the sign-up screen, where the user enters a mobile number, a password and a check code and
 * talks to the server through ClientSocket in three request flows built on ActivityAsyncTask. On
 * start it loads the shared application objects, clears the login flag and asks the server for an
 * optional notice to show in the info banner. The get-code button sends the checked number. The
 * register button sends the number, password, code and device ID, then opens BindActivity with the
 * number. The fields userName, password and checkCode are filled from the edit boxes on each click
 * and then read by the task's onPrepareTask.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.AndroidAppSystemInfo;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetCheckCode;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetOtherInfo;
import telderex.project.financialsubsidies.netinteraction.NetRequest_Register;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetCheckCode;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetOtherInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_Register;
import telderex.regular.PhoneRegular;
import telderex.selfmanageactivity.SelfManageActivity;

public class RegisterActivity extends SelfManageActivity {

	private AndroidAppSystemInfo appSystemInfo = null;
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private EditText editUserName = null;
	private EditText editPassword = null;
	private EditText editCheckCode = null;
	private ImageView imageviewPasswordShow = null;
	private ImageView imageviewPasswordHide = null;
	private Button buttonGetCheckCode = null;
	private Button buttonRegister = null;
	
	private String name = "";
	private String userName = "";
	private String password = "";
	private String checkCode = "";
	
	private LinearLayout layoutInfo = null;
	private TextView textInfo = null;
	private String info = "";
	
	/**
	 * The application-wide setup, system info and user objects must all exist; if any is null the
	 * screen leaves through the common exit handler and returns before the login flag or any view
	 * is touched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__register);
		
		name = "";
		userName = "";
		password = "";
		checkCode = "";
		info = "";
		
		appSystemInfo = FinancialSubsidiesApplication.getAppSystemInfo();
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		if (appSystemInfo == null || appSetup == null || userInfo == null) {
			onButtonClicked_SelfManageCommonButtonExit();
			return;
		}
		
		// Clears the login flag on the shared user info, so opening the sign-up screen leaves the
		// session logged out.
		userInfo.setLogin(false);
		
		// View setup runs only after the common buttons succeed, and the notice request in
		// refreshView runs only after every view was found, because it writes to textInfo and
		// layoutInfo.
		if (!initializeSelfManageCommonButton()) {
			finish();
		} else if (!initializeView()) {
			finish();
		} else {
			refreshView();
		}
	}
	
	/**
	 * Looks up each widget by ID and wires its listener, returning false at the first one missing
	 * so onCreate can finish the activity.
	 */
	private boolean initializeView() {
		editUserName = (EditText)findViewById(R.id.register__edit_username);
		if (editUserName == null) {
			return false;
		}
		
		editUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String temp = s.toString();
				if (temp == null)
					temp = "";
				
				// Reformat as a phone number and keep the cursor clear of the inserted separators
				String tempFormat = StaticDataDefines.toPhoneFormat(temp);
				// setText below fires this watcher again, but that pass finds the text already
				// formatted and stops here, which keeps it from looping. Example of the cursor
				// step: deleting (count 0, before > 0) with the cursor at 4 moves it to 3, and
				// typing with the cursor at 9 moves it to 10.
				if (!tempFormat.equals(temp)) {
					int curSel = editUserName.getSelectionStart();
					editUserName.setText(tempFormat);
					if (count == 0 && before > 0) {
						if (curSel == 4 || curSel == 9) {
							curSel--;
						}
					} else {
						if (curSel == 4 || curSel == 9) {
							curSel++;
						}
					}
					editUserName.setSelection(curSel, curSel);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		editPassword = (EditText)findViewById(R.id.register__edit_password);
		if (editPassword == null) {
			return false;
		}
		
		imageviewPasswordShow = (ImageView)findViewById(R.id.register__imageview_passwordshow);
		if (imageviewPasswordShow == null) {
			return false;
		}
		imageviewPasswordShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClicked_PasswordShow(false);
			}
		});
		
		imageviewPasswordHide = (ImageView)findViewById(R.id.register__imageview_passwordhide);
		if (imageviewPasswordHide == null) {
			return false;
		}
		imageviewPasswordHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClicked_PasswordShow(true);
			}
		});
		
		editCheckCode = (EditText)findViewById(R.id.register__edit_checkcode);
		if (editCheckCode == null) {
			return false;
		}
		
		buttonGetCheckCode = (Button)findViewById(R.id.register__button_getcheckcode);
		if (buttonGetCheckCode == null) {
			return false;
		}
		buttonGetCheckCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked_GetCheckCode();
			}
		});
		
		buttonRegister = (Button)findViewById(R.id.register__button_register);
		if (buttonRegister == null) {
			return false;
		}
		buttonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked_Register();
			}
		});
		
		layoutInfo = (LinearLayout)findViewById(R.id.register__layout_info);
		if (layoutInfo == null) {
			return false;
		}
		
		textInfo = (TextView)findViewById(R.id.register__text_info);
		if (textInfo == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Hides and empties the banner first, so it stays hidden if the request fails, returns a non-1
	 * response code or brings back blank text.
	 */
	private void refreshView() {
		info = "";
		textInfo.setText(info);
		layoutInfo.setVisibility(View.INVISIBLE);
		
		ActivityAsyncTask asyncTask = new ActivityAsyncTask() {

			@Override
			protected Object onPrepareTask() {
				NetRequest_GetOtherInfo request = new NetRequest_GetOtherInfo();
				request.setId(4L);
				return request;
			}

			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... params) {
				if (taskAction == null)
					return null;
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetOtherInfo)taskAction);
				if (netResponse == null)
					return null;
				
				// A reply whose command code differs from the request's is treated like no reply,
				// and the cast below is only reached when they match.
				if (netResponse.getCmdCode() != ((NetRequest_GetOtherInfo)taskAction).getCmdCode())
					return null;
				
				NetResponse_GetOtherInfo response = (NetResponse_GetOtherInfo)netResponse;
				if (response.getResponseCode() != 1)
					return null;
				
				return response;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				if (result == null)
					return;
				
				info = ((NetResponse_GetOtherInfo)result).getInfo();
				if (info == null)
					info = "";
				info = info.trim();
				if (info.equals(""))
					return;
				
				textInfo.setText(info);
				layoutInfo.setVisibility(View.VISIBLE);
			}
		};
		asyncTask.execute(0);
	}
	
	/**
	 * With true the password is shown as plain text and the show icon is displayed; with false it
	 * is masked and the hide icon is displayed. Each icon's click listener passes the value that
	 * swaps to the other state, so only one icon is visible at a time.
	 */
	private void onClicked_PasswordShow(boolean show) {
		if (show) {
			editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			imageviewPasswordShow.setVisibility(View.VISIBLE);
			imageviewPasswordHide.setVisibility(View.INVISIBLE);
		} else {
			editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			imageviewPasswordHide.setVisibility(View.VISIBLE);
			imageviewPasswordShow.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The number is trimmed and stripped of every space, so a value shown as formatted groups is
	 * sent as bare digits. It is then checked for emptiness and by PhoneRegular, and on the first
	 * failure the field gets focus and a toast is shown.
	 */
	private void onButtonClicked_GetCheckCode() {
		userName = "";
		
		userName = editUserName.getText().toString();
		if (userName == null)
			userName = "";
		userName = userName.trim();
		userName = userName.replace(" ", "");
		
		if (userName.equals("")) {
			editUserName.requestFocus();
			Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!PhoneRegular.validateMobilePhone(userName)) {
			editUserName.requestFocus();
			Toast.makeText(this, "手机号码错误，请输入正确的手机!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ActivityAsyncTask asyncTask = new ActivityAsyncTask() {

			@Override
			protected Object onPrepareTask() {
				NetRequest_GetCheckCode request = new NetRequest_GetCheckCode();
				// Reads the userName field set by the click handler above.
				request.setUserName(userName);
				return request;
			}

			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... params) {
				if (taskAction == null)
					return null;
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetCheckCode)taskAction);
				if (netResponse == null)
					return "获取验证码失败！网络通讯失败！";
				
				if (netResponse.getCmdCode() != ((NetRequest_GetCheckCode)taskAction).getCmdCode())
					return "获取验证码失败！网络通讯失败！";
				
				NetResponse_GetCheckCode response = (NetResponse_GetCheckCode)netResponse;
				if (response.getResponseCode() != 1)
					return "获取验证码失败！错误原因：" + response.getErrorInfo();
				
				return response;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				if (result == null)
					return;

				Toast.makeText(RegisterActivity.this,
						"验证码已发送！", Toast.LENGTH_LONG)
						.show();
			}
		};
		asyncTask.execute(0);
	}
	
	/**
	 * Checks run in the order number empty, number invalid, password empty, code empty, and the
	 * first failure focuses its field and shows a toast. The password is taken as typed without
	 * trimming, while the number loses all spaces and the code is trimmed.
	 */
	private void onButtonClicked_Register() {
		userName = "";
		password = "";
		checkCode = "";

		userName = editUserName.getText().toString();
		if (userName == null)
			userName = "";
		userName = userName.trim();
		userName = userName.replace(" ", "");
		password = editPassword.getText().toString();
		if (password == null)
			password = "";
		checkCode = editCheckCode.getText().toString();
		if (checkCode == null)
			checkCode = "";
		checkCode = checkCode.trim();
		
		if (userName.equals("")) {
			editUserName.requestFocus();
			Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!PhoneRegular.validateMobilePhone(userName)) {
			editUserName.requestFocus();
			Toast.makeText(this, "手机号码错误，请输入正确的手机!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (password.equals("")) {
			editPassword.requestFocus();
			Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (checkCode.equals("")) {
			editCheckCode.requestFocus();
			Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
			return;
		}

		ActivityAsyncTask asyncTask = new ActivityAsyncTask() {

			@Override
			protected Object onPrepareTask() {
				// The device ID is empty when it can't be read, and the request is still built and
				// sent with it.
				String imei = RegisterActivity.getPhoneIMEI(RegisterActivity.this);
				NetRequest_Register request = new NetRequest_Register();
				request.setUserName(userName);
				request.setPassword(password);
				request.setCheckCode(checkCode);
				request.setIMEI(imei);
				return request;
			}

			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... params) {
				if (taskAction == null)
					return null;
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_Register)taskAction);
				if (netResponse == null)
					return "注册失败！网络通讯失败！";
				
				if (netResponse.getCmdCode() != ((NetRequest_Register)taskAction).getCmdCode())
					return "注册失败！网络通讯失败！";
				
				NetResponse_Register response = (NetResponse_Register)netResponse;
				if (response.getResponseCode() != 1)
					return "注册失败！错误原因："+response.getErrorInfo();
				
				return response;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				if (result == null)
					return;
				
				// Passes the space-free userName to BindActivity and closes this screen, so Back
				// does not return to the sign-up form.
				Intent intent = new Intent(RegisterActivity.this, BindActivity.class);
				intent.putExtra(BindActivity.STRING_INTENT_USERNAME, userName);
				startActivity(intent);
				finish();
			}
		};
		asyncTask.execute(0);
	}
	
	/**
	 * Returns an empty string for a null context, a missing telephony service, a null device ID or
	 * any exception, such as one raised when the app lacks permission to read the ID, so callers
	 * never receive null.
	 */
	public static String getPhoneIMEI(Context context) {
		if (context == null)
			return "";
		
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null)
				return "";
			
			imei = tm.getDeviceId();
			if (imei == null)
				return "";
			
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		return imei;
	}
	
    /**
     * Ends the analytics page and session for this screen, matching the start calls made in
     * onResume.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("RegisterActivity");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("RegisterActivity");
    	MobclickAgent.onResume(this);
    }
	
}
