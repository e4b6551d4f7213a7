/*
 * Downloads a file from the URL given in the launching intent to the file path also given there,
 * shows progress, then hands the file to the system package installer. onCreate checks both
 * extras, stretches the window to the screen width, binds the views, and refreshView starts a
 * worker thread that runs downloadFile. The worker thread writes fileSize and downloadSize and
 * posts status codes to downhandler, which updates the progress bar and text on the main thread.
 * The handler then either installs the file or shows a toast, and closes the screen. Back presses
 * are consumed, so the screen stays until the download ends.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.R;
import telderex.selfmanageactivity.SelfManageActivity;
import telderex.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateActivity extends SelfManageActivity
{
	public static final String STRING_INTENT_URL = "url";
	public static final String STRING_INTENT_FILEPATH = "filepath";
	
	/**
	 * Status codes sent from the download thread to downhandler in msg.what. The order of use is
	 * PREPARE once, WORK per chunk, then OK or ERROR.
	 */
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;	
	private static final int DOWNLOAD_ERROR = 3;	
	
	private String url = null;
	private String filePath;
	
	private View updateView;
    private ProgressBar progressBar;
    private TextView textProgress;

	/**
	 * Written by the download thread and read by downhandler; both are reset to 0 when the
	 * download ends either way.
	 */
	int fileSize=0;
	int downloadSize=0;
	
	/**
	 * Created with no looper argument while the activity is being built, so it handles messages on
	 * the main thread, where touching the views is allowed.
	 */
	private Handler downhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
            case DOWNLOAD_PREPARE:
				progressBar.setVisibility(View.VISIBLE);
            	// fileSize is set before PREPARE is sent, so the bar's maximum is the reported
            	// content length.
            	progressBar.setMax(fileSize);
            	break;
            case DOWNLOAD_WORK:
                progressBar.setProgress(downloadSize);
        		textProgress.setText(FileUtil.FormetFileSize(downloadSize)+"/"+FileUtil.FormetFileSize(fileSize));
                break;
            case DOWNLOAD_OK:
            	// Counters are cleared before installing so a later download starts from zero.
            	downloadSize=0;
				fileSize=0;
				installApk(getFilePath());
				finish();
				break;
            case DOWNLOAD_ERROR:
            	downloadSize=0;
            	fileSize=0;
				Toast.makeText(UpdateActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
				finish();
            	break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__update);
	    WindowManager m = getWindowManager();  
	    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
	    android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
	    // The factor 1.0 keeps the width equal to the screen width; a 1080 px wide display gives
	    // p.width = 1080.
	    p.width = (int) (d.getWidth() * 1.0);  //宽度设置为屏幕宽度  
	    getWindow().setAttributes(p);     //设置生效  
	    	
		Intent intent = getIntent();
		if( intent != null )
		{
			if( intent.hasExtra(STRING_INTENT_URL) )
			{
				url = intent.getStringExtra(STRING_INTENT_URL);
			}
			if( intent.hasExtra(STRING_INTENT_FILEPATH) )
			{
				filePath = intent.getStringExtra(STRING_INTENT_FILEPATH);
			}
		}
		
		// A missing extra becomes an empty string and both values are trimmed, so an absent or
		// blank URL or path closes the screen before any view is bound.
		if( url == null )
		{
			url = "";
		}
		url = url.trim();
		if( filePath == null )
		{
			filePath = "";
		}
		filePath = filePath.trim();
		
		if( url.equals("") || filePath.equals("") )
		{
			finish();
			return;
		}
		else
		{
			if( !initializeView() )
			{
				finish();
				return;
			}
            refreshView();
		}
	}
    
    /**
     * 响应按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean b = true;
    	
    	switch (keyCode)
    	{
    		// Returning true without calling super consumes the back key, so the activity is not
    		// closed by it.
    		case KeyEvent.KEYCODE_BACK:
    		{
    			break;
    		}
    		default:
    		{
    			b = super.onKeyDown(keyCode, event);
    			break;
    		}
    	}
    	
    	return b;
    }
    
    /**
     * 初始化界面
     * @return true 成功，false 失败
     */
    private boolean initializeView()
    {
    	// Each lookup happens only if the previous one succeeded; the first missing view makes the
    	// method return false.
    	boolean b = true;
    	
    	updateView = findViewById(R.id.update__layout_download);
    	if( updateView == null )
    	{
    		b = false;
    	}
    	else
    	{
    		progressBar = (ProgressBar) findViewById(R.id.update__progressbar_download);
    		if( progressBar == null )
    		{
    			b = false;
    		}
    		else
    		{
    			textProgress = (TextView) findViewById(R.id.update__text_download);
    			if( textProgress == null )
    			{
    				b = false;
    			}
    		}
    	}
    	
    	return b;
    }
    
    /**
     * 在后台线程中开始下载
     */
    private void refreshView()
    {
    	// The network read blocks, so it runs on its own thread; progress reaches the UI only
    	// through downhandler.
    	Thread downloadThread = new Thread(new Runnable(){
    		@Override
    		public void run(){
    			downloadFile();
    		}
    	});
    	downloadThread.start();
    }
    
	private void downloadFile()
	{
		InputStream is = null;
		FileOutputStream out = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			// Both timeouts are 100000 ms, that is 100 seconds each.
			conn.setConnectTimeout(100000);
			conn.setReadTimeout(100000);
			is = conn.getInputStream();
			this.fileSize = conn.getContentLength();
			
			// getContentLength returns -1 when the length is unknown, so a response without a
			// length is reported as an error and nothing is written.
			if (this.fileSize < 1 || is == null) {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}
			this.sendMessage(DOWNLOAD_PREPARE);
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			out = new FileOutputStream(filePath);
			byte[] buf = new byte[1024];
			int ch = -1;
			// Reads up to 1024 bytes at a time: -1 ends the loop, 0 waits 10 ms and retries,
			// otherwise the bytes are written and counted. For a 3000-byte file read as 1024, 1024
			// and 952 bytes, downloadSize ends at 3000 and the bar is full.
			for (;;) {
				ch = is.read(buf);
				if (ch == -1) {
					break;
				}
				if (ch == 0) {
					Thread.sleep(10);
					continue;
				}
				out.write(buf, 0, ch);
				out.flush();
				downloadSize += ch;
				// One WORK message is posted per chunk; the 5 ms pause spaces out these UI
				// updates.
				this.sendMessage(DOWNLOAD_WORK);
				Thread.sleep(5);
			}
			is.close();
			out.close();
			this.sendMessage(DOWNLOAD_OK);
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			// Closes whichever streams were opened on the error path; on success they were already
			// closed above.
			try { if (is != null) is.close(); } catch (IOException e) {}
			try { if (out != null) out.close(); } catch (IOException e) {}
		}
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * downhandler processes the message on the main thread, whatever thread calls this.
	 */
	private void sendMessage(int what) {
		Message message = new Message();
		message.what = what;
		downhandler.sendMessage(message);
	}

	private void installApk(String filePath) {
		// 外部存储未挂载时，修改APK文件权限
		String store = Environment.getExternalStorageState();
		// When external storage is not mounted, the file is made readable by others (mode 644)
		// before installing; if chmod cannot be run or is interrupted, the install is skipped.
		if (!store.equals(Environment.MEDIA_MOUNTED)) {
			String[] command = {"chmod", "644", filePath};
			ProcessBuilder builder = new ProcessBuilder(command);
			try {
				builder.start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		File apkfile = new File(filePath);
		// NEW_TASK is added because the installer is started as a separate task from this screen.
		Intent i = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(apkfile));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
    @Override
    protected void onPause()
    {
        super.onPause();
        // Ends the analytics page and session timing begun in onResume.
        MobclickAgent.onPageEnd( "UpdateActivity" );
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("UpdateActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }
}
