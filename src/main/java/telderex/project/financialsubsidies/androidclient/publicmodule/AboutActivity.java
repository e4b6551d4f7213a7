/*
 * Shows an about screen whose one label reads "For Android V" followed by the installed app's
 * version name. onCreate sets up the shared common buttons, checks the application-wide setup and
 * user objects, binds the label and fills it through refreshView. refreshView gets the version
 * text from getVersionName, which asks the PackageManager.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class AboutActivity extends SelfManageActivity {

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textVersion = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity__about);
		
		// A failure to set up the shared buttons from the base class ends the activity before
		// anything else is read.
		if (this.initializeSelfManageCommonButton() == false) {
			this.finish();
			return;
		}
		
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		// Both application globals must exist. If either is null, the activity raises self-manage
		// notification 101 through its base class and returns before any view is bound.
		if (appSetup == null || userInfo == null) {
			this.fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		
		if (this.initializeView() == false) {
			this.finish();
			return;
		}
		
		this.refreshView();
	}

	/**
	 * Returns false when the layout lacks the version label, and onCreate then finishes the
	 * activity.
	 */
	private boolean initializeView() {
		textVersion = (TextView)findViewById(R.id.about__text_version);
		if (textVersion == null)
			return false;

		return true;
	}

	private void refreshView() {
		
		String strVersion = "For Android V";
		strVersion += this.getVersionName();
		
		textVersion.setText(strVersion);

	}

	/**
	 * Reads versionName from this package's PackageInfo. A null manager, null info or any
	 * exception gives an empty string, so the label then reads just "For Android V".
	 */
	private String getVersionName() {
		String versionName = "";
		
		try {
			PackageManager packageManager = getPackageManager();
			if (packageManager == null) {
				versionName = "";
			}
			else
			{
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				if (packInfo == null) {
					versionName = "";
				}
				else
				{
					versionName = packInfo.versionName;
				}
			}
		} catch (Exception e) {
			versionName = "";
		}
		
		return versionName;
	}

	/**
	 * onPause and onResume report this page and the session to MobclickAgent so time spent on this
	 * screen is tracked.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}
}
