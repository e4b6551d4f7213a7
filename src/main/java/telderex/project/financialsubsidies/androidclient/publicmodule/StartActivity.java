/*
 * Runs the launch screen. After a one-second pause it asks the server for the latest version, and
 * offers to download and install it when that differs from the installed version name. Otherwise
 * it fetches the URL of a second splash image, caches that image, shows the second screen for
 * three seconds, then logs in with saved credentials and opens the main activity. Steps pass as
 * messages through `handler` on the main thread, and network work runs on worker threads. Download
 * progress flows through `downhandler`, which shares fileSize, downloadSize and filePath with the
 * download thread.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.imagehelper.AsyncImageLoader;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.AndroidAppSystemInfo;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.mainmodule.MainActivity;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetLoginPic;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetVersions;
import telderex.project.financialsubsidies.netinteraction.NetRequest_Login;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetLoginPic;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetVersions;
import telderex.project.financialsubsidies.netinteraction.NetResponse_Login;
import telderex.selfmanageactivity.SelfManageActivity;
import telderex.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

/*****************************************************************/
/* 界面：首页 */
/*****************************************************************/
public class StartActivity extends SelfManageActivity {

	/* 系统信息 */
	private AndroidAppSystemInfo appSystemInfo = null;

	/* 系统设置 */
	private AndroidAppSetup appSetup = null;

	/* 向导标记 */
	private boolean needGuide = true;

	/* 异步通信实例化 */
	private Handler handler = null;

	/**
	 * Version string from the server, trimmed, or empty when there is no update info; checkUpdate
	 * writes it on a worker thread and the update dialog reads it.
	 */
	private String versionNew = "";

	/**
	 * Download URL of the new package, trimmed; when empty, the update button skips the download
	 * and resumes with the image check.
	 */
	private String versionUrl = "";

	/**
	 * Release note shown under the version line in the update dialog; never trimmed, only
	 * null-guarded.
	 */
	private String versionRemark = "";

	/**
	 * Holds the first splash screen; it is hidden once the second screen is shown.
	 */
	private LinearLayout layoutStartView = null;

	private ImageView startImageView = null;

	/**
	 * Shows the cached second image, or the default, as its background rather than its image
	 * source.
	 */
	private ImageView secondImageView = null;

	/**
	 * Start image read from the local cache in onCreate, or null when nothing is cached, in which
	 * case the default is shown.
	 */
	private Drawable startDrawable = null;

	private Drawable cmobileDrawable = null;

	/**
	 * Both defaults are loaded from the same resource and are reassigned on every onCreate.
	 */
	private static Drawable startDefaultDrawable = null;

	private static Drawable cmobileDefaultDrawable = null;

