/*
 * Collects a feedback title, problem text and contact detail, checks them against a four-character
 * check code made on the device, and sends them to the server as a NetRequest_Feedback. onCreate
 * binds the views and shows the first code. The refresh button draws a new code. The submit button
 * validates the fields in a fixed order; if all pass, it runs an ActivityAsyncTask that sends the
 * request away from the main thread and closes the activity when a result comes back. The entered
 * values are kept in instance fields so the task's onPrepareTask can read them.
 */
package telderex.project.financialsubsidies.androidclient.feedbackmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_Feedback;
import telderex.project.financialsubsidies.netinteraction.NetResponse_Feedback;
import telderex.regular.EMailRegular;
import telderex.regular.PhoneRegular;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.Date;
import java.util.Random;

public class AddFeedbackActivity extends SelfManageActivity {
	
	private AndroidAppSetup appSetup=null;
	private UserInfo userInfo=null;
	private EditText editTitle=null;
	private EditText editContent=null;
	private EditText editContact=null;
	private EditText editCheckCode=null;
	private TextView textSrcCheckCode=null;
	private Button buttonRefreshCheckCode=null;
	private Button buttonSubmit=null;
	
	private String title="";
	private String content="";
	private String contact="";
	private String checkCode="";
	/**
	 * The code currently shown to the user, which submit compares the typed code against;
	 * refreshCheckCode is the only place that regenerates it, and it also updates the label.
	 */
	private String srcCheckCode="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity__addfeedback);
	    
	    //变量初始化
	    title="";
	    content="";
	    contact="";
	    checkCode="";
	    srcCheckCode="";
	    appSetup=FinancialSubsidiesApplication.getAppSetup();
	    userInfo=FinancialSubsidiesApplication.getUserInfo();
	    
	    // Without app setup or user info the method returns before any view is bound, so neither
	    // button gets a listener.
	    if(appSetup==null||userInfo==null){
	    	fireSelfManageNotify(101,0,0,"");
	    	return;
	    }
	    
	    if(initializeSelfManageCommonButton()==false){
	    	finish();
	    	return;
	    }
	    
	    // initializeView returns false on the first widget it cannot find, and the activity then
	    // closes instead of running with unbound fields.
	    if(initializeView()==false){
	    	finish();
	    	return;
	    }
	    
