/*
 * onCreate checks the shared setup and user, binds the views and their click handlers in
 * initializeView, then fills them in refreshView; each action changes the setup or the cache
 * folder and calls refreshView again. The update check runs a network request in an
 * ActivityAsyncTask and, when a different version is offered, hands its URL and a target file path
 * to UpdateActivity. onPause and onResume report the page to MobclickAgent.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import java.io.File;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetVersions;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetVersions;
import telderex.selfmanageactivity.SelfManageActivity;
import telderex.util.FileUtil;

/**
 * Setup screen: news push on/off, the image cache with its size, the update check, help and about.
 */
public class SetupActivity extends SelfManageActivity {

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private ImageView imageNewsPushOn = null;
	private ImageView imageNewsPushOff = null;
	private TextView textCacheSize = null;
	private TextView textVersion = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity__setup);
		
		// A false result closes the screen before anything else is set up.
		if (this.initializeSelfManageCommonButton() == false) {
			this.finish();
			return;
		}
		
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		if (appSetup == null || userInfo == null) {
			// Missing application state is reported with fireSelfManageNotify, and the method
			// returns before any view is bound, without finishing.
			this.fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		if (this.initializeView() == false) {
			this.finish();
			return;
		}
		
		this.refreshView();
	}

	private boolean initializeView() {
		imageNewsPushOn = (ImageView)findViewById(R.id.setup__image_newspush_on);
		imageNewsPushOff = (ImageView)findViewById(R.id.setup__image_newspush_off);
		textCacheSize = (TextView)findViewById(R.id.setup__text_cachesize);
		textVersion = (TextView)findViewById(R.id.setup__text_version);
		View rowClearCache = findViewById(R.id.setup__row_clearcache);
		View rowCheckUpdate = findViewById(R.id.setup__row_checkupdate);
		View rowHelp = findViewById(R.id.setup__row_help);
		View rowAboutUs = findViewById(R.id.setup__row_aboutus);
		// Any missing view makes onCreate finish the activity.
		if (imageNewsPushOn == null || imageNewsPushOff == null || textCacheSize == null || textVersion == null
				|| rowClearCache == null || rowCheckUpdate == null || rowHelp == null || rowAboutUs == null)
			return false;

		// Either picture switches the push to the other state.
		View.OnClickListener newsPushListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClicked_NewsPush();
			}
		};
		imageNewsPushOn.setOnClickListener(newsPushListener);
		imageNewsPushOff.setOnClickListener(newsPushListener);
		rowClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClicked_ClearCache();
			}
		});
		rowCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClicked_CheckUpdate();
			}
		});
		rowHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetupActivity.this, HelpActivity.class));
			}
		});
		rowAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetupActivity.this, AboutActivity.class));
			}
		});

		return true;
	}

	private void refreshView() {
		
		// Exactly one of the two pictures is visible, matching the stored push setting.
		imageNewsPushOn.setVisibility(appSetup.getNewsPush() ? View.VISIBLE : View.GONE);
		imageNewsPushOff.setVisibility(appSetup.getNewsPush() ? View.GONE : View.VISIBLE);
		// Walks the whole cache folder on every refresh; with no base folder the size is 0.
		textCacheSize.setText(FileUtil.FormetFileSize(getFolderSize(getImageCacheFolder())));
		textVersion.setText("V" + getVersionName());
	}
	
	private void onClicked_NewsPush() {
		
		// Flips the setting in memory first; save then writes it, and refreshView shows the new
		// state whether or not the save worked.
		appSetup.setNewsPush(!appSetup.getNewsPush());
		if (!appSetup.save()) {
			Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
		}
		refreshView();
	}
	
	private void onClicked_ClearCache() {
		
		// Deletes the folder's contents but keeps the folder itself; with no base folder nothing
		// is deleted, but the toast still appears.
		clearFolder(getImageCacheFolder());
		refreshView();
		Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
	}
	
	private void onClicked_CheckUpdate() {
		
		new ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				return new NetRequest_GetVersions();
			}

			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				INetResponse response = ClientSocket.sendNetRequest((NetRequest_GetVersions)taskAction);
				// A reply counts only if it exists, carries the request's command code and has
				// response code 1; otherwise the task returns a message string instead of the
				// response.
				if (response == null || response.getCmdCode() != ((NetRequest_GetVersions)taskAction).getCmdCode()
						|| response.getResponseCode() != 1) {
					return "检查更新失败！";
				}
				return response;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				NetResponse_GetVersions response = (NetResponse_GetVersions)result;
				String versionNew = (response.getVersion() == null) ? "" : response.getVersion().trim();
				String versionUrl = (response.getUrl() == null) ? "" : response.getUrl().trim();
				// As at the start: any version other than the installed one is offered.
				if (versionNew.equals("") || versionNew.equals(getVersionName()) || versionUrl.equals("")) {
					Toast.makeText(SetupActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
					return;
				}
				String baseFolder = appSetup.getBaseFolder();
				// Without a base folder, the download goes to the app's private fs_dir directory.
				String folder = baseFolder.equals("") ? getDir("fs_dir", MODE_PRIVATE).getAbsolutePath() : baseFolder;
				// The file keeps the last path segment of the URL, e.g. a URL ending in "/app.apk"
				// gives <folder>/update/app.apk.
				File file = new File(folder + File.separator + "update" + File.separator + versionUrl.substring(versionUrl.lastIndexOf("/") + 1));
				// Creates the update folder before the path is handed on.
				file.getParentFile().mkdirs();
				Intent intent = new Intent(SetupActivity.this, UpdateActivity.class);
				intent.putExtra(UpdateActivity.STRING_INTENT_URL, versionUrl);
				intent.putExtra(UpdateActivity.STRING_INTENT_FILEPATH, file.getAbsolutePath());
				startActivity(intent);
			}
		}.execute(0);
	}
	
	private File getImageCacheFolder() {
		
		String baseFolder = appSetup.getBaseFolder();
		// An empty base folder means there is no storage; callers treat the null folder as empty.
		if (baseFolder.equals("")) {
			return null;
		}
		return new File(baseFolder + File.separator + AndroidAppSetup.imageCacheFolder);
	}
	
	private long getFolderSize(File folder) {
		
		long size = 0;
		// A missing or unreadable folder lists as null and counts as 0 bytes; sub-folders are
		// summed recursively.
		File[] files = (folder == null) ? null : folder.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}
	
	private void clearFolder(File folder) {
		
		File[] files = (folder == null) ? null : folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Children are deleted first, since File.delete fails on a non-empty
					// directory.
					clearFolder(file);
				}
				file.delete();
			}
		}
	}
	
	private String getVersionName() {
		try {
			// Returns an empty name if the package lookup fails.
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd comes before onPause here, and onPageStart after onResume below, so each page
		// view is paired with the session calls.
		MobclickAgent.onPageEnd("SetupActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetupActivity");
		MobclickAgent.onResume(this);
	}
}
