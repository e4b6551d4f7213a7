/*
 * Lets a logged-in user change the password. The three fields are checked locally, then a
 * background request sends the shared user's name with the old and new passwords. On success, the
 * new password replaces the one in the shared user info, and also the stored one when the setup
 * remembers it, then the screen closes. Application notifications are handled too: a logout closes
 * the screen, and a user change clears the fields before the message goes on to the base class.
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
import telderex.project.financialsubsidies.netinteraction.NetRequest_ModifyPassword;
import telderex.project.financialsubsidies.netinteraction.NetResponse_ModifyPassword;
import telderex.selfmanageactivity.SelfManageActivity;

public class ModifyPasswordActivity extends SelfManageActivity
{
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;

	private EditText editOldPassword = null;
	private EditText editNewPassword = null;
	private EditText editReNewPassword = null;
	private Button buttonModify = null;
	
	/**
	 * Copies of the field text taken on each click. The background task reads oldPassword and
	 * newPassword from here.
	 */
	private String oldPassword = "";
	private String newPassword = "";
	private String reNewPassword = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.activity__modifypassword);
        
        this.oldPassword = "";
        this.newPassword = "";
        this.reNewPassword = "";
        
       	if (this.initializeSelfManageCommonButton() == false)
   		{
       		this.finish();
       		return;
   		}
       	
       	this.appSetup = FinancialSubsidiesApplication.getAppSetup();
        this.userInfo = FinancialSubsidiesApplication.getUserInfo();
        if (this.appSetup == null || this.userInfo == null)
        {
        	this.fireSelfManageNotify(101, 0, 0, "");
        	return;
        }
        
        if (this.initializeView() == false)
        {
        	this.finish();
        	return;
        }
        
        this.refreshView();
    }
    
    /**
     * Returns true only for the logout message. Every other message ends in the base class, whose
     * answer is returned.
     */
    @Override
	public boolean onSelfManageNotify(int notifyMessage, int param1,
			int param2, String param3) 
	{
		boolean result = false;
		
		switch(notifyMessage)
		{
			case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT: //结束本界面
			{
				this.finish();
				
				result = true;
				break;
			}
			// No break here: after clearing the fields, the message falls through to the default
			// branch, so the base class also handles it and supplies the result.
			case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			{
				this.refreshView();
			}
			//继续交由基类处理
			default:
				result = super.onSelfManageNotify(notifyMessage, param1, param2, param3);
				break;
		}
		
		return result;
	}
    
    private boolean initializeView()
    {
    	this.editOldPassword = (EditText)ModifyPasswordActivity.this.findViewById(R.id.modifypassword__edit_oldpassword);
    	if (this.editOldPassword == null)
    	{
    		return false;
    	}
    	
    	this.editNewPassword = (EditText)ModifyPasswordActivity.this.findViewById(R.id.modifypassword__edit_newpassword);
    	if (this.editNewPassword == null)
    	{
    		return false;
    	}
    	
    	this.editReNewPassword = (EditText)ModifyPasswordActivity.this.findViewById(R.id.modifypassword__edit_renewpassword);
    	if (this.editReNewPassword == null)
    	{
    		return false;
    	}
    	
    	this.buttonModify = (Button)ModifyPasswordActivity.this.findViewById(R.id.modifypassword__button_modify);
    	if (this.buttonModify == null)
    	{
    		return false;
    	}
    	this.buttonModify.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				onButtonClicked_Modify();
			}
    		
    	});
    	
    	return true;
    }
    
    /**
     * Clears all three fields and keeps nothing from an earlier entry.
     */
    private void refreshView()
    {
    	this.editOldPassword.setText("");
    	this.editNewPassword.setText("");
    	this.editReNewPassword.setText("");
    }
    
    /**
     * Checks run in field order, and the first empty field gets focus and a message. Passwords are
     * compared exactly, without trimming.
     */
    private void onButtonClicked_Modify()
    {
    	this.oldPassword = "";
    	this.newPassword = "";
    	this.reNewPassword = "";
    	
    	this.oldPassword = this.editOldPassword.getText().toString();
    	this.newPassword = this.editNewPassword.getText().toString();
    	this.reNewPassword = this.editReNewPassword.getText().toString();
    	if (this.oldPassword == null)
    	{
    		this.oldPassword = "";
    	}
    	if (this.newPassword == null)
    	{
    		this.newPassword = "";
    	}
    	if (this.reNewPassword == null)
    	{
    		this.reNewPassword = "";
    	}
    	
    	if (this.oldPassword.equals(""))
    	{
    		this.editOldPassword.requestFocus();
    		Toast.makeText(this, "请输入旧密码！", Toast.LENGTH_LONG).show();
    		return;
    	}
    	if (this.newPassword.equals(""))
    	{
    		this.editNewPassword.requestFocus();
    		Toast.makeText(this, "请输入新密码！", Toast.LENGTH_LONG).show();
    		return;
    	}
    	if (this.reNewPassword.equals(""))
    	{
    		this.editReNewPassword.requestFocus();
    		Toast.makeText(this, "请再次输入新密码！", Toast.LENGTH_LONG).show();
    		return;
    	}
    	
    	// On a mismatch, focus goes to the first new-password field so the pair can be retyped.
    	if (this.reNewPassword.equals(this.newPassword) == false)
    	{
    		this.editNewPassword.requestFocus();
    		Toast.makeText(this, "两次输入的新密码不一致，请重新输入！", Toast.LENGTH_LONG).show();
			return;
    	}
    	
    	this.new ActivityAsyncTask()
    	{
			@Override
			protected Object onPrepareTask() 
			{
				NetRequest_ModifyPassword netrequest_ModifyPassword = new NetRequest_ModifyPassword();
				// The user name comes from the shared user info filled at login, not from this
				// screen.
				netrequest_ModifyPassword.setUserName(ModifyPasswordActivity.this.userInfo.getUserName());
				netrequest_ModifyPassword.setOldPassword(ModifyPasswordActivity.this.oldPassword);
				netrequest_ModifyPassword.setNewPassword(ModifyPasswordActivity.this.newPassword);
				
				return netrequest_ModifyPassword;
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
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_ModifyPassword)taskAction);
				
				if (netResponse == null)
				{
					result = "修改密码失败！网络通讯失败！";
					return result;
				}

				// A response for a different command is reported like a network failure.
				if (netResponse.getCmdCode() != ((NetRequest_ModifyPassword)taskAction).getCmdCode())
				{
					result = "修改密码失败！网络通讯失败！";
					return result;
				}
				
				NetResponse_ModifyPassword netResponse_ModifyPassword = (NetResponse_ModifyPassword)netResponse;
				
				//响应码1表示修改成功
				if (netResponse_ModifyPassword.getResponseCode() != 1)
				{
					// A rejection shows the server's error text after a fixed prefix.
					result = "修改密码失败！错误原因：" + netResponse_ModifyPassword.getErrorInfo();
					return result;
				}
				
				result = netResponse_ModifyPassword;
				return result;
			}

			@Override
			protected void onTaskObjectResult(Object result) 
			{
				// Only a null task result ends here without saving anything.
				if (result == null)
				{
					return;
				}

				//保存新密码
				ModifyPasswordActivity.this.userInfo.setPassword(ModifyPasswordActivity.this.newPassword);
				// 只有记住密码时才保存到设置中
				if (ModifyPasswordActivity.this.appSetup.getAutoUserName())
				{
					// Without remember-password, the setup keeps its blank stored password,
					// matching what login saved.
					ModifyPasswordActivity.this.appSetup.setPassword(ModifyPasswordActivity.this.newPassword);
				}
				// Saved on every success, even when the setup's password field was left unchanged.
				ModifyPasswordActivity.this.appSetup.save();
				
				Toast.makeText(ModifyPasswordActivity.this, "密码修改成功！", Toast.LENGTH_LONG).show();
				ModifyPasswordActivity.this.finish();
			}
    		
    	}.execute(0);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Closes the page tracking started in onResume for this screen.
		MobclickAgent.onPageEnd("ModifyPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyPasswordActivity");
		MobclickAgent.onResume(this);
	}
	
}
