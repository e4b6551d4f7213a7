/*
 * Polls a server in the background for news pushes and posts a status-bar notification for each
 * item newer than a locally stored timestamp. onStartCommand starts a Timer whose task, when the
 * app setup exists and has news push enabled, calls getNewsPushInfos. That method reads the stored
 * timestamp, sends it in a request, filters the returned items, notifies each new one and saves
 * the newest date back. getNewsLocalLastTime and saveNewsLocalLastTime share one file, on external
 * storage when it is mounted and otherwise in an app-private directory.
 */
package telderex.project.financialsubsidies.androidclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.financialsubsidies.androidclient.newsmodule.CommonNewsInfoVideoActivity;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.NewsPushInfo;
import telderex.project.financialsubsidies.datadefines.StaticDataDefines;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetNewsPush;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetNewsPush;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FinancialSubsidiesPushService extends Service {
	
	/**
	 * Offset added to a news id to form the notification id and PendingIntent request code; news
	 * id 5 gives 0x10000005.
	 */
	private static final int BASENEWSPUSHNOTIFYID = 0x10000000;
	
	/**
	 * Obtained in onCreate and used by sendNewsNotification to post notifications.
	 */
	private NotificationManager manager = null;
	/**
	 * At most one Timer per service instance; each start command replaces it.
	 */
	private Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		this.timer=null;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelling the previous timer keeps repeated start commands from stacking several
		// polling tasks.
		if(this.timer!=null)
		{
			this.timer.cancel();
			this.timer.purge();
			this.timer=null;
		}
		this.timer=new Timer();
		// The first poll runs after 10 s, then every 60 s on the Timer's own thread, so the
		// network and file work stays off the main thread.
		this.timer.schedule(new TimerTask(){
			@Override
			public void run() {
				AndroidAppSetup tempAppSetup = FinancialSubsidiesApplication.getAppSetup();
				// With no app setup yet, this tick is skipped and the next tick tries again.
				if(tempAppSetup==null)
				{
					return;
				}
				
				if(tempAppSetup.getNewsPush()==true)
				{
					getNewsPushInfos();
				}
				
			}}, 10000, 60000);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.removeNotification();
		this.timer.cancel();
	}
	
	private void getNewsPushInfos()
	{
		String lastTimeText = this.getNewsLocalLastTime();
		Date lastTime = DataTypeHelper.stringToDatetime(lastTimeText);
		// A stored value that does not parse is sent as empty text rather than as the raw file
		// contents.
		if(lastTime==null)
		{
			lastTimeText="";
		}
		
		NetRequest_GetNewsPush tempNetRequest = new NetRequest_GetNewsPush();
		tempNetRequest.setTime(lastTimeText);
		
		INetResponse tempNetResponse = ClientSocket.sendNetRequest(tempNetRequest);
		if (tempNetResponse == null) {
			return;
		}
		// The reply must carry the request's command code; this check guards the cast below.
		if (tempNetResponse.getCmdCode() != tempNetRequest.getCmdCode()) {
			return;
		}
		NetResponse_GetNewsPush tempNetResponse_GetNewsPush = (NetResponse_GetNewsPush) tempNetResponse;
		// Only response code 1 counts as success.
		if (tempNetResponse_GetNewsPush.getResponseCode() != 1) {
			return;
		}
		
		NewsPushInfo[] resultArray = tempNetResponse_GetNewsPush.getNewsPushInfoArray();
		if (resultArray == null || resultArray.length <= 0) {
			return;
		}

		String tempLastTimeText = "";
		// lastTimeOriginal stays fixed as the filter for the whole batch while lastTimeNew moves
		// forward, so items are compared with the old watermark, not with each other. Stored 10:00
		// with items at 10:05 and 10:03 notifies both and saves 10:05.
		Date lastTimeOriginal = DataTypeHelper.stringToDatetime(this.getNewsLocalLastTime());
		Date lastTimeNew = DataTypeHelper.stringToDatetime(this.getNewsLocalLastTime());
		long pushNotifyNewsId = 0;
		int pushNotifyId = 0;
		String pushNotifyTitle = "";
		int pushNotifyNewsType = 0;
		String pushNotifyNewsTypeName="";
		boolean pushNotifyHasVideo = false;
		int pushNotifyNewsColor = StaticDataDefines.colorNewsTypeBgColor_Def;
		
		for (int i = 0; i < resultArray.length; i++) {
			pushNotifyNewsColor = StaticDataDefines.colorNewsTypeBgColor_Def;
			if(resultArray[i]==null)
			{
				continue;
			}
			pushNotifyNewsId = resultArray[i].getId();
			pushNotifyNewsType = resultArray[i].getType();
			pushNotifyHasVideo = resultArray[i].isHasVideo();
			pushNotifyId = (int)pushNotifyNewsId + FinancialSubsidiesPushService.BASENEWSPUSHNOTIFYID;
			pushNotifyTitle = resultArray[i].getTitle();
			pushNotifyNewsTypeName = resultArray[i].getTypeName();
			pushNotifyNewsColor = resultArray[i].getColor();
			tempLastTimeText = resultArray[i].getAddDate();
			// Items with an empty title, an empty date or an id of zero or less are skipped.
			if(pushNotifyTitle.equals("") || tempLastTimeText.equals("") || pushNotifyNewsId<=0)
			{
				continue;
			}
			Date tempLastTime = DataTypeHelper.stringToDatetime(tempLastTimeText);
			
			if(tempLastTime==null)
			{
				continue;
			}
			// With no usable stored time, every valid item is notified.
			if(lastTimeOriginal==null || tempLastTime.after(lastTimeOriginal))
			{
				if(lastTimeNew==null)
				{
					lastTimeNew=tempLastTime;
					// The file is rewritten each time the watermark moves, so progress is kept
					// even if a later item fails.
					this.saveNewsLocalLastTime(DataTypeHelper.datetimeToString(lastTimeNew));
				}
				else if(lastTimeNew.before(tempLastTime))
				{
					lastTimeNew=tempLastTime;
					this.saveNewsLocalLastTime(DataTypeHelper.datetimeToString(lastTimeNew));
				}
				// Every item newer than the old watermark is notified, even when it does not move
				// lastTimeNew.
				this.sendNewsNotification(pushNotifyId, pushNotifyTitle, pushNotifyHasVideo, pushNotifyNewsId, pushNotifyNewsType, pushNotifyNewsTypeName, pushNotifyNewsColor);
			}
		}

	}
	
	/**
	 * Builds one notification for a news item; the activity opened depends on hasVideo, and both
	 * get the same extras.
	 */
	private void sendNewsNotification(int notifyId, String notifyTitle, boolean hasVideo, long newsId, int newsType, String newsTypeName, int newsColor)
    {
		// These fields only hold values that are copied into the Builder below, which replaces
		// this object.
		Notification notification=new Notification();
        //设置通知图标
        notification.icon=R.drawable.notification;
        //设置系统状态栏中显示的文字截取
        notification.tickerText="内蒙财政补贴";
        //设置通知时间
        notification.when=System.currentTimeMillis();
        //设置通知声音和振动同时使用
        notification.defaults=Notification.DEFAULT_ALL;
        
        Intent intent = null;
        if(hasVideo==true)
        {
        	intent = new Intent(this,CommonNewsInfoVideoActivity.class);
        	intent.putExtra("frompush", true);
        	intent.putExtra("pushnotifyid", notifyId);
        	intent.putExtra("id", newsId);
        	intent.putExtra("Type", newsType);
        	intent.putExtra("TypeName", newsTypeName);
        	intent.putExtra("TitleColor", newsColor);
        }
        else
        {
        	intent = new Intent(this,CommonNewsInfoActivity.class);
        	intent.putExtra("frompush", true);
        	intent.putExtra("pushnotifyid", notifyId);
        	intent.putExtra("id", newsId);
        	intent.putExtra("Type", newsType);
        	intent.putExtra("TypeName", newsTypeName);
        	intent.putExtra("TitleColor", newsColor);
        }

        // Using notifyId as request code gives each news item its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces the extras when the same item is notified again.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification = new Notification.Builder(this).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
        	.setDefaults(notification.defaults).setContentTitle("内蒙财政补贴").setContentText(notifyTitle).setContentIntent(contentIntent).build();
        //发送到通知到状态栏
        this.manager.notify(notifyId, notification);
    }
	
	private void removeNotification()
	{
	
	}
	
	/**
	 * Reads the stored timestamp from the path saveNewsLocalLastTime writes, chosen by the mount
	 * state at the moment of the call; a missing file or a failure yields empty text.
	 */
	private String getNewsLocalLastTime()
	{
		String totalString="";
		String filePath = "";
		if (Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory().toString()+ File.separator + "financialsubsidies"+ File.separator + "newspush.ini";
			File file = new File(filePath);
			if(file.exists()==false)
			{
				return totalString;
			}
			else
			{
			    FileReader in = null;

				try
				{
					in=new FileReader(file);
					char[] buf=new char[2048];
					// A single read into a 2048-char buffer; an empty file or one that fills the
					// buffer is treated as having no value.
					int len=in.read(buf);
					if(len<=0 || len>=2048)
					{
						in.close();
						return totalString;
					}
					totalString=new String(buf , 0 ,len);
					in.close();
					return totalString; 
				}
				catch(Exception ex) 
				{
						ex.printStackTrace();
						if (in != null)
						{
							try
							{
								in.close();
							}
							catch(Exception ext)
							{
								ext.printStackTrace();
							}
						}
						return totalString;
					}
			}
		} else {
			// Without external storage, falls back to the app-private directory from getDir.
			File fs_dir=this.getDir("fs_dir", Context.MODE_PRIVATE);
			if (fs_dir == null)
				return totalString;
			filePath = fs_dir.getAbsolutePath() + File.separator + "newspush.ini";
			File file = new File(filePath);
			if(file.exists()==false)
			{
				return totalString;
			}
			else
			{
				FileReader in = null;
				try
				{
					in=new FileReader(file);
					char[] buf=new char[2048];
					int len=in.read(buf);
					if(len<=0 || len>=2048)
					{
						in.close();
						return totalString;
					}
					totalString=new String(buf , 0 ,len);
					in.close();
					return totalString; 
				}
				catch(Exception ex)
				{
						ex.printStackTrace();
						if (in != null)
						{
							try
							{
								in.close();
							}
							catch(Exception ext)
							{
								ext.printStackTrace();
							}
						}
						return totalString;
					}
			}
		} 
	}
	
	/**
	 * Replaces the stored timestamp with newLastTime at the same path getNewsLocalLastTime reads.
	 */
	private void saveNewsLocalLastTime(String newLastTime)
	{
		String filePath ="";
		if (Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory().toString()+ File.separator + "financialsubsidies"+ File.separator + "newspush.ini";
			File file = new File(filePath);
			if(file.getParentFile().exists()==false)
			{
				// mkdir creates only the one app folder under the external storage root.
				file.getParentFile().mkdir();
			}
			if(file.exists()==false)
			{
				try{
				file.createNewFile();//原子文件操作：如果指定名称的文件不存在，创建一个新的空文件。
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					return;
				}
			}

			FileWriter out=null;
			try
			{
				// FileWriter without append truncates, so the file holds only the latest value.
				out=new FileWriter(file);
				out.write(newLastTime);
				out.close();
			}
				catch(Exception ex)
				{
					ex.printStackTrace();
					if (out != null) {
						try{
							out.close();
						}
						catch(Exception exx)
						{
							exx.printStackTrace();
						}
					}
				}
		}
		else {
			// Same fallback directory as the read path, so both methods agree when storage is
			// unmounted.
			File fs_dir=this.getDir("fs_dir", Context.MODE_PRIVATE);
			if (fs_dir == null)
				return;
			filePath = fs_dir.getAbsolutePath() + File.separator + "newspush.ini";
			
			File file = new File(filePath);
			if(file.exists()==false)
			{
				try{
					file.createNewFile();//原子文件操作：如果指定名称的文件不存在，创建一个新的空文件。
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						return;
					}
			}
			
			FileWriter out=null;
			try
			{
				out=new FileWriter(file);
				out.write(newLastTime);
				out.close();
			}
				catch(Exception ex)
				{
					ex.printStackTrace();
					if (out != null) {
						try{
							out.close();
						}
						catch(Exception exx)
						{
							exx.printStackTrace();
						}
					}
				}
			
		}
	}
	
}
