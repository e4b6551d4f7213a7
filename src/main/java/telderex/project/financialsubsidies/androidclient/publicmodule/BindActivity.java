/*
 * Completes registration for a user name passed in by Intent by collecting the real name, ID card
 * number and bank card number and sending them as a bind request. onCreate marks the shared user
 * as logged out and refuses to open without a non-blank user name, then binds the views.
 * refreshView shows the formatted user name and fetches an optional info banner in the background.
 * The bank card field reformats itself on every edit and moves the caret across group boundaries.
 * The register button validates the fields locally before a second async task sends the request,
 * and the screen closes on success.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import telderex.project.financialsubsidies.netinteraction.NetRequest_Bind;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetOtherInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_Bind;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetOtherInfo;
import telderex.regular.IdCardRegular;
import telderex.selfmanageactivity.SelfManageActivity;

public class BindActivity extends SelfManageActivity {

	/**
	 * Intent extra key under which the caller must pass the user name being registered. An absent
	 * or blank value closes the activity at once.
	 */
	public static final String STRING_INTENT_USERNAME = "UserName";
	
	private AndroidAppSystemInfo appSystemInfo = null;
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textUserName = null;
	private EditText editName = null;
	private EditText editCardNo = null;
	private EditText editBankCardNo = null;
	private TextView textAgreement = null;
	private Button buttonRegister = null;

	/**
	 * Trimmed user name from the Intent. It is shown formatted as a phone number and sent
	 * unchanged in the bind request.
	 */
	private String intentUserName = "";
	
	/**
	 * These fields are filled by onButtonClicked_Register just before the register task starts,
	 * and its onPrepareTask reads them from here.
	 */
	private String name = "";
	private String cardNo = "";
	private String bankCardNo = "";
	
	private LinearLayout layoutInfo = null;
	private TextView textInfo = null;
	private String info = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity__bind);
		
		intentUserName = "";
		name = "";
		cardNo = "";
		bankCardNo = "";
		info = "";
		
		appSystemInfo = FinancialSubsidiesApplication.getAppSystemInfo();
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		if (appSystemInfo == null || appSetup == null || userInfo == null) {
			this.onButtonClicked_SelfManageCommonButtonExit();
			return;
		}
		
		// The shared user is marked not logged in before the Intent is checked, so this happens
		// even when the activity then closes for lack of a user name.
		userInfo.setLogin(false);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(BindActivity.STRING_INTENT_USERNAME)) {
			intentUserName = intent.getStringExtra(BindActivity.STRING_INTENT_USERNAME);
			if (intentUserName == null)
				intentUserName = "";
			intentUserName = intentUserName.trim();
		}
		if (intentUserName.equals("")) {
			this.finish();
			return;
		}
		
		if (this.initializeSelfManageCommonButton() == false) {
			this.finish();
			return;
		}
		
		if (this.initializeView() == false) {
			this.finish();
			return;
		}
		
		this.refreshView();
	}

	private boolean initializeView() {
		textUserName = (TextView)findViewById(R.id.bind__text_username);
		if (textUserName == null)
			return false;
		
		editName = (EditText)findViewById(R.id.bind__edit_name);
		if (editName == null)
			return false;
		
		editCardNo = (EditText)findViewById(R.id.bind__edit_cardno);
		if (editCardNo == null)
			return false;
		
		editBankCardNo = (EditText)findViewById(R.id.bind__edit_bankcardno);
		if (editBankCardNo == null)
			return false;
		// Only onTextChanged does work. It rewrites the text into
		// StaticDataDefines.toBankCardFormat's form whenever the text differs from it.
		editBankCardNo.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String checkString = s.toString();
				if (checkString == null)
					checkString = "";
				
				String checkResult = StaticDataDefines.toBankCardFormat(checkString);
				// setText triggers this listener again, and that nested call finds the text
				// already in formatted form, so it changes nothing and the rewrite stops after one
				// round.
				if (!checkResult.equals(checkString)) {
					// The caret position is taken before setText, because setText moves the caret.
					int index = editBankCardNo.getSelectionStart();
					editBankCardNo.setText(checkResult);
					
					// step the caret over a group separator when deleting or typing at a group boundary
					if (count == 0 && before > 0) {
						// Example: deleting (count 0, before > 0) with the caret at 10 moves it
						// back to 9. Typing with the caret at 5 moves it forward to 6. Positions
						// 5, 10, 15 and 20 are the group boundaries this handles; other positions
						// are kept as they are.
						if (index == 5 || index == 10 || index == 15 || index == 20) {
							index --;
						}
					}
					else
					{
						if (index == 5 || index == 10 || index == 15 || index == 20) {
							index ++;
						}
					}
					
					editBankCardNo.setSelection(index, index);
				}
			}
			
		});
		
		textAgreement = (TextView)findViewById(R.id.bind__text_agreement);
		if (textAgreement == null)
			return false;
		textAgreement.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onClicked_Agreement();
			}
			
		});

		buttonRegister = (Button)findViewById(R.id.bind__button_register);
		if (buttonRegister == null)
			return false;
		buttonRegister.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onButtonClicked_Register();
			}
			
		});
		
		layoutInfo = (LinearLayout)findViewById(R.id.bind__layout_info);
		if (layoutInfo == null)
			return false;
		
		textInfo = (TextView)findViewById(R.id.bind__text_info);
		if (textInfo == null)
			return false;
		
		return true;
	}

	/**
	 * The info banner is cleared and hidden on every refresh, so it becomes visible only if the
	 * fetch below returns non-blank text.
	 */
	private void refreshView() {
		
		textUserName.setText(StaticDataDefines.toPhoneFormat(this.intentUserName));

		info = "";
		textInfo.setText(info);
		layoutInfo.setVisibility(View.INVISIBLE);
		
		ActivityAsyncTask getInfoAsyncTask = new ActivityAsyncTask() {

				@Override
				protected Object onPrepareTask()
				{
					NetRequest_GetOtherInfo netrequest_GetOtherInfo = new NetRequest_GetOtherInfo();
					// The info item is requested by the fixed id 5.
					netrequest_GetOtherInfo.setId(5L);
					return netrequest_GetOtherInfo;
				}
				
				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					Object taskResult = null;
					NetRequest_GetOtherInfo request = (NetRequest_GetOtherInfo)taskAction;
					if (request == null)
						return taskResult;
					
					INetResponse response = ClientSocket.sendNetRequest(request);
					if (response == null) {
						return taskResult;
					}
					
					if (response.getCmdCode() != request.getCmdCode()) {
						return taskResult;
					}
					
					NetResponse_GetOtherInfo netResponse = (NetResponse_GetOtherInfo)response;
					if (netResponse.getResponseCode() != 1) {
						return taskResult;
					}
					
					taskResult = netResponse;
					return taskResult;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					if (result == null) {
						return;
					}
					
					info = ((NetResponse_GetOtherInfo)result).getInfo();
					if (info == null) {
						info = "";
					}
					info = info.trim();
					
					// Whitespace-only info counts as empty and keeps the banner hidden.
					if (info.equals(""))
						return;
					
					textInfo.setText(info);
					layoutInfo.setVisibility(View.VISIBLE);
				}
			};
		getInfoAsyncTask.execute(0);

	}
	
	/**
	 * Opens AgreementActivity on top of this screen, so going back returns to the filled-in form.
	 */
	private void onClicked_Agreement()
	{
		Intent intent = new Intent(this, AgreementActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * All three values are re-read and trimmed from the fields on each press, so a failed attempt
	 * leaves no stale values behind.
	 */
	private void onButtonClicked_Register()
	{
		
		name = "";
		cardNo = "";
		bankCardNo = "";
		
		name = editName.getText().toString();
		if (name == null)
			name = "";
		name = name.trim();

		cardNo = editCardNo.getText().toString();
		if (cardNo == null)
			cardNo = "";
		cardNo = cardNo.trim();
		
		bankCardNo = editBankCardNo.getText().toString();
		if (bankCardNo == null)
			bankCardNo = "";
		bankCardNo = bankCardNo.trim();
		// The spaces added by the bank card formatter are stripped so that only the digits are
		// sent.
		bankCardNo = bankCardNo.replace(" ", "");

		// Checks run in field order: name, ID card presence, ID card validity, bank card. The
		// first failure moves focus to that field, shows a short toast and stops, so no request is
		// sent.
		if (name.equals("")) {
			editName.requestFocus();
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u59d3\u540d!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (cardNo.equals("")) {
			editCardNo.requestFocus();
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// IdCardRegular.validateCard must accept the trimmed number. A non-empty but invalid
		// number is rejected here without contacting the server.
		if (IdCardRegular.validateCard(cardNo) == false) {
			editCardNo.requestFocus();
			Toast.makeText(this, "\u8eab\u4efd\u8bc1\u53f7\u7801\u9519\u8bef\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7\u7801!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (bankCardNo.equals("")) {
			editBankCardNo.requestFocus();
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u53f7!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The request carries the user name from the Intent, not a typed value, together with the
		// three validated fields.
		ActivityAsyncTask registerAsyncTask = new ActivityAsyncTask() {

				@Override
				protected Object onPrepareTask()
				{
					NetRequest_Bind netRequest_bind = new NetRequest_Bind();
					netRequest_bind.setUserName(intentUserName);
					netRequest_bind.setName(name);
					netRequest_bind.setCardNo(cardNo);
					netRequest_bind.setBankCardNo(bankCardNo);
					return netRequest_bind;
				}
				
				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					Object taskResult = null;
					NetRequest_Bind request = (NetRequest_Bind)taskAction;
					if (request == null)
						return taskResult;
					
					// As in the info task, a missing or mismatched response and a server response
					// code other than 1 each return an error string rather than null. Only a
					// response with code 1 is returned as the response object.
					INetResponse response = ClientSocket.sendNetRequest(request);
					if (response == null) {
						taskResult = "\u6ce8\u518c\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";
						return taskResult;
					}
					
					if (response.getCmdCode() != request.getCmdCode()) {
						taskResult = "\u6ce8\u518c\u5931\u8d25\uff01\u7f51\u7edc\u901a\u8baf\u5931\u8d25\uff01";
						return taskResult;
					}
					
					NetResponse_Bind netResponse = (NetResponse_Bind)response;
					if (netResponse.getResponseCode() != 1) {
						taskResult = "\u6ce8\u518c\u5931\u8d25\uff01\u9519\u8bef\u539f\u56e0\uff1a" + netResponse.getErrorInfo();
						return taskResult;
					}
					
					taskResult = netResponse;
					return taskResult;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					// A null result, which comes only from a null request, does nothing.
					if (result == null) {
						return;
					}
					
					// After the success toast the activity finishes and returns to whichever
					// screen started it.
					Toast.makeText(BindActivity.this, "\u6ce8\u518c\u6210\u529f\uff01", Toast.LENGTH_LONG).show();

					BindActivity.this.finish();
				}
			};
		registerAsyncTask.execute(0);

	}

	/**
	 * onPause and onResume report this page and the session to MobclickAgent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindActivity");
		MobclickAgent.onResume(this);
	}

}
