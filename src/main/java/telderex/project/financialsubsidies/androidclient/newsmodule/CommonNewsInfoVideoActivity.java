/*
 * Shows one news item with its video. The id from the launching intent picks the item, a server
 * reply fills the header and HTML body, and the item's video URL plays on a SurfaceView. onCreate
 * checks the intent and binds the views. Each time the surface is created, a new MediaPlayer is
 * built and refreshView fetches the news in the background; a good result schedules playUrl
 * through playHandler half a second later. A timer posts to handleProgress once per second to
 * update the time text and seek bar. The player, surface and seek bar sit in static fields that
 * the lifecycle methods pause, release and rebuild.
 */
package telderex.project.financialsubsidies.androidclient.newsmodule;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivity;
import telderex.project.financialsubsidies.androidclient.publicmodule.ShareSelfManageActivity;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.NewsInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_CollectNews;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsInfo;
import telderex.selfmanageactivity.SelfManageActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own surface callback and MediaPlayer listener, so every surface and player event
 * lands in the methods of this class.
 */
public class CommonNewsInfoVideoActivity extends ShareSelfManageActivity
	implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener
{
	/**
	 * Intent extra keys read in onCreate. A caller must put a positive long under
	 * STRING_INTENT_ID, or the activity finishes at once.
	 */
	public static final String STRING_INTENT_TYPE = "Type";
	public static final String STRING_INTENT_ID = "id";
	public static final String STRING_INTENT_TYPENAME = "TypeName";
	public static final String STRING_INTENT_FROMPUSH = "frompush";//是否由推送过来的
	public static final String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";
	public static final String STRING_INTENT_TITLECOLOR = "TitleColor";
	
	//数据变量
	private boolean fromPush = false;//是否由推送过来的
	/**
	 * Id of the notification that opened this screen. onCreate forces it to 0 unless fromPush is
	 * set, so removeNotification only cancels for push launches.
	 */
	private int pushNotifyId = 0;
	private int type = 0;
	/**
	 * News id sent with every fetch, collect and share. A value of 0 or less closes the activity
	 * in onCreate.
	 */
	private long id = 0;
	private String typeName = "";
	/**
	 * Null until a fetch succeeds, and again at the start of each refresh. The share actions and
	 * playHandler check it.
	 */
	private NewsInfo newsInfo = null;
	/**
	 * 0 means the title bars keep the layout's own colours.
	 */
	private int titleColor = 0;
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	//控件变量
	private TextView textTitle = null;
	private FrameLayout layoutTitle = null;
	private LinearLayout layoutSubTitle = null;
	private Button buttonShareCollect = null;
	
	private TextView textNewsTitle = null;
	private TextView textNewsSee = null;
	private TextView textNewsSourceTime = null;
	private WebView webview = null;
	
	//视频变量
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Loaded once and shared by every instance. btn_full switches between them as the orientation
	 * changes.
	 */
	private static Drawable drawableToFullScreen = null;
	private static Drawable drawableOutFullScreen = null;
	
	private View videoview,progressview,ad_view;
	/**
	 * Static, so onDestroy sets them back to null.
	 */
	private static SurfaceView surfaceView;
	private static SurfaceHolder surfaceHolder;
	private Button btn_play,btn_full,btn_back;
	private static SeekBar skbProgress;
	private TextView totaltime;
	/**
	 * Read from the player in onPrepared to tell whether the source has a picture.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Starts at 350 pixels. Landscape records the player area's real height here, and portrait
	 * restores it.
	 */
	private int surfaceview_height;//原本surfaceview高度
	/**
	 * Set when onPrepared or onResume starts playback, and cleared in surfaceCreated and onPause.
	 * The timer task and onPause read it.
	 */
	private boolean isPlaying = false;
	/**
	 * The same title views as layoutTitle and layoutSubTitle, hidden in landscape so the video
	 * gets the whole screen.
	 */
	private FrameLayout layoutTempTop1 = null;
	private LinearLayout layoutTempTop2 = null;
	
