/*
 * Shows the logged-in user's user name, name, card number and bank card number, and offers buttons
 * to change the password or log out. onCreate requires the common buttons, the application-wide
 * setup and UserInfo objects, and a logged-in user, then binds the views and fills them. The
 * fields are read from the shared UserInfo object, so a user-change notification simply refreshes
 * them. Logging out clears that shared object in place, turns off auto login, saves the setup,
 * notifies other screens and closes.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class UserInfoActivity extends SelfManageActivity
{
	private AndroidAppSetup appSetup = null;
    private UserInfo userInfo = null;
    
    private TextView textUserName = null;
    private TextView textName = null;
    private TextView textCardNo = null;
    private TextView textBankCardNo = null;
    private Button buttonModifyPassword = null;
    private Button buttonLogout = null;
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__userinfo);
		
		// If the base class cannot set up its common buttons, the screen closes before anything
		// else is read.
		if( !initializeSelfManageCommonButton() )
		{
			finish();
			return;
		}
		
		this.appSetup = FinancialSubsidiesApplication.getAppSetup();
		this.userInfo = FinancialSubsidiesApplication.getUserInfo();
		
		// Without the application-wide objects, notification 101 is fired and onCreate returns
		// without finishing or binding views.
		if(this.appSetup==null||this.userInfo==null)
		{
			fireSelfManageNotify(101,0,0,"");
			return;
		}
		// 未登录过
		if (!userInfo.isLogin())
		{   
			finish();
			return;
		}
		
		if( !initializeView() )
		{
			finish();
			return;
		}
		
        refreshView();
	}
	
    /**
     * 响应来自系统的消息通知
     * @param notifyMessage 消息
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @return 父类的处理结果
     */
    @Override
    public boolean onSelfManageNotify(int notifyMessage, int param1, int param2,String param3)
    {
    	// Only the user-change message is handled here; every message, handled or not, is still
    	// passed to the superclass and its result returned.
    	switch(notifyMessage)
    	{
	    	case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
	    	{
	    		refreshView();
	    		break;
	    	}
    	}
    	return super.onSelfManageNotify(notifyMessage,param1,param2,param3);
    }
    
    /**
     * 初始化界面
     * @return true 成功，false 失败
     */
    private boolean initializeView()
    {
    	// Lookups are nested, so the first missing view stops the rest; each button gets its click
    	// listener only once it is found.
    	boolean b = true;
    	
    	textUserName = (TextView)findViewById(R.id.userinfo__text_username);
    	if( textUserName == null )
    	{
    		b = false;
    	}
    	else
    	{
    		textName = (TextView)findViewById(R.id.userinfo__text_name);
    		if( textName == null )
    		{
        		b = false;
    		}
    		else
    		{
        		textCardNo = (TextView)findViewById(R.id.userinfo__text_cardno);
        		if( textCardNo == null )
        		{
            		b = false;
        		}
        		else
        		{
        			textBankCardNo = (TextView)findViewById(R.id.userinfo__text_bankcardno);
        			if( textBankCardNo == null )
        			{
                  		b = false;
        			}
        			else
        			{
        				buttonModifyPassword = (Button)findViewById(R.id.userinfo__button_modifypassword);
        				if( buttonModifyPassword == null )
        				{
        					b = false;
        				}
        				else
        				{
        					buttonModifyPassword.setOnClickListener(new View.OnClickListener()
        					{
        						@Override
        						public void onClick(View v)
        						{
        							onButtonClicked_ModifyPassword();
        						}
        					});
        					
        					buttonLogout = (Button)findViewById(R.id.userinfo__button_logout);
        					if( buttonLogout == null )
            				{
            					b = false;
            				}
            				else
            				{
            					buttonLogout.setOnClickListener(new View.OnClickListener()
            					{
            						@Override
            						public void onClick(View v)
            						{
            							onButtonClicked_Logout();
            						}
            					});
            				}
        				}
        			}
        		}
    		}
    	}
    	
    	return b;
    }
    
    /**
     * 刷新界面
     */
    private void refreshView()
    {
    	// User name and bank card number go through the formatting helpers; name and card number
    	// are shown as stored.
    	textUserName.setText(StaticDataDefines.toPhoneFormat(userInfo.getUserName()));
    	textName.setText(userInfo.getName());
    	textCardNo.setText(userInfo.getCardNo());
    	textBankCardNo.setText(StaticDataDefines.toBankCardFormat(userInfo.getBankCardNo()));
    }
    
    /**
     * 点击按钮，改密码
     */
	private void onButtonClicked_ModifyPassword()
	{
		// Opens the password screen on top of this one, which stays in the back stack.
		Intent intent = new Intent(this,ModifyPasswordActivity.class);
	    startActivity(intent);
	}
	
	/**
	 * 点击退出登录按钮
	 */
	private void onButtonClicked_Logout()
	{
		// 清空用户信息
		userInfo.setName("");
		// The shared UserInfo is reset in place, so every screen holding the same object sees the
		// logged-out state.
		userInfo.setPassword("");
		userInfo.setUserId(0);
		userInfo.setUserName("");
		userInfo.setCardNo("");
		userInfo.setBankCardNo("");
		userInfo.setLogin(false);
		// 清除自动登录标志
		appSetup.setAutoLogin(false);
		// Auto login is turned off and saved before the logout notifications are fired.
		appSetup.save();
		// 通知系统，用户登录状态变化
		fireSelfManageNotify(3301,0,0,"");
		// 通知其它Tab界面，刷新界面
		fireSelfManageNotify(FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT,0,0,"");
		
		// Closes only after both notifications have been fired.
		finish();
	}

	private void onClicked_MyCollect()
	{
		
	}

	private void onClicked_MyBoard()
	{
		
	}
	
    @Override
    protected void onPause() 
    {
        super.onPause();
        // Ends the analytics page and session timing begun in onResume.
        MobclickAgent.onPageEnd( "UserInfoActivity" );
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        MobclickAgent.onPageStart("UserInfoActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
}
