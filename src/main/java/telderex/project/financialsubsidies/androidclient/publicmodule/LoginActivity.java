/*
 * Shows the login screen, fills it from saved settings and signs the user in through a background
 * network request. onCreate takes the application-wide setup and user objects and the optional
 * intent extras, then binds the views in initializeView. refreshView then loads the stored
 * credentials and may call onButtonClicked_Login on its own. The login task checks the fields
 * first, sends the request off the UI thread, and on success writes the credentials and checkbox
 * choices back to the setup, fills the shared user info and opens the screen picked by the action
 * extra. Rejected attempts are counted per activity instance, and further tries are blocked at the
 * limit.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.AndroidAppSystemInfo;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.banktransfermodule.BankTransferActivity;
import telderex.project.financialsubsidies.androidclient.mainmodule.MainActivity;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_Login;
import telderex.project.financialsubsidies.netinteraction.NetResponse_Login;
import telderex.selfmanageactivity.SelfManageActivity;

public class LoginActivity extends SelfManageActivity
{
	/**
	 * Upper bound on rejected attempts. loginCount is checked against it before a task starts and
	 * again after each rejected response.
	 */
	private static final int MAX_LOGINCOUNT = 5;
	
	//Intent参数的功能描述
	/**
	 * boolean型，是否从退出登录进入本界面，为true时不执行自动登录
	 * */
	public static final String STRING_INTENT_FROMLOGOUT = "FromLogout";
	
	//Intent参数的功能描述
	/**
	 * int型，成功登录后应立即执行的Action指定值
	 * */
	public static final String STRING_INTENT_ACTION = "Action";
	//Intent参数的功能描述
	/**
	 * long型，成功登录后应立即执行的Action的Id
	 * */
	public static final String STRING_INTENT_ACTIONID = "ActionId";
	//Intent参数的功能描述
	/**
	 * int型，成功登录后应立即执行的Action的扩展整型数值
	 * */
	public static final String STRING_INTENT_ACTIONEX = "ActionEx";
	
	/**
	 * Set from the FromLogout extra. When true, refreshView still fills the saved credentials but
	 * never starts the automatic login.
	 */
	private boolean fromLogout = false;
	/**
	 * Stays 0 when the extra is absent. onTaskObjectResult switches on it to choose the screen
	 * opened after a successful login.
	 */
	private int action = 0;			/*
									 * 指定的Action
									 */
	private long actionId = 0;		/*
									 * 指定的Action的Id
									 */
	private int	 actionEx = 0;		/*
									 * 指定的Action的扩展整型数值
									 */
	
	private AndroidAppSystemInfo appSystemInfo = null;
	private AndroidAppSetup appSetup = null;
	/**
	 * Shared application-wide object. This screen marks it logged out on entry, clears it before
	 * each attempt and fills it on success.
	 */
	private UserInfo userInfo = null;
	
	private EditText editUserName = null;
	private EditText editPassword = null;
	private TextView textForgetPassword = null;
	private TextView textAgreement = null;
	private Button buttonLogin = null;
	private Button buttonRegister = null;
	private CheckBox checkBoxAutoPassword = null;
	private CheckBox checkBoxAutoLogin = null;
	
	/**
	 * Captured in onPrepareTask, with spaces removed from the user name. onTaskObjectResult saves
	 * exactly these values, not whatever the fields hold later.
	 */
	private String userName = "";
	private String password = "";
	
	/**
	 * Counts only responses whose code is not 1. Network failures and command-code mismatches
	 * leave it unchanged, and only onCreate resets it.
	 */
	private int loginCount = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.activity__login);    
        
        this.action = 0;
        this.actionId = 0;
        this.actionEx = 0;
        this.userName = "";
        this.password = "";
        this.loginCount = 0;
        
        this.appSystemInfo = FinancialSubsidiesApplication.getAppSystemInfo();
        this.appSetup = FinancialSubsidiesApplication.getAppSetup();
        this.userInfo = FinancialSubsidiesApplication.getUserInfo();
        
        // Nothing here works without the application-wide objects, so the common exit handler runs
        // and setup stops before any view is touched.
        if (this.appSystemInfo == null || this.appSetup == null || this.userInfo == null)
        {
        	onButtonClicked_SelfManageCommonButtonExit();
        	
        	return;
        }
        
        // Opening this screen always marks the shared user as logged out, before any attempt is
        // made.
        this.userInfo.setLogin(false);
        
        this.fromLogout = false;
        
        Intent intent = getIntent();
        if (intent != null)
        {
        	// Each extra is read only when present, so a missing one keeps the default set above.
        	if (intent.hasExtra(STRING_INTENT_FROMLOGOUT) == true)
        	{
        		this.fromLogout = intent.getBooleanExtra(STRING_INTENT_FROMLOGOUT, false);
        	}
        	if (intent.hasExtra(STRING_INTENT_ACTION) == true)
        	{
        		this.action = intent.getIntExtra(STRING_INTENT_ACTION, 0);
        	}
        	if (intent.hasExtra(STRING_INTENT_ACTIONID) == true)
        	{
        		this.actionId = intent.getLongExtra(STRING_INTENT_ACTIONID, 0);
        	}
        	if (intent.hasExtra(STRING_INTENT_ACTIONEX) == true)
        	{
        		this.actionEx = intent.getIntExtra(STRING_INTENT_ACTIONEX, 0);
        	}
        }
        
       	if (this.initializeSelfManageCommonButton() == false)
   		{
       		this.finish();
       		return;
   		}
       	
        if (this.initializeView() == false)
        {
        	this.finish();
        	return;
        }
        
        // Runs last because it needs every view bound and may start an automatic login at once.
        this.refreshView();
    }
    
    private boolean initializeView()
    {
    	// Each view is looked up and wired in turn, and the method returns false at the first one
    	// missing, which makes onCreate finish the activity.
    	this.editUserName = (EditText)LoginActivity.this.findViewById(R.id.login__edit_username);
    	if (this.editUserName == null)
    	{
    		return false;
    	}
    	//自动格式化电话号码显示的监听器
    	this.editUserName.addTextChangedListener(new TextWatcher()
    	{
			@Override
			public void afterTextChanged(Editable s) 
			{
				//不需要进行操作
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				//不需要进行操作
			}

			// Reformats the user name as a phone number while typing. Calling setText here fires
			// this watcher again, but the second pass finds the text already equal to its
			// formatted form, so the recursion stops.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				String temp = s.toString();
				if (temp == null) temp = "";
				
				String tempFormat = StaticDataDefines.toPhoneFormat(temp);
				if (tempFormat.equals(temp) == false)
				{
					// The caret is read before setText, because setText moves the selection.
					int curSel = LoginActivity.this.editUserName.getSelectionStart();
					LoginActivity.this.editUserName.setText(tempFormat);
					
					// A pure deletion (count 0, before > 0) at caret 4 or 9 moves the caret back
					// by one; any other edit landing there moves it forward. Example: inserting a
					// digit that leaves the caret at 4 puts it at 5.
					if (count == 0 && before > 0)
					{
						if (curSel == 4 || curSel == 9) curSel--;
					}
					else
					{
						if (curSel == 4 || curSel == 9) curSel++;
					}
					LoginActivity.this.editUserName.setSelection(curSel, curSel);
				}
			}
    	});
    	
    	this.editPassword = (EditText)LoginActivity.this.findViewById(R.id.login__edit_password);
    	if (this.editPassword == null)
    	{
    		return false;
    	}
    	
    	this.textForgetPassword = (TextView)LoginActivity.this.findViewById(R.id.login__text_forgetpassword);
    	if (this.textForgetPassword == null)
    	{
    		return false;
    	}
    	this.textForgetPassword.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				onClicked_ForgetPassword();
			}
    	});
    	
    	this.textAgreement = (TextView)LoginActivity.this.findViewById(R.id.login__text_agreement);
    	if (this.textAgreement == null)
    	{
    		return false;
    	}
    	this.textAgreement.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				onClicked_Agreement();
			}
    	});
    	
    	this.checkBoxAutoPassword = (CheckBox)LoginActivity.this.findViewById(R.id.login__checkbox_autopassword);
    	if (this.checkBoxAutoPassword == null)
    	{
    		return false;
    	}
    	this.checkBoxAutoPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				// Unchecking remember-password also unchecks auto-login. Together with the
				// listener below, this keeps the rule that auto-login is never on without
				// remember-password.
				if (isChecked == false)
				{
					if (checkBoxAutoLogin != null)
					{
						if (checkBoxAutoLogin.isChecked() == true)
						{
							checkBoxAutoLogin.setChecked(false);
						}
					}
				}
			}
    		
    	});
    	
    	this.checkBoxAutoLogin = (CheckBox)LoginActivity.this.findViewById(R.id.login__checkbox_autologin);
    	if (this.checkBoxAutoLogin == null)
    	{
    		return false;
    	}
    	this.checkBoxAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				// Checking auto-login forces remember-password on, since an automatic login needs
				// the stored password.
				if (isChecked)
				{
					if (checkBoxAutoPassword != null)
					{
						if (checkBoxAutoPassword.isChecked() == false)
						{
							checkBoxAutoPassword.setChecked(true);
						}
					}
				}
			}
    		
    	});
    	
    	this.buttonLogin = (Button)LoginActivity.this.findViewById(R.id.login__button_login);
    	if (this.buttonLogin == null)
    	{
    		return false;
    	}
    	this.buttonLogin.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				onButtonClicked_Login();
			}
    	});
    	
    	this.buttonRegister = (Button)LoginActivity.this.findViewById(R.id.login__button_register);
    	if (this.buttonRegister == null)
    	{
    		return false;
    	}
    	this.buttonRegister.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				onButtonClicked_Register();
			}
    		
    	});
        
    	return true;
    }
    
    private void refreshView()
    {
    	String tempUserName = this.appSetup.getUserName();
    	String tempPassword = this.appSetup.getPassword();
    	boolean tempAutoUserName = this.appSetup.getAutoUserName();
    	boolean tempAutoLogin = this.appSetup.getAutoLogin();
    	
    	// Same rule as the checkbox listeners: a saved auto-login flag implies remember-password,
    	// even if the stored flags disagree.
    	if (tempAutoLogin == true) tempAutoUserName = true;
    	
    	this.checkBoxAutoPassword.setChecked(tempAutoUserName);
    	this.checkBoxAutoLogin.setChecked(tempAutoLogin);
    	
    	// A stored name of only spaces counts as no saved user, and both fields are cleared.
    	tempUserName = tempUserName.trim();
    	if (tempUserName.equals(""))
    	{
    		this.editUserName.setText("");
    		this.editPassword.setText("");
    	}
    	else
    	{
    		if (tempAutoUserName)
    		{
    			this.editUserName.setText(StaticDataDefines.toPhoneFormat(tempUserName));
    			this.editPassword.setText(tempPassword);
    			
    			// Automatic login needs all of these: remember-password on (or forced), not
    			// arriving from logout, auto-login saved, and a non-empty stored password.
    			if (this.fromLogout == false)
    			{
					if (tempAutoLogin == true)
					{
						if (tempUserName.equals("") == false && tempPassword.equals("") == false)
						{
							this.onButtonClicked_Login();
						}
					}
				}
    		}
    		else
    		{
    			this.editUserName.setText("");
    			this.editPassword.setText("");
    		}
    	}
    }
    
    private void autoCheckVersion()
    {
    }
    
    private void onClicked_ForgetPassword()
    {
    	Intent intent = new Intent(this, ForgetPasswordActivity.class);
    	this.startActivity(intent);
    }
    
    private void onClicked_Agreement()
    {
    	Intent intent = new Intent(this, AgreementActivity.class);
    	this.startActivity(intent);
    }
    
    private void onButtonClicked_Login()
    {
    	// Example: after five rejected responses, loginCount is 5 and every click only shows the
    	// toast, with no request sent.
    	if (this.loginCount >= MAX_LOGINCOUNT)
    	{
    		String temp = "您已尝试登录失败 " + DataTypeHelper.intToString(MAX_LOGINCOUNT) + " 次，无法再登录！";
    		Toast.makeText(this, temp, Toast.LENGTH_SHORT).show();
    		
    		return;
    	}
    	
    	this.new ActivityAsyncTask()
    	{
			@Override
			protected Object onPrepareTask() 
			{
				Object taskAction = null;
				
				// The shared user is wiped before the fields are validated, so even an attempt cut
				// short by an empty field leaves it cleared and logged out.
				LoginActivity.this.userInfo.setLogin(false);
				LoginActivity.this.userInfo.setName("");
				LoginActivity.this.userInfo.setPassword("");
				LoginActivity.this.userInfo.setUserId(0);
				LoginActivity.this.userInfo.setUserName("");
				LoginActivity.this.userInfo.setCardNo("");
				LoginActivity.this.userInfo.setBankCardNo("");
				
				String temp = "";
				
				LoginActivity.this.userName = "";
				LoginActivity.this.password = "";
				
				LoginActivity.this.userName = LoginActivity.this.editUserName.getText().toString();
				if (LoginActivity.this.userName == null)
				{
					LoginActivity.this.userName = "";
				}
				LoginActivity.this.userName = LoginActivity.this.userName.trim();
				// Removes the spaces that phone formatting put into the field, so the request and
				// saved settings hold bare digits.
				LoginActivity.this.userName = LoginActivity.this.userName.replace(" ", "");
    			if (LoginActivity.this.userName.equals(""))
    			{
    				LoginActivity.this.editUserName.requestFocus();
    				temp = "请输入用户名！";
    	    	    Toast.makeText(LoginActivity.this, temp, Toast.LENGTH_LONG).show();
    	    	    
    	    	    // Returning null stops the attempt. doTaskBackground passes null through, and
    	    	    // onTaskObjectResult then does nothing.
    	    	    return taskAction;
    			}
    			
    			// The password is not trimmed, so spaces around it are sent as typed.
    			LoginActivity.this.password = LoginActivity.this.editPassword.getText().toString();
    			if (LoginActivity.this.password == null)
    			{
    				LoginActivity.this.password = "";
    			}
    			if (LoginActivity.this.password.equals(""))
    			{
					LoginActivity.this.editPassword.requestFocus();
					temp = "请输入密码！";
		    	    Toast.makeText(LoginActivity.this, temp, Toast.LENGTH_LONG).show();
		    	    
		    	    return taskAction;
				}
    			
    			NetRequest_Login netrequest_login = new NetRequest_Login();
    			netrequest_login.setUserName(LoginActivity.this.userName);
    			netrequest_login.setPassword(LoginActivity.this.password);
    			
				taskAction = netrequest_login;
				
				return taskAction;
			}

			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... params) 
			{
				Object result = null;
				
				if (taskAction == null)
				{
					return result;
				}
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_Login)taskAction);
				
				if (netResponse == null)
				{
					result = "登录失败！网络通讯失败！";
					return result;
				}

				// A response for a different command is treated like a network failure.
				if (netResponse.getCmdCode() != ((NetRequest_Login)taskAction).getCmdCode())
				{
					result = "登录失败！网络通讯失败！";
					return result;
				}
				
				NetResponse_Login netResponse_Login = (NetResponse_Login)netResponse;
				
				//响应码1表示登录成功
				if (netResponse_Login.getResponseCode() != 1)
				{
					// Example: after the second rejection, loginCount is 2 and the message says 3
					// tries remain. The fifth rejection switches to the blocked message.
					LoginActivity.this.loginCount++;
					
					String temp = "";
					if (LoginActivity.this.loginCount >= MAX_LOGINCOUNT)
					{
						temp = "登录失败！您已尝试登录失败 " + DataTypeHelper.intToString(MAX_LOGINCOUNT) + " 次，无法再登录！";
					}
					else
					{
						temp = "登录失败！您还可以尝试 " + DataTypeHelper.intToString(MAX_LOGINCOUNT - LoginActivity.this.loginCount) + " 次！";
					}
					// The result is either a message string or, on success only, the login
					// response object.
					result = temp;
					
					return result;
				}
				
				result = netResponse_Login;
				return result;
			}

			@Override
			protected void onTaskObjectResult(Object result) 
			{
				// Null means validation failed in onPrepareTask and the user has already been told
				// why.
				if (result == null)
				{
					return;
				}
				
				NetResponse_Login netResponse = (NetResponse_Login)result;
				
				LoginActivity.this.appSetup.setUserName(LoginActivity.this.userName);
				LoginActivity.this.appSetup.setUserId(netResponse.getUserId());
				LoginActivity.this.appSetup.setPassword(LoginActivity.this.password);
				// Without remember-password, the password just stored is blanked again, so only
				// the user name and id stay in the settings.
				if (LoginActivity.this.checkBoxAutoPassword.isChecked() == true)
				{
					LoginActivity.this.appSetup.setAutoUserName(true);
				}
				else
				{
					LoginActivity.this.appSetup.setAutoUserName(false);
					// 不记住密码时不保存密码
					LoginActivity.this.appSetup.setPassword("");
				}
				if (LoginActivity.this.checkBoxAutoLogin.isChecked() == true)
				{
					LoginActivity.this.appSetup.setAutoLogin(true);
				}
				else
				{
					LoginActivity.this.appSetup.setAutoLogin(false);
				}
				// Settings are persisted before the shared user info is filled and before any
				// screen switch.
				LoginActivity.this.appSetup.save();
				
				LoginActivity.this.userInfo.setUserName(LoginActivity.this.userName);
				LoginActivity.this.userInfo.setPassword(LoginActivity.this.password);
				LoginActivity.this.userInfo.setUserId(netResponse.getUserId());
				LoginActivity.this.userInfo.setName(netResponse.getName());
				LoginActivity.this.userInfo.setCardNo(netResponse.getCardNo());
				LoginActivity.this.userInfo.setBankCardNo(netResponse.getBankCardNo());
				LoginActivity.this.userInfo.setLogin(true);
				
				// Each branch opens its target and finishes this activity, so going back does not
				// return to the login screen.
				switch(LoginActivity.this.action)
				{
					case StaticDataDefines.LOGIN_ACTION_USERINFO:		//个人信息
					{
				    	Intent intent = new Intent(LoginActivity.this, UserInfoActivity.class);
				    	LoginActivity.this.startActivity(intent);
				    	LoginActivity.this.finish();
						break;
					}
					case StaticDataDefines.LOGIN_ACTION_QUERYBANKTRANSFER:		//银行转账
					{
				    	Intent intent = new Intent(LoginActivity.this, BankTransferActivity.class);
				    	LoginActivity.this.startActivity(intent);
				    	LoginActivity.this.finish();
						break;
					}
					default:
					{
						// Only the default route sends the user-change notification before opening
						// MainActivity.
						LoginActivity.this.fireSelfManageNotify(FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE, 0, 0, "");
						
				    	Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				    	LoginActivity.this.startActivity(intent);
				    	LoginActivity.this.finish();
				    	break;
					}
				}
			}
			
    	}.execute(0);
    }
    
    private void onButtonClicked_Register()
    {
    	Intent intent = new Intent(this, RegisterActivity.class);
    	this.startActivity(intent);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Closes the page tracking that onResume opened, so analytics records the time spent on
		// this screen.
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
	
}