	/**
	 * Replaced in onRestart, because onStop cancels it and a cancelled Timer cannot schedule
	 * again.
	 */
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = new TimerTask() 
	{
		@Override
		public void run() {
			// Runs on the timer's thread, so the UI update is posted to handleProgress. It posts
			// only while the player runs and the bar is not pressed, so the playback position does
			// not overwrite a drag.
			if(isPlaying && mediaPlayer!=null&&skbProgress!=null)
			{
				if(mediaPlayer.isPlaying() && !skbProgress.isPressed())
				{
					handleProgress.sendEmptyMessage(0);
				}
			}
		}
	};
	// The progress task as first made; onRestart runs it again in a new timer.
	private final TimerTask mProgressTask = mTimerTask;
	
	private Handler handleProgress = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// A message still queued when onStop released the player has nothing to show.
			if (mediaPlayer == null)
				return;
			// Example: 30000 ms into a 120000 ms video shows 00:30/02:00 and, with a max of 100,
			// sets progress to 100*30000/120000 = 25.
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			totaltime.setText(String.format("%s/%s",
					getMusicTime(position),
					getMusicTime(duration)));

			// Leaves the bar alone while the duration is still 0, which would divide by zero.
			if (duration > 0) {
				skbProgress.setProgress(skbProgress.getMax() * position / duration);
			}
		};
	};
	
	private Handler playHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// Runs 500 ms after the news loads. A null, empty or whitespace-only video string
			// shows a toast, and nothing plays.
			if (newsInfo==null)
			{
				ToastUtil.show(CommonNewsInfoVideoActivity.this, "无效的新闻！");
			}
			else
			{
				String s = newsInfo.getVideo();
				if (s==null)
					s = "";
				s = s.trim();
				if (s.equals(""))
				{
					ToastUtil.show(CommonNewsInfoVideoActivity.this, "播放地址错误！");
				}
				else
				{
					playUrl(s);
				}
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				// Toggles pause and start on the current player and swaps the icon to match. Once
				// onStop has released the player, the tap does nothing.
				case R.id.btn_play:
					if(mediaPlayer!= null)
					{
						if(mediaPlayer.isPlaying())
						{
							btn_play.setBackgroundResource(R.drawable.play);
							mediaPlayer.pause();
						}
						else
						{
							btn_play.setBackgroundResource(R.drawable.video02);
							mediaPlayer.start();
						}
					}
					break;
				case R.id.btn_full:
					// Only requests the new orientation; onConfigurationChanged resizes the video
					// area and swaps the icon.
					if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  // 横屏
					}
					else
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏
					}
					break;
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__commonnewsinfovideo);
		
		// The icons are cached in static fields, so only the first instance loads them.
		if(drawableToFullScreen == null)
			drawableToFullScreen = getResources().getDrawable(R.drawable.video_tofullscreen);
		if(drawableOutFullScreen == null)
			drawableOutFullScreen = getResources().getDrawable(R.drawable.video_outfullscreen);
		// Portrait height of the video area, used until a switch to landscape records the real
		// one.
		surfaceview_height = 350;
		
		type = 0;
		typeName = "";
		id = 0;
		newsInfo = null;
		titleColor = 0;
		
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		
		// Without app setup or user info, no views are bound: notify code 101 is fired and
		// onCreate stops here.
		if (appSetup==null || userInfo == null)
		{
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		// Each extra is read only if present, so a missing one keeps the default set just above.
		Intent i = getIntent();
		if (i != null)
		{
			if (i.hasExtra(STRING_INTENT_TYPE))
				type = i.getIntExtra(STRING_INTENT_TYPE, 0);
			if (i.hasExtra(STRING_INTENT_ID))
				id = i.getLongExtra(STRING_INTENT_ID, 0);
			if (i.hasExtra(STRING_INTENT_TYPENAME))
				typeName = i.getStringExtra(STRING_INTENT_TYPENAME);
			if (i.hasExtra(STRING_INTENT_FROMPUSH))
				fromPush = i.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
			if (i.hasExtra(STRING_INTENT_PUSHNOTIFYID))
				pushNotifyId = i.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
			if (i.hasExtra(STRING_INTENT_TITLECOLOR))
				titleColor = i.getIntExtra(STRING_INTENT_TITLECOLOR, 0);
			
			// A notify id only counts for push launches, which keeps removeNotification from
			// cancelling any other notification.
			if (fromPush == false)
			{
				pushNotifyId = 0;
			}
		}
		
		// A negative type falls back to 0, and a null name becomes empty so the trim and equals
		// calls cannot throw.
		if (type < 0)
			type = 0;
		if (typeName == null)
			typeName = "";
		typeName = typeName.trim();
		// Without a positive id there is nothing to fetch, so the activity closes.
		if (id <= 0)
		{
			finish();
			return;
		}
		
		// Each failed setup step, including a missing view, finishes the activity instead of
		// running with null views.
		if (initializeSelfManageCommonButton()==false)
		{
			finish();
			return;
		}
		
		//得到导航条控件
		layoutTitle = (FrameLayout)findViewById(R.id.commonnewsinfovideo__layout_title);
		if (layoutTitle == null)
		{
			finish();
			return;
		}
		layoutSubTitle = (LinearLayout)findViewById(R.id.commonnewsinfovideo__layout_subtitle);
		if (layoutSubTitle == null)
		{
			finish();
			return;
		}
		//设置色调
		if (titleColor != 0)
		{
			layoutTitle.setBackgroundColor(titleColor);
			layoutSubTitle.setBackgroundColor(titleColor);
		}
		
		textTitle = (TextView)findViewById(R.id.commonnewsinfovideo__title);
		if (textTitle == null)
		{
			finish();
			return;
		}
		// An empty type name leaves the layout's default title text.
		if (typeName.equals("")==false)
		{
			textTitle.setText(typeName);
		}
		
		if (initializeView()==false)
		{
			finish();
			return;
		}
		
		//初始化分享内容
		initializeShare();
		//此方法只需要调用一次，且用于获得分享按钮点击时pop的父控件
		//如不需要分享功能的Activity，此方法可以不用调用
		if (initializePopup(buttonShareCollect)==false)
		{
			finish();
			return;
		}
		
		
		// Clears the push notification now that its news is open.
		if (fromPush == true)
		{
			removeNotification();
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack()
	{
		if (isInSelfManageRefreshWaiting())
			return;
		
		super.onButtonClicked_SelfManageCommonButtonBack();
	}
	
	@Override
	public boolean onSelfManageNotify(int messageCode, int iParam1, int iParam2, String strParam)
	{
		switch (messageCode)
		{
		// Logout closes the activity and is consumed here. A user change reloads the news and is
		// still passed to the base class.
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			return true;
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshView();
			break;
		default:
			break;
		}
		
		return super.onSelfManageNotify(messageCode, iParam1, iParam2, strParam);
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh()
	{
		// Refetching also replays the video once the new reply arrives.
		refreshView();
	}
	
	private boolean initializeView()
	{
		// The title bars are looked up again under the names that onConfigurationChanged hides and
		// shows.
		layoutTempTop1 = (FrameLayout)findViewById(R.id.commonnewsinfovideo__layout_title);
		if (layoutTempTop1 == null)
			return false;
		layoutTempTop2 = (LinearLayout)findViewById(R.id.commonnewsinfovideo__layout_subtitle);
		if (layoutTempTop2 == null)
			return false;
		
		buttonShareCollect = (Button)findViewById(R.id.commonnewsinfovideo__button_sharecollect);
		if (buttonShareCollect == null)
			return false;
		buttonShareCollect.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onButtonClicked_ShareCollect();
				}
			}
		);
		
		textNewsTitle = (TextView)findViewById(R.id.commonnewsinfovideo__text_title);
		if (textNewsTitle == null)
			return false;
		textNewsSee = (TextView)findViewById(R.id.commonnewsinfovideo__text_see);
		if (textNewsSee == null)
			return false;
		textNewsSourceTime = (TextView)findViewById(R.id.commonnewsinfovideo__text_sourcetime);
		if (textNewsSourceTime == null)
			return false;
		webview = (WebView)findViewById(R.id.commonnewsinfovideo__webview);
		if (webview == null)
			return false;
		// The page built in refreshView declares utf-8 in a meta tag, matching this default
		// encoding.
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient()); 
		
		ad_view = findViewById(R.id.ad_view);
		videoview = findViewById(R.id.videoview);
		progressview = findViewById(R.id.progressview);
		btn_play = (Button)findViewById(R.id.btn_play);
		btn_full = (Button)findViewById(R.id.btn_full);
		// The screen starts in portrait, so the button shows the enter-full-screen icon.
		btn_full.setBackgroundDrawable(drawableToFullScreen);
		
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		// The listener turns bar positions into milliseconds and seeks when the drag ends.
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		
		totaltime = (TextView) findViewById(R.id.totaltime);
		btn_play.setOnClickListener(clickListener);
		btn_full.setOnClickListener(clickListener);
		
		surfaceView = (SurfaceView)this.findViewById(R.id.SurfaceView01);
		surfaceHolder = surfaceView.getHolder();
		// Player setup and the news fetch wait for surfaceCreated, since the player needs this
		// holder to draw on.
		surfaceHolder.addCallback(this);

		// The loading view stays up until onPrepared starts the video.
		progressview.setVisibility(View.VISIBLE);
		// First tick at once, then one every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000);
		
		return true;
	}
	
	private void refreshView()
	{
		// Cleared first, so the share actions do nothing while the new reply is pending.
		newsInfo = null;
		
		if (id > 0)
		{
			//开始获取新闻具体信息
			final SelfManageActivity.ActivityAsyncTask task = new SelfManageActivity.ActivityAsyncTask()
			{
				@Override
				protected Object onPrepareTask()
				{
					NetRequest_GetNewsInfo tempRequest = new NetRequest_GetNewsInfo();
					tempRequest.setId(id);
					return tempRequest;
				}
				
				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params)
				{
					Object returnObj = null;
					
					if (taskAction == null)
					{
						returnObj = null;
					}
					else
					{
						NetRequest_GetNewsInfo request = (NetRequest_GetNewsInfo)taskAction;
						INetResponse response = ClientSocket.sendNetRequest(request);
						// A missing reply and a reply to a different command both count as a
						// network failure. A response code other than 1 carries the server's error
						// text; only success returns the reply object.
						if (response == null)
						{
							returnObj = "获取新闻信息失败！网络通讯失败！";
						}
						else if (response.getCmdCode() != request.getCmdCode())
						{
							returnObj = "获取新闻信息失败！网络通讯失败！";
						}
						else
						{
							NetResponse_GetNewsInfo responseData = (NetResponse_GetNewsInfo)response;
							if (responseData.getResponseCode() != 1)
							{
								returnObj = "获取新闻失败！错误原因：" + responseData.getErrorInfo();
							}
							else
							{
								returnObj = responseData;
							}
						}
					}
					return returnObj;
				}

				@Override
				protected void onTaskObjectResult(Object taskObject)
				{
					if (taskObject != null)
					{					
						newsInfo = null;
						newsInfo = ((NetResponse_GetNewsInfo)taskObject).getNewsInfo();
						if (newsInfo != null)
						{
							//刷新标题头部。。。
							textNewsTitle.setText(newsInfo.getTitle());
							// The view count is followed by 次, and the time is cut down to its
							// date part by timeOnlyDate.
							textNewsSee.setText(DataTypeHelper.intToString(newsInfo.getSee())+"次");
							textNewsSourceTime.setText(newsInfo.getSource()+"   发布时间:"+timeOnlyDate(newsInfo.getTime()));
							//构建html
							String tempString = "<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n</head>\r\n<body>\r\n"
									+newsInfo.getContent()+"\r\n</body>\r\n</html>";
							// The body is wrapped in a minimal utf-8 page and loaded with a null
							// base URL. Playback is then scheduled 500 ms later through
							// playHandler.
							webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8",null);
							//开始分析播放
							playHandler.sendEmptyMessageDelayed(0, 500);
						}
					}
				}
			};
	
			// Each refresh builds and runs a new task object.
			task.execute(0);
		}
	}
	
	@Override
	protected void doOnClicked_Collect()
	{
		// Collecting needs a valid id and a logged-in user; the request pairs the user name with
		// the news id.
		if (id <= 0)
			return;
		// Collecting is kept per user, so a logged-out user is sent to log in first.
		if (!userInfo.isLogin())
		{
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		new SelfManageActivity.ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_CollectNews request = new NetRequest_CollectNews();
				request.setNumber(userInfo.getUserName());
				request.setId(id);
				return request;
			}
			
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params)
			{
				NetRequest_CollectNews request = (NetRequest_CollectNews)taskAction;
				INetResponse response = ClientSocket.sendNetRequest(request);
				// Every outcome, success included, comes back as a message string rather than the
				// reply object.
				if (response == null || response.getCmdCode() != request.getCmdCode())
					return "收藏失败！网络通讯失败！";
				// The result is shown as a toast: 1 from the server means already collected.
				if (response.getResponseCode() != 1)
					return "收藏失败！错误原因：" + response.getErrorInfo();
				return "收藏成功！";
			}
		}.execute(0);
	}
	@Override
	protected void doOnClicked_Share_WeChat()
	{
		// Nothing is shared until newsInfo has loaded, because its title is the share title. The
		// link carries the news id as its query value.
		if (id <= 0 || newsInfo == null)
			return;//无效的id，不需要分享
		shareWeChat(newsInfo.getTitle(), "http://203.0.113.10:6009/NewsContent.aspx?id="+DataTypeHelper.longToString(id));
	}
	@Override
	protected void doOnClicked_Share_WeChatFriends()
	{
		// Same checks and link as the WeChat share, sent to the friends target.
		if (id <= 0 || newsInfo == null)
			return;//无效的id，不需要分享
		shareWeChatFriends(newsInfo.getTitle(), "http://203.0.113.10:6009/NewsContent.aspx?id="+DataTypeHelper.longToString(id));
	}
	@Override
	protected void doOnClicked_Share_SinaWeibo()
	{
		// Same checks and link again, sent to Sina Weibo.
		if (id <= 0 || newsInfo == null)
			return;//无效的id，不需要分享
		shareSinaWeibo(newsInfo.getTitle(), "http://203.0.113.10:6009/NewsContent.aspx?id="+DataTypeHelper.longToString(id));
	}
	
	/**
	 * Keeps the text before the first space within the first 10 characters. Example: "ab cd
	 * efghijk" is cut to "ab cd efgh", trimmed, then cut at index 2 to "ab". Null or blank input
	 * returns an empty string.
	 */
	public String timeOnlyDate(String src)
	{
		if (src == null)
			src = "";
		if (src.length() > 10)
		{
			src = src.substring(0, 10);
		}
		
		src = src.trim();
		if (src.equals(""))
			return src;
		
		int i = src.indexOf(' ');
		// No space can remain at index 0 after the trim, so any space found ends the date part.
		if (i > 0 && i < src.length())
		{
			src = src.substring(0, i);
		}
		
		return src;
	}
	
	
	//video
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Each surface creation builds a new player bound to this holder and only then fetches the
		// news, so playUrl always finds a player. Looping makes the video start over when it ends.
		isPlaying = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置声音输出，扬声器
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setLooping(true);
		
		//开始获取新闻具体信息
		refreshView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		System.out.println("surfaceChanged, format:"+format+",W:"+width+",H:"+height);
		// Keeps the latest holder in the static field.
		surfaceHolder = holder;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Landscape first saves the video area's portrait height so portrait can restore it. It
		// then hides both title bars and the page, shows the exit icon and stretches the video to
		// fill its parent.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			surfaceview_height = videoview.getHeight();
			layoutTempTop1.setVisibility(View.GONE);
			layoutTempTop2.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			
			btn_full.setBackgroundDrawable(drawableOutFullScreen);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);  
			videoview.setLayoutParams(params);  
	        videoview.invalidate();
		}
        else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	// Portrait brings back the bars and page and shrinks the video area to the saved
        	// height.
        	layoutTempTop1.setVisibility(View.VISIBLE);
        	layoutTempTop2.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
        	
        	btn_full.setBackgroundDrawable(drawableToFullScreen);
        	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,surfaceview_height);//令SurfaceView界面缩小 
    		videoview.setLayoutParams(params);
    		videoview.invalidate();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses only playback this activity started, and clears isPlaying so the timer stops
		// posting.
		if(mediaPlayer!= null)
		{
			if(isPlaying && mediaPlayer.isPlaying())
			{
				isPlaying = false;
				mediaPlayer.pause();
			}
		}
		MobclickAgent.onPageEnd("CommonNewsInfoVideoActivity");   
		MobclickAgent.onPause(this); 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts any existing player that is not running. After onStop the field is null, and a
		// new player comes from surfaceCreated instead.
		if(mediaPlayer!= null && !mediaPlayer.isPlaying())
		{
			isPlaying = true;
			mediaPlayer.start();
		}
		MobclickAgent.onPageStart("CommonNewsInfoVideoActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// onStop cancelled the timer and its task for good, so new ones take up the progress
		// updates again.
		mTimer = new Timer();
		// The wrapper calls the first task's run directly. That works even though the first task
		// was cancelled, since cancel only stops a Timer from scheduling it.
		mTimerTask = new TimerTask()
		{
			@Override
			public void run() {
				mProgressTask.run();
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Releases the player and cancels the timer. Setting the static field to null lets the
		// timer task and handleProgress see there is no player.
		if(mediaPlayer!= null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(mTimer!=null)
			mTimer.cancel();
        if(mTimerTask!=null)
        	mTimerTask.cancel();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Releases the player here too in case it is still held.
		if(mediaPlayer!= null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The static view references would otherwise keep this destroyed activity alive.
		surfaceView = null;
		surfaceHolder = null;
		skbProgress = null;
		if(mTimer!=null)
			mTimer.cancel();
        if(mTimerTask!=null)
        	mTimerTask.cancel();
	}
	
	/**
	 * Converts milliseconds to mm:ss, dropping any remainder: 125400 ms gives 125 s, shown as
	 * 02:05. Minutes are not capped, so one hour shows as 60:00.
	 */
	private String getMusicTime(int time) 
	{
		time = time/1000;
		int minute = time / 60;
		int second = time % 60;
	     
	    return String.format("%02d", minute) + ":" + String.format("%02d", second);
	}

	/**
	 * Maps the bar onto the media timeline and seeks only when the finger lifts.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener 
	{
	    int progress;
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress,
	            boolean fromUser) {
	    	// Stores the target in ms: progress 25 of max 100 on a 120000 ms video gives 30000.
	    	// This also runs for the timer's updates, but only the value at the end of a drag is
	    	// used to seek.
	    	this.progress = progress * mediaPlayer.getDuration()
	                / seekBar.getMax();
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    	mediaPlayer.seekTo(progress);
	    }
	}

	@Override
	public void onPrepared(MediaPlayer m) 
	{
		// Starts playback only when the source reports a video size. A width or height of 0 shows
		// an error toast and leaves the loading view up.
		videoWidth = m.getVideoWidth();
		videoHeight = m.getVideoHeight();
		if(videoHeight != 0 && videoWidth != 0)
		{
			isPlaying = true;
			progressview.setVisibility(View.GONE);
			ad_view.setVisibility(View.GONE);
			m.start();
		}
		else
		{
			ToastUtil.show(this, "视频播放异常！");
		}
	}
	/** 通过onCompletion()方法监听播放是否结束 */
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		// Resets the icon and pushes one last progress update.
		btn_play.setBackgroundResource(R.drawable.play);
		handleProgress.sendEmptyMessage(0);
	}
	/** 通过onBufferingUpdate()方法监听播放器的缓冲更新 */
	@Override
	public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) 
	{
		// The buffered percentage is written straight in as secondary progress, so it lines up
		// with the main progress only while the bar's max is 100.
		skbProgress.setSecondaryProgress(bufferingProgress);
	}
	
	public void playUrl(String videoUrl) 
	{
		try 
		{
			// reset lets the same player take a new source each time refreshView runs, such as
			// after the refresh button. prepareAsync() buffers in the background and calls
			// onPrepared, so the main thread does not wait for the stream.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置声音输出，扬声器
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepareAsync();// 缓冲
		} 
		catch ( IllegalArgumentException e) 
		{
			ToastUtil.show(this, "视频异常，播放错误！");
			e.printStackTrace();
		} 
		catch (IllegalStateException e) 
		{
			ToastUtil.show(this, "视频异常，播放错误！");
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			ToastUtil.show(this, "视频异常，播放错误！");
			e.printStackTrace();
		}
	}

	//这个方法用来监听缓冲是否结束，而在我的这个程序里面，这个方法起到了是否加载loading界面的效果
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{
		// Shows the loading views while the player stalls to buffer and hides them when it
		// resumes. Returning false leaves the info unhandled.
		if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
		{
			progressview.setVisibility(View.VISIBLE);
			ad_view.setVisibility(View.VISIBLE);
		}
		else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
		{
			progressview.setVisibility(View.GONE);
			ad_view.setVisibility(View.GONE);
		}
		return false;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// Returning false makes MediaPlayer go on to call onCompletion, which resets the play
		// icon.
		ToastUtil.show(this, "视频异常，播放错误！");
		return false;
	}
	
	private void removeNotification()
	{
		// Cancels the notification that opened this screen; onCreate has already zeroed the id for
		// launches that were not from a push.
		if (fromPush && pushNotifyId > 0)
		{
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager != null)
			{
				mNotificationManager.cancel(pushNotifyId);
			}
		}
	}
}