	/*************************************************************************/
	/* 初始化操作 */
	/*************************************************************************/
	/* 包含自定义初始化、自定义视图装载 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__start);

		// The defaults must be loaded before initializeView, which falls back to them when no
		// cached image exists.
		startDefaultDrawable = getResources().getDrawable(R.drawable.start);
		cmobileDefaultDrawable = getResources().getDrawable(R.drawable.start);
		// Cached images are read before the views are bound so that initializeView can choose
		// between them and the defaults.
		startDrawable = loadLocalStartImage();
		cmobileDrawable = loadLocalCMobileImage();

		versionNew = "";
		versionUrl = "";
		versionRemark = "";

		appSystemInfo = FinancialSubsidiesApplication.getAppSystemInfo();
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		// handler is still null here, so the exit call notifies at once instead of posting a
		// message.
		if (appSetup == null || appSystemInfo == null) {
			onButtonClicked_SelfManageCommonButtonExit();
			return;
		}

		if (!initializeView()) {
			onButtonClicked_SelfManageCommonButtonExit();
			return;
		}

		needGuide = true;

		// The handler is created on the main thread, so every case below runs on the UI thread;
		// anything that blocks on the network is moved to a new thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_RUN_DOSTART:
					doStart();
					break;
				case MESSAGE_RUN_CALLGUIDE:
					callMain();
					break;
				// callMain posts its startActivity and finish back to the UI thread itself, so it
				// may run on this worker.
				case MESSAGE_RUN_CALLMAIN:
					// 登录要联网，不能在主线程中执行
					new Thread(new Runnable() {
						@Override
						public void run() {
							callMain();
						}
					}).start();
					break;
				// checkUpdate ends either with a dialog posted through runOnUiThread or with a
				// CHECKIMAGE message, so the chain continues in both cases.
				case MESSAGE_RUN_CHECKUPDATE:
					// 检查版本要联网，不能在主线程中执行
					new Thread(new Runnable() {
						@Override
						public void run() {
							checkUpdate();
						}
					}).start();
					break;
				case MESSAGE_RUN_FINISH:
					fireSelfManageNotify(101, 0, 0, "");
					break;
				case MESSAGE_RUN_INSTALLNEW:
					installNew();
					break;
				case MESSAGE_RUN_CHECKIMAGE:
					checkImage();
					break;
				case MESSAGE_RUN_SECONDVIEW:
					secondView();
					break;
				default:
					break;
				}
			}
		};

		// The splash chain starts only after the handler exists, because every step posts its
		// successor through it.
		callDoStart();
	}

	/* 捕获返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true without calling super, so the user cannot leave the
		// splash screen; all other keys get default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/* 捕获系统默认的“退出”按钮 */
	@Override
	public void onButtonClicked_SelfManageCommonButtonExit() {
		// 界面尚未建好时没有 handler，直接结束
		if (handler == null) {
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		// 结束采用异步方式
		Message msg = handler.obtainMessage();
		msg.what = MESSAGE_RUN_FINISH;
		handler.sendMessage(msg);
	}

	/**
	 * Returns false at the first missing view, which makes onCreate exit. The download panel views
	 * bound here are used later by updateVersion and downhandler.
	 */
	private boolean initializeView() {
		layoutStartView = (LinearLayout) findViewById(R.id.start__layout_startview);
		if (layoutStartView == null) {
			return false;
		}

		startImageView = (ImageView) findViewById(R.id.start__imageview_startimageview);
		if (startImageView == null) {
			return false;
		}

		secondImageView = (ImageView) findViewById(R.id.start__imageview_secondimageview);
		if (secondImageView == null) {
			return false;
		}

		// With no cached start image, the shared default drawable is shown.
		if (startDrawable == null) {
			startImageView.setImageDrawable(startDefaultDrawable);
		} else {
			startImageView.setImageDrawable(startDrawable);
		}
		if (cmobileDrawable == null) {
			secondImageView.setBackgroundDrawable(cmobileDefaultDrawable);
		} else {
			secondImageView.setBackgroundDrawable(cmobileDrawable);
		}
		// The download panel stays hidden until the user accepts an update.
		updateview = findViewById(R.id.start__layout_download);
		if (updateview == null) {
			return false;
		}

		pb = (ProgressBar) findViewById(R.id.start__progressbar_download);
		if (pb == null) {
			return false;
		}

		tv = (TextView) findViewById(R.id.start__text_download);
		if (tv == null) {
			return false;
		}

		return true;
	}

	/**
	 * Sleeps one second on a worker thread so the first image stays visible without blocking the
	 * UI. An interrupt is only printed, and DOSTART is still posted.
	 */
	private void callDoStart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.what = MESSAGE_RUN_DOSTART;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/* 启动之后的操作方法 */
	private void doStart() {
		// Clearing the flag here makes secondView later choose MESSAGE_RUN_CALLMAIN.
		needGuide = false;

		Message msg = handler.obtainMessage();
		msg.what = MESSAGE_RUN_CHECKUPDATE;
		handler.sendMessage(msg);
	}

	/* 判断版本更新 */
	private void checkUpdate() {
		// Runs on a worker thread. The version fields are reset first, so values from an earlier
		// run cannot reach the dialog if this request fails.
		versionNew = "";
		versionUrl = "";
		versionRemark = "";
		boolean callUpdateVersion = false;

		NetRequest_GetVersions netrequest_GetVersions = new NetRequest_GetVersions();
		INetResponse inetresponse = ClientSocket
				.sendNetRequest(netrequest_GetVersions);
		// The response is used only when it is non-null, answers the same command code and carries
		// response code 1; any other outcome counts as no update.
		if (inetresponse != null
				&& inetresponse.getCmdCode() == netrequest_GetVersions
						.getCmdCode()) {
			NetResponse_GetVersions netresponse_GetVersions = (NetResponse_GetVersions) inetresponse;
			if (netresponse_GetVersions.getResponseCode() == 1) {
				versionNew = netresponse_GetVersions.getVersion();
				versionUrl = netresponse_GetVersions.getUrl();
				versionRemark = netresponse_GetVersions.getRemark();
				// Null fields become empty strings so that trim and equals cannot throw.
				if (versionNew == null) {
					versionNew = "";
				}
				versionNew = versionNew.trim();
				if (versionUrl == null) {
					versionUrl = "";
				}
				versionUrl = versionUrl.trim();
				if (versionRemark == null) {
					versionRemark = "";
				}

				// Any difference from the installed versionName counts as an update, not only a
				// higher version: a server "1.2" against an installed "1.3" still opens the
				// dialog.
				String curVersion = getVersionName();

				if (!versionNew.equals("") && !versionNew.equals(curVersion)) {
					callUpdateVersion = true;
				}
			}
		}

		if (callUpdateVersion) {
			// The dialog must be built on the UI thread, and this method runs on a worker.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateVersion();
				}
			});
		}
		else {
			// With no update, startup continues straight to the image check.
			Message msg = handler.obtainMessage();
			msg.what = MESSAGE_RUN_CHECKIMAGE;
			handler.sendMessage(msg);
		}
	}

	/* 直接进入向导活动页 */
	private void callGuide() {
		// Replaces the splash with LoginActivity; finish removes this activity from the back
		// stack.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/* 按保存的用户自动登录，再进入主活动页 */
	private void callMain() {
		// Performs a blocking login, so it must run on a worker thread.
		String userName = appSetup.getUserName();
		String password = appSetup.getPassword();
		appSetup.getAutoUserName();
		boolean bAutoLogin = appSetup.getAutoLogin();

		userName = userName.trim();

		// Login is tried only when auto-login is on and both the trimmed name and the untrimmed
		// password are non-empty; a password made only of spaces still counts.
		if (bAutoLogin && !userName.equals("") && !password.equals("")) {
			final UserInfo userInfo = FinancialSubsidiesApplication
					.getUserInfo();
			if (userInfo != null) {
				// The flag is cleared before the request, so a timeout, a wrong command code or a
				// refused login leaves the user logged out.
				userInfo.setLogin(false);

				NetRequest_Login netrequest_Login = new NetRequest_Login();
				netrequest_Login.setUserName(userName);
				netrequest_Login.setPassword(password);

				INetResponse inetresponse = ClientSocket
						.sendNetRequest(netrequest_Login);
				if (inetresponse != null
						&& inetresponse.getCmdCode() == netrequest_Login
								.getCmdCode()) {
					NetResponse_Login netresponse_Login = (NetResponse_Login) inetresponse;
					// On success the user id from the server is stored with the credentials in the
					// setup and saved. The same data, with the name and card fields, is copied
					// into the shared UserInfo.
					if (netresponse_Login.getResponseCode() == 1) {
						appSetup.setUserName(userName);
						appSetup.setUserId(netresponse_Login.getUserId());

						appSetup.setPassword(password);
						appSetup.save();

						userInfo.setUserName(userName);
						userInfo.setPassword(password);
						userInfo.setUserId(netresponse_Login.getUserId());
						userInfo.setName(netresponse_Login.getName());
						userInfo.setCardNo(netresponse_Login.getCardNo());
						userInfo.setBankCardNo(netresponse_Login.getBankCardNo());
						userInfo.setLogin(true);

					}

				}
			}
		}

		// The main activity opens whether or not the login succeeded; starting it and finishing
		// are posted to the UI thread.
		final Intent intent = new Intent(this, MainActivity.class);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Starts a background fetch of the second image URL, then switches screens and posts
	 * SECONDVIEW without waiting for it. The fetched image therefore only fills the cache for the
	 * next launch; the current screen keeps the image chosen in onCreate.
	 */
	private void checkImage() {
		new SelfManageActivity.ActivitySilentAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				// doTaskBackground casts taskAction to this request type, so the object returned
				// here is the one it expects.
				return new NetRequest_GetLoginPic();
			}

			@Override
			protected Object doTaskBackground(Object taskAction,
					Integer... params) {
				// Every failure path yields null: no request, timeout or exception, a stale
				// command code, or a server response code other than 1. onTaskObjectResult ignores
				// null.
				final NetResponse_GetLoginPic netresponse_GetLoginPic;
				if (taskAction == null) {
					netresponse_GetLoginPic = null;
				} else {
					INetResponse inetresponse = ClientSocket
							.sendNetRequest((NetRequest_GetLoginPic) taskAction);
					if (inetresponse == null) { // 超时及异常
						netresponse_GetLoginPic = null;
					} else if (inetresponse.getCmdCode() != ((NetRequest_GetLoginPic) taskAction)
							.getCmdCode()) { // 此条消息已经过时
						netresponse_GetLoginPic = null;
					} else { // 通信成功
						NetResponse_GetLoginPic response = (NetResponse_GetLoginPic) inetresponse;
						if (response.getResponseCode() != 1) // 服务器业务操作错误
						{
							netresponse_GetLoginPic = null;
						} else {
							netresponse_GetLoginPic = response;
						}
					}
				}

				return netresponse_GetLoginPic;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				if (result != null) {

					String cmobileImageUrl = ((NetResponse_GetLoginPic) result)
							.getPicUrl();
					if (cmobileImageUrl == null) {
						cmobileImageUrl = "";
					}
					cmobileImageUrl = cmobileImageUrl.trim();
					if (!cmobileImageUrl.equals("")) {
						String imageFileName = "";

						String localImageFileName = getLocalCMobileImageFileName();
						if (localImageFileName == null) {
							localImageFileName = "";
						}
						localImageFileName = localImageFileName.trim();
						if (cmobileImageUrl != null
								&& cmobileImageUrl.length() > 0) {
							int lastIndex = cmobileImageUrl
									.lastIndexOf('/');
							if (lastIndex < 0) {
								lastIndex = cmobileImageUrl
										.lastIndexOf('\\');
							}
							if (lastIndex >= 0
									&& lastIndex < cmobileImageUrl
											.length() - 1) {
								imageFileName = cmobileImageUrl
										.substring(lastIndex + 1);
							}
						}

						// The image is downloaded only when no name is recorded or the recorded
						// name differs from the URL's, so an unchanged image is not fetched again
						// on every launch.
						if (localImageFileName.equals("")
								|| !localImageFileName
										.equals(imageFileName)) {
							final String finalCMobileImageFileName = imageFileName;
							final AsyncImageLoader imageLoader = new AsyncImageLoader();
							// Both a direct non-null return and the later callback save under the
							// same name, so whichever path delivers the image writes the cache.
							Drawable drawable = imageLoader
									.loadDrawable(
											cmobileImageUrl,
											new AsyncImageLoader.ImageCallback() {
												// The file name is copied into the callback through
												// an instance initializer, so it stays fixed for
												// this load.
												private final String mFinalImageFileName;
												{
													mFinalImageFileName = finalCMobileImageFileName;
												}

												@Override
												public void imageLoaded(
														Drawable imageDrawable,
														String imageUrl) {
													saveLocalCMobileImage(
															mFinalImageFileName,
															imageDrawable);
												}
											});
							if (drawable != null) {
								saveLocalCMobileImage(imageFileName,
										drawable);
							}
						}
					}

				}
			}
		}.execute(0);

		// The first screen is hidden now; secondView repeats the same two visibility calls before
		// scheduling the next step.
		layoutStartView.setVisibility(View.GONE);
		secondImageView.setVisibility(View.VISIBLE);

		Message msg = handler.obtainMessage();
		msg.what = MESSAGE_RUN_SECONDVIEW;
		handler.sendMessage(msg);
	}

	/**
	 * Holds the second screen for 3000 ms via a delayed message, so the main thread stays free.
	 * needGuide was set false in doStart, so the delayed message normally carries
	 * MESSAGE_RUN_CALLMAIN.
	 */
	private void secondView() {
		layoutStartView.setVisibility(View.GONE);
		secondImageView.setVisibility(View.VISIBLE);

		// 第二屏显示 3 秒后再继续，不阻塞主线程
		Message msg = handler.obtainMessage();
		if (needGuide) {
			msg.what = MESSAGE_RUN_CALLGUIDE;
		} else {
			msg.what = MESSAGE_RUN_CALLMAIN;
		}
		handler.sendMessageDelayed(msg, 3000);
	}

	/* 结束当前界面 */
	private void installNew() {
		// Sends the same notification as the exit path.
		fireSelfManageNotify(101, 0, 0, "");
	}

	// 更新应用程序
	public void updateVersion() {
		// The dialog cannot be dismissed by touching outside it. Every choice that does not start
		// a download posts CHECKIMAGE, so startup continues.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("软件升级")
				.setMessage("发现新版本 V" + versionNew + "，是否立即更新？\n\n" + versionRemark)
				.setPositiveButton("更新",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (versionUrl.equals("")) {
									Toast.makeText(StartActivity.this,
											"无效的下载地址！", Toast.LENGTH_LONG)
											.show();
									dialog.dismiss();
									Message msg = handler.obtainMessage();
									msg.what = MESSAGE_RUN_CHECKIMAGE;
									handler.sendMessage(msg);
									return;
								}

								// Copied into the field that downloadFile reads on its worker
								// thread.
								url = versionUrl;

								// 显示下载框
								updateview.setVisibility(View.VISIBLE);

								// 确定下载文件路径
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									filePath = Environment
											.getExternalStorageDirectory()
											.toString()
											+ File.separator
											+ "financialsubsidies"
											+ File.separator + "update"
											+ File.separator
											+ url.substring(url
													.lastIndexOf("/") + 1);
									File tempFile = new File(filePath);
									if (!tempFile.getParentFile()
											.getParentFile().exists()) {
										tempFile.getParentFile()
												.getParentFile().mkdir();
									}
									if (!tempFile.getParentFile().exists()) {
										tempFile.getParentFile().mkdir();
									}
								} else {
									// Without external storage, the package goes to update.apk in
									// the private fs_dir directory, and any earlier copy is
									// removed first.
									File dir = getDir(
											"fs_dir",
											Context.MODE_PRIVATE);
									if (dir == null) {
										Toast.makeText(StartActivity.this,
												"无法自动更新!", Toast.LENGTH_LONG)
												.show();
										Message msg = handler
												.obtainMessage();
										msg.what = MESSAGE_RUN_CHECKIMAGE;
										handler.sendMessage(msg);
										return;
									} else {
										filePath = dir.getAbsolutePath()
												+ File.separator + "update.apk";

										File tempFile = new File(filePath);
										if (tempFile.exists()) {
											tempFile.delete();
										}
									}
								}

								// The download blocks, so it runs on its own thread; progress and
								// the outcome come back through downhandler.
								Thread t = new Thread(new Runnable() {
									@Override
									public void run() {
										downloadFile();
									}
								});
								t.start();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Message msg = handler.obtainMessage();
								msg.what = MESSAGE_RUN_CHECKIMAGE;
								handler.sendMessage(msg);
							}
						});
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Message msg = handler.obtainMessage();
				msg.what = MESSAGE_RUN_CHECKIMAGE;
				handler.sendMessage(msg);
			}
		});
		alert.setCancelable(false);
		alert.create().show();
	}

	/**
	 * Returns the installed versionName, or an empty string when the package manager or the
	 * package info is missing or the lookup throws.
	 */
	private String getVersionName() {
		String result = "";
		try {
			PackageManager packageManager = getPackageManager();
			if (packageManager == null) {
				return result;
			}

			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			if (packInfo == null) {
				return result;
			}

			result = packInfo.versionName;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * The download panel views (progress bar, container, size text) are bound in initializeView
	 * and updated only by downhandler.
	 */
	private ProgressBar pb;

	private View updateview;

	private TextView tv;
	/**
	 * Target path of the update package, set by the update dialog and read by downloadFile and
	 * then installApk.
	 */
	private String filePath;

	private String url = null;

	/**
	 * Codes that the download thread posts to downhandler to report its state.
	 */
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;

	/**
	 * Written by the download thread and read by downhandler on the main thread; both are reset to
	 * 0 once the download succeeds or fails.
	 */
	int fileSize = 0;
	int downloadSize = 0;

	/**
	 * Built during field initialization, so it is tied to the thread that constructs the activity
	 * and can touch the views.
	 */
	private Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				pb.setVisibility(View.VISIBLE);
				// The maximum is the content length in bytes, so the progress value is simply the
				// byte count downloaded so far.
				pb.setMax(fileSize);
				break;
			case DOWNLOAD_WORK:
				pb.setProgress(downloadSize);
				tv.setText(FileUtil.FormetFileSize(downloadSize) + "/"
						+ FileUtil.FormetFileSize(fileSize));
				break;
			case DOWNLOAD_OK:
				downloadSize = 0;
				fileSize = 0;
				// The package is passed to installApk only after its signatures are checked there.
				installApk(getFilePath());

				break;
			case DOWNLOAD_ERROR:
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(StartActivity.this, "下载失败", Toast.LENGTH_SHORT)
						.show();
				// A failed download resumes startup with the image check instead of stopping on
				// the splash.
				Message checkImageMsg = handler.obtainMessage();
				checkImageMsg.what = MESSAGE_RUN_CHECKIMAGE;
				handler.sendMessage(checkImageMsg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Streams the package to filePath on a worker thread, posting PREPARE, then WORK per chunk,
	 * then OK or ERROR.
	 */
	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setConnectTimeout(100 * 1000);
			conn.setReadTimeout(100 * 1000);

			is = conn.getInputStream();
			// getContentLength is -1 when the server sends no length, so such responses are
			// rejected along with empty ones.
			fileSize = conn.getContentLength();

			if (fileSize < 1) {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}

			if (is != null) {
				sendMessage(DOWNLOAD_PREPARE);

				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}

				fos = new FileOutputStream(filePath);
				int len = 0;
				byte[] bytes = new byte[1024];
				// Reads 1 KB chunks. Each non-empty chunk is written, flushed, counted and
				// reported, followed by a 5 ms pause; a zero-length read pauses 10 ms. A 2048-byte
				// file gives two WORK messages and then OK.
				while ((len = is.read(bytes)) != -1) {
					if (len != 0) {
						fos.write(bytes, 0, len);
						fos.flush();
						downloadSize += len;
						sendMessage(DOWNLOAD_WORK);
						Thread.sleep(5 * 1);
					} else {
						Thread.sleep(10 * 1);
					}
				}
				is.close();
				fos.close();
				sendMessage(DOWNLOAD_OK);
			} else {
				sendMessage(DOWNLOAD_ERROR);
			}
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			// Streams already closed on the success path are closed again here; the resulting
			// IOException is ignored.
			try { if (is != null) is.close(); } catch (IOException e) {}
			try { if (fos != null) fos.close(); } catch (IOException e) {}
		}

	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * A new message carrying only its code; downhandler reads the shared size fields directly.
	 */
	private void sendMessage(int what) {
		Message m = new Message();
		m.what = what;
		downhandler.sendMessage(m);
	}

	/**
	 * True only when the file parses as a package with this app's package name and its signature
	 * set equals the installed one. Order is ignored and duplicates collapse in the sets; missing
	 * data or any exception gives false.
	 */
	private boolean isSignedAsInstalledApp(String filename) {
		try {
			PackageManager packageManager = getPackageManager();
			if (packageManager == null || filename == null) {
				return false;
			}
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
					filename, PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || installedInfo == null
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			Signature[] archiveSignatures = archiveInfo.signatures;
			Signature[] installedSignatures = installedInfo.signatures;
			if (archiveSignatures == null || archiveSignatures.length == 0
					|| installedSignatures == null
					|| installedSignatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveSignatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installedSignatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void installApk(String filename) {
		// A package that fails the check is deleted, and DOWNLOAD_ERROR resumes startup with the
		// image check.
		if (!isSignedAsInstalledApp(filename)) {
			if (filename != null) {
				File badFile = new File(filename);
				if (badFile.exists()) {
					badFile.delete();
				}
			}
			sendMessage(DOWNLOAD_ERROR);
			return;
		}

		// 未挂载外部存储时，放开内部目录中安装包的文件权限
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String[] command = { "chmod", "644", filename };
			ProcessBuilder builder = new ProcessBuilder(command);
			try {
				builder.start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		File file = new File(filename);
		// The installer runs in a new task, and the splash finishes so the startup chain stops
		// here.
		Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE",
				Uri.fromFile(file));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	    // Page end and pause are reported to the analytics agent as the pair matching onResume.
	    MobclickAgent.onPageEnd("StartActivity"); 
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* 友盟统计服务 */
		MobclickAgent.onPageStart("StartActivity"); 
		MobclickAgent.onResume(this);
	}

	/**
	 * Reads the recorded image name from imagefile.ini, on external storage when mounted or in
	 * fs_dir otherwise. Returns an empty string when the file is missing, unreadable, empty, or
	 * 2048 characters or longer. The text is not trimmed; callers trim it.
	 */
	private String getLocalCMobileImageFileName() {
		String totalString = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String settingPath = Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "financialsubsidies"
					+ File.separator + "imagefile.ini";
			File file = new File(settingPath);
			if (!file.exists()) {
				return "";
			}

			FileReader in = null;
			try {
				in = new FileReader(file);
				char[] byt = new char[2 * 1024];
				// A single read of at most 2048 characters; a read that fills the whole buffer is
				// treated as invalid, not truncated.
				int len = in.read(byt);
				if (len <= 0 || len >= 2 * 1024) {
					totalString = "";
				} else {
					totalString = new String(byt, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				totalString = "";
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			File dir = getDir("fs_dir",
					Context.MODE_PRIVATE);
			if (dir == null) {
				return "";
			}

			String settingPath = dir.getAbsolutePath() + File.separator
					+ "imagefile.ini";
			File file = new File(settingPath);
			if (!file.exists()) {
				return "";
			}

			FileReader in = null;
			try {
				in = new FileReader(file);
				char[] byt = new char[2 * 1024];
				int len = in.read(byt);
				if (len <= 0 || len >= 2 * 1024) {
					totalString = "";
				} else {
					totalString = new String(byt, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				totalString = "";
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return totalString;
	}

	/**
	 * Same rules as getLocalCMobileImageFileName, applied to startimagefile.ini.
	 */
	private String getLocalStartImageFileName() {
		String totalString = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String settingPath = Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "financialsubsidies"
					+ File.separator + "startimagefile.ini";
			File file = new File(settingPath);
			if (!file.exists()) {
				return "";
			}

			FileReader in = null;
			try {
				in = new FileReader(file);
				char[] byt = new char[2 * 1024];
				int len = in.read(byt);
				if (len <= 0 || len >= 2 * 1024) {
					totalString = "";
				} else {
					totalString = new String(byt, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				totalString = "";
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			File dir = getDir("fs_dir",
					Context.MODE_PRIVATE);
			if (dir == null) {
				return "";
			}

			String settingPath = dir.getAbsolutePath() + File.separator
					+ "startimagefile.ini";
			File file = new File(settingPath);
			if (!file.exists()) {
				return "";
			}

			FileReader in = null;
			try {
				in = new FileReader(file);
				char[] byt = new char[2 * 1024];
				int len = in.read(byt);
				if (len <= 0 || len >= 2 * 1024) {
					totalString = "";
				} else {
					totalString = new String(byt, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				totalString = "";
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return totalString;
	}

	/**
	 * A recorded name only allows the load; the image itself is always read from the fixed
	 * ImageFile.png. Returns null when no name is recorded, the file is absent, or decoding fails.
	 */
	private Drawable loadLocalCMobileImage() {
		Drawable drawable = null;
		String savedImageFileName = getLocalCMobileImageFileName();
		if (savedImageFileName == null) {
			savedImageFileName = "";
		}
		if (savedImageFileName.trim().equals("")) {
			return drawable;
		}

		String fullPath = "";
		File tempFile = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fullPath = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "financialsubsidies"
					+ File.separator + "image" + File.separator
					+ "ImageFile.png";
			tempFile = new File(fullPath);
			// Creates financialsubsidies and then image, one level at a time, so the path exists
			// before it is checked.
			if (!tempFile.getParentFile().getParentFile().exists()) {
				tempFile.getParentFile().getParentFile().mkdir();
			}
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdir();
			}
		} else {
			File dir = getDir("fs_dir",
					Context.MODE_PRIVATE);
			if (dir == null) {
				return drawable;
			}
			fullPath = dir.getAbsolutePath() + File.separator + "ImageFile.png";
		}
		// Rebuilt after either branch so that both share one existence check.
		tempFile = new File(fullPath);

		if (tempFile.exists()) {
			Bitmap bitmap = null;
			try {
				FileInputStream fis = new FileInputStream(fullPath);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}
		}

		return drawable;
	}

	/**
	 * Same as loadLocalCMobileImage, but gated by startimagefile.ini and reading
	 * StartImageFile.png.
	 */
	private Drawable loadLocalStartImage() {
		Drawable drawable = null;
		String savedImageFileName = getLocalStartImageFileName();
		if (savedImageFileName == null) {
			savedImageFileName = "";
		}
		if (savedImageFileName.trim().equals("")) {
			return drawable;
		}

		String fullPath = "";
		File tempFile = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fullPath = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "financialsubsidies"
					+ File.separator + "image" + File.separator
					+ "StartImageFile.png";
			tempFile = new File(fullPath);
			if (!tempFile.getParentFile().getParentFile().exists()) {
				tempFile.getParentFile().getParentFile().mkdir();
			}
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdir();
			}
		} else {
			File dir = getDir("fs_dir",
					Context.MODE_PRIVATE);
			if (dir == null) {
				return drawable;
			}
			fullPath = dir.getAbsolutePath() + File.separator
					+ "StartImageFile.png";
		}
		tempFile = new File(fullPath);

		if (tempFile.exists()) {
			Bitmap bitmap = null;
			try {
				FileInputStream fis = new FileInputStream(fullPath);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}
		}

		return drawable;
	}

	/**
	 * Draws the drawable onto a bitmap of its intrinsic size: ARGB_8888 unless it is opaque,
	 * RGB_565 when it is. A drawable without an intrinsic size reports -1, createBitmap throws,
	 * and nothing is saved.
	 */
	private void saveLocalCMobileImage(String imageFileName, Drawable drawable) {
		if (imageFileName == null) {
			imageFileName = "";
		}
		imageFileName = imageFileName.trim();
		if (imageFileName.equals("") || drawable == null) {
			return;
		}

		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		} catch (Exception e) {
			bmp = null;
		}

		if (bmp != null) {

			String fullPath = "";
			File tempFile = null;

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				fullPath = Environment.getExternalStorageDirectory().toString()
						+ File.separator
						+ "financialsubsidies"
						+ File.separator + "image" + File.separator
						+ "ImageFile.png";
				tempFile = new File(fullPath);
				if (!tempFile.getParentFile().getParentFile().exists()) {
					tempFile.getParentFile().getParentFile().mkdir();
				}
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdir();
				}
			} else {
				File dir = getDir("fs_dir",
						Context.MODE_PRIVATE);
				if (dir == null) {
					return;
				}
				fullPath = dir.getAbsolutePath() + File.separator
						+ "ImageFile.png";
			}
			tempFile = new File(fullPath);
			// The old PNG is deleted and recreated, then overwritten with the new PNG; PNG is
			// lossless, so the quality value 100 has no effect.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			File file = new File(fullPath);
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			FileOutputStream fileOS = null;
			try {
				fileOS = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
				fileOS.flush();
				fileOS.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (fileOS != null) {
					try {
						fileOS.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				return;
			}
			try {
				bmp.recycle();
			} catch (Exception e) {
			}

			// The name is recorded only after the PNG is written and the bitmap recycled, so a
			// failed write never records a new name.
			saveLocalCMobileImageFileName(imageFileName);
		}
	}

	/**
	 * Same steps as saveLocalCMobileImage, targeting StartImageFile.png and startimagefile.ini.
	 */
	private void saveLocalStartImage(String imageFileName, Drawable drawable) {
		if (imageFileName == null) {
			imageFileName = "";
		}
		imageFileName = imageFileName.trim();
		if (imageFileName.equals("") || drawable == null) {
			return;
		}

		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		} catch (Exception e) {
			bmp = null;
		}

		if (bmp != null) {

			String fullPath = "";
			File tempFile = null;

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				fullPath = Environment.getExternalStorageDirectory().toString()
						+ File.separator
						+ "financialsubsidies"
						+ File.separator + "image" + File.separator
						+ "StartImageFile.png";
				tempFile = new File(fullPath);
				if (!tempFile.getParentFile().getParentFile().exists()) {
					tempFile.getParentFile().getParentFile().mkdir();
				}
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdir();
				}
			} else {
				File dir = getDir("qb_dir",
						Context.MODE_PRIVATE);
				if (dir == null) {
					return;
				}
				fullPath = dir.getAbsolutePath() + File.separator
						+ "StartImageFile.png";
			}
			tempFile = new File(fullPath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
			File file = new File(fullPath);
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			FileOutputStream fileOS = null;
			try {
				fileOS = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
				fileOS.flush();
				fileOS.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (fileOS != null) {
					try {
						fileOS.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				return;
			}
			try {
				bmp.recycle();
			} catch (Exception e) {
			}

			saveLocalStartImageFileName(imageFileName);
		}
	}

	/**
	 * Stores the name as the whole content of imagefile.ini; FileWriter truncates, so the previous
	 * name is replaced rather than appended to. Only the external branch creates the parent
	 * directory.
	 */
	private void saveLocalCMobileImageFileName(String newFileName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String settingPath = Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "financialsubsidies"
					+ File.separator + "imagefile.ini";
			File file = new File(settingPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdir();
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
			}

			FileWriter out = null;
			try {
				out = new FileWriter(file);
				out.write(newFileName);
				out.close();
			} catch (Exception e2) {
				e2.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			}
		} else {
			File dir = getDir("fs_dir",
					Context.MODE_PRIVATE);
			if (dir == null) {
				return;
			}

			String settingPath = dir.getAbsolutePath() + File.separator
					+ "imagefile.ini";
			File file = new File(settingPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
			}

			FileWriter out = null;
			try {
				out = new FileWriter(file);
				out.write(newFileName);
				out.close();
			} catch (Exception e2) {
				e2.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same as saveLocalCMobileImageFileName, but writes startimagefile.ini.
	 */
	private void saveLocalStartImageFileName(String newFileName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String settingPath = Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "financialsubsidies"
					+ File.separator + "startimagefile.ini";
			File file = new File(settingPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdir();
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
			}

			FileWriter out = null;
			try {
				out = new FileWriter(file);
				out.write(newFileName);
				out.close();
			} catch (Exception e2) {
				e2.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			}
		} else {
			File dir = getDir("fs_dir",
					Context.MODE_PRIVATE);
			if (dir == null) {
				return;
			}

			String settingPath = dir.getAbsolutePath() + File.separator
					+ "startimagefile.ini";
			File file = new File(settingPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
			}

			FileWriter out = null;
			try {
				out = new FileWriter(file);
				out.write(newFileName);
				out.close();
			} catch (Exception e2) {
				e2.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				}
			}
		}
	}

	/*************************************************************************/
	/* 消息机制 */
	/*************************************************************************/
	/* 当前消息枚举 */
	private static final int MESSAGE_RUN_DOSTART = 257;

	/**
	 * These codes are read only by handler, so they need only differ from each other; the
	 * DOWNLOAD_ codes go to downhandler and do not collide with them.
	 */
	private static final int MESSAGE_RUN_CALLGUIDE = 258;

	private static final int MESSAGE_RUN_CALLMAIN = 259;

	private static final int MESSAGE_RUN_FINISH = 260;

	private static final int MESSAGE_RUN_INSTALLNEW = 261;

	private static final int MESSAGE_RUN_CHECKUPDATE = 263;

	private static final int MESSAGE_RUN_CHECKIMAGE = 264;

	private static final int MESSAGE_RUN_SECONDVIEW = 265;

}