	    // Must run after initializeView, because refreshCheckCode writes to textSrcCheckCode.
	    refreshView();
	}
	
    @Override
    public boolean onSelfManageNotify(int messageID,int param1,int param2,String param3){
    	boolean ret=false;
    	switch(messageID){
    	// Logout closes this screen; every other id is left to the base class.
    	case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
    		finish();
    		ret=true;
    		break;
    	default:
    		ret=super.onSelfManageNotify(messageID,param1,param2,param3);
    	}
    	return ret;
    }
    
    private boolean initializeView(){
    	editTitle=(EditText)findViewById(R.id.addfeedback__edit_title);
    	if(editTitle==null){
    		return false;
    	}
    	editContent=(EditText)findViewById(R.id.addfeedback__edit_content);
    	if(editContent==null){
    		return false;
    	}
    	editContact=(EditText)findViewById(R.id.addfeedback__edit_contact);
    	if(editContact==null){
    		return false;
    	}
        editCheckCode=(EditText)findViewById(R.id.addfeedback__edit_checkcode);
    	if(editCheckCode==null){
    		return false;
    	}
        textSrcCheckCode=(TextView)findViewById(R.id.addfeedback__text_srccheckcode);
    	if(textSrcCheckCode==null){
    		return false;
    	}
        buttonRefreshCheckCode=(Button)findViewById(R.id.addfeedback__button_refreshcheckcode);
    	if(buttonRefreshCheckCode==null){
    		return false;
    	}
    	buttonRefreshCheckCode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onButtonClicked_RefreshCheckCode();
			}
        });
    	buttonSubmit=(Button)findViewById(R.id.addfeedback__button_submit);
    	if(buttonSubmit==null){
    		return false;
    	}
    	buttonSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onButtonClicked_Submit();
			}
        });
    	return true;
    }
    
    private void refreshView(){
    	refreshCheckCode();
    }
    
    /**
     * Builds four characters, each from nextInt(16), which yields 0 to 15 mapped to a hex digit.
     * For example, picks 3, 10, 15 and 0 give "3AF0". The generator is seeded with the current
     * time in milliseconds, and the label is updated to match.
     */
    private void refreshCheckCode(){
    	srcCheckCode="";
    	Random r=new Random();
    	r.setSeed(new Date().getTime());
    	String digits="";
    	for(int i=0;i<4;i++){
    		digits="";
    		switch(r.nextInt(16)){
    		case 0:		digits="0";					break;
    		case 1:		digits="1";					break;
    		case 2:		digits="2";					break;
    		case 3:		digits="3";					break;
    		case 4:		digits="4";					break;
    		case 5:		digits="5";					break;
    		case 6:		digits="6";					break;
    		case 7:		digits="7";					break;
    		case 8:		digits="8";					break;
    		case 9:		digits="9";					break;
    		case 10:	digits="A";					break;
    		case 11:	digits="B";					break;
    		case 12:	digits="C";					break;
    		case 13:	digits="D";					break;
    		case 14:	digits="E";					break;
    		case 15:	digits="F";					break;
    		default:	digits="X";					break;
    		}
    		srcCheckCode=srcCheckCode+digits;
    	}
    	textSrcCheckCode.setText(srcCheckCode);
    }
    
    private void onButtonClicked_RefreshCheckCode(){
    	refreshCheckCode();
    }
    
    /**
     * Reads and trims all four inputs, then checks them in order: title present, content present,
     * contact present, contact format, code present, code match. The first failing check focuses
     * its field, shows a toast and returns, so each tap reports at most one error.
     */
    private void onButtonClicked_Submit(){
    	title="";
    	content="";
    	contact="";
    	checkCode="";
    	title=editTitle.getText().toString();
    	if(title==null){
    		title="";
    	}
    	title=title.trim();
    	content=editContent.getText().toString();
    	if(content==null){
    		content="";
    	}
    	content=content.trim();
    	contact=editContact.getText().toString();
    	if(contact==null){
    		contact="";
    	}
    	contact=contact.trim();
    	checkCode=editCheckCode.getText().toString();
    	if(checkCode==null){
    		checkCode="";
    	}
    	checkCode=checkCode.trim();
    	if(title.equals("")){
    		editTitle.requestFocus();
        	Toast.makeText(this,"请输入标题!",Toast.LENGTH_SHORT).show();
    		return;
    	}
    	if(content.equals("")){
    		editContent.requestFocus();
        	Toast.makeText(this,"请输入问题!",Toast.LENGTH_SHORT).show();
    		return;
    	}
    	if(contact.equals("")){
    		editContact.requestFocus();
        	Toast.makeText(this,"请输入联系方式!",Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// The contact passes if either validator accepts it, as an e-mail address or as a mobile
    	// number.
    	if(!EMailRegular.validateEMail(contact)&&!PhoneRegular.validateMobilePhone(contact)){
    		editContact.requestFocus();
        	Toast.makeText(this,"联系方式格式错误!请输入邮箱或手机号.",Toast.LENGTH_SHORT).show();
    		return;
    	}
    	if(checkCode.equals("")){
    		editCheckCode.requestFocus();
        	Toast.makeText(this,"请输入验证码!",Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// Case is ignored, so typing "3af0" matches a shown "3AF0".
    	if(!checkCode.equalsIgnoreCase(srcCheckCode)){
    		editCheckCode.requestFocus();
        	Toast.makeText(this,"验证码错误!请重新输入验证码.",Toast.LENGTH_SHORT).show();
    		return;
    	}
    	ActivityAsyncTask asyncTask=new ActivityAsyncTask(){
    		@Override
    		protected Object onPrepareTask(){
    			// Reads the instance fields set above; the contact goes into the request's link
    			// field.
    			NetRequest_Feedback netRequest=new NetRequest_Feedback();
    			netRequest.setTitle(title);
    			netRequest.setContent(content);
    			netRequest.setLink(contact);
    			return netRequest;
    		}
    		@Override
    		protected Object doTaskBackground(Object taskAction,Integer... params){
    			// Expects taskAction to be the NetRequest_Feedback from onPrepareTask. No
    			// response, or a response whose command code differs from the request's, yields
    			// the network-failure text. A response code other than 1 yields a text that
    			// includes the server's error info.
    			if(taskAction==null){
    				return null;
    			}
    			NetRequest_Feedback netRequest=(NetRequest_Feedback)taskAction;
    			INetResponse netResponse=ClientSocket.sendNetRequest(netRequest);
    			if(netResponse==null){
    				return "问题反馈失败！网络通讯失败！";
    			}
    			if(netResponse.getCmdCode()!=netRequest.getCmdCode()){
    				return "问题反馈失败！网络通讯失败！";
    			}
    			NetResponse_Feedback netResponse_Feedback=(NetResponse_Feedback)netResponse;
    			if(netResponse_Feedback.getResponseCode()!=1){
    				return "问题反馈失败！错误原因："+netResponse_Feedback.getErrorInfo();
    			}
    			return netResponse_Feedback;
    		}
    		@Override
    		protected void onTaskObjectResult(Object result){
    			// A null result leaves the form open; any other result shows the submitted toast
    			// and closes the activity.
    			if(result==null){
    				return;
    			}
    			Toast.makeText(AddFeedbackActivity.this,"问题反馈已提交！",Toast.LENGTH_SHORT).show();
    			finish();
    		}
    	};
    	asyncTask.execute(0);
    }
    
    /**
     * Page tracking: onPause ends, and onResume starts, a page named after this activity, each
     * paired with the agent's session pause or resume.
     */
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPageEnd("AddFeedbackActivity");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
        MobclickAgent.onPageStart("AddFeedbackActivity");
        MobclickAgent.onResume(this);
    }
}
