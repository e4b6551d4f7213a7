/*
 * Lets the user view and change the server address and port kept in the shared AndroidAppSetup,
 * filling the form with the saved values when it opens. Pressing OK writes both values back and
 * saves them. After a successful save it returns RESULT_OK with its launching intent and closes; a
 * failed save shows a toast and keeps the screen open.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.selfmanageactivity.SelfManageActivity;

public class ServerSetupActivity extends SelfManageActivity {

	private AndroidAppSetup appSetup = null;
	
	private EditText editTableEditServerAddress = null;
	private EditText editTableEditServerPort = null;
	private Button buttonTableButtonOk = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__serversetup);
		
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sets the window width to the full display width, a factor of 1.0.
        p.width = (int) (d.getWidth() * 1.0);
        getWindow().setAttributes(p);
		
		if (!initializeSelfManageCommonButton()) {
			finish();
			return;
		}
		
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		if (appSetup == null) {
			finish();
			return;
		}
		
		if (!initializeTable()) {
			finish();
		} else {
			refreshTable();
		}
	}
	
	private boolean initializeTable() {
		editTableEditServerAddress = (EditText)findViewById(R.id.serversetup__edit_serveraddress);
		if (editTableEditServerAddress == null) {
			return false;
		}
		
		editTableEditServerPort = (EditText)findViewById(R.id.serversetup__edit_serverport);
		if (editTableEditServerPort == null) {
			return false;
		}

		buttonTableButtonOk = (Button)findViewById(R.id.serversetup__button_ok);
		if (buttonTableButtonOk == null) {
			return false;
		}
		buttonTableButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked_Ok();
			}
		});

		return true;
	}
	
	/**
	 * A blank saved address and a port of zero or less both show as empty boxes rather than as a
	 * placeholder or a 0.
	 */
	private void refreshTable() {
		String serverIP = appSetup.getServer();
		if (serverIP == null)
			serverIP = "";
		serverIP = serverIP.trim();
		if (serverIP.equals("")) {
			serverIP = "";
		}
		editTableEditServerAddress.setText(serverIP);
		
		int serverPort = appSetup.getPort();
		if (serverPort <= 0) {
			editTableEditServerPort.setText("");
		} else {
			editTableEditServerPort.setText(DataTypeHelper.intToString(serverPort));
		}
	}
	
	/**
	 * The address is saved as typed, without trimming. A parsed port of zero or less, for example
	 * from an empty box, is replaced by AndroidAppSetup.DEFAULT_SERVER_PORT before saving.
	 */
	private void onButtonClicked_Ok() {
		String serverAddress = editTableEditServerAddress.getText().toString();
		int serverPort = DataTypeHelper.stringToInt(editTableEditServerPort.getText().toString());
		
		if (serverAddress == null)
			serverAddress = "";
		if (serverPort <= 0)
			serverPort = AndroidAppSetup.DEFAULT_SERVER_PORT;
		
		appSetup.setServer(serverAddress);
		appSetup.setPort(serverPort);
		if (!appSetup.save()) {
			Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
			return;
		}
		
		setResult(RESULT_OK, getIntent());
		finish();
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("ServerSetupActivity");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("ServerSetupActivity");
    	MobclickAgent.onResume(this);
    }
	
}
