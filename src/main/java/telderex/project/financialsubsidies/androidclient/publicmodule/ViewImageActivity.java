/*
 * Screen for one image entry, opened with a positive long "Id" extra; it binds an image view, a
 * back image and a title. onCreate runs in a fixed order: cache the loading and failed drawables,
 * read the application-wide objects, set up the common buttons, read and check the id, bind the
 * views, then call refreshTable. Any failed step closes the screen, and finish always clears the
 * displayed bitmap first. Analytics calls in onPause and onResume report the page as
 * MienViewImageActivity.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class ViewImageActivity extends SelfManageActivity
{
	// 序号
	public static final String STRING_INTENT_ID = "Id";
	
    /// 加载中图片
    private static Drawable drawableLoading = null;
    /// 加载失败图片
    private static Drawable drawableFailed = null;

	/**
	 * Read from the application in onCreate; their presence is checked, but no other method here
	 * reads them.
	 */
	private AndroidAppSetup appSetup = null;
    private UserInfo userInfo = null;

	private ImageView imageview = null;
	private ImageView imageviewBack = null;
	private TextView textTitle = null;
	/**
	 * Zero means no entry; any value that is not greater than zero closes the screen in onCreate.
	 */
	private long id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__viewimage);
		// The drawables are static, so they are loaded by the first instance and shared by later
		// ones for the life of the process.
		if( drawableLoading == null )
        {
        	drawableLoading = getResources().getDrawable(R.drawable.newloading);
        }
		
		if( drawableFailed == null )
		{
			drawableFailed = getResources().getDrawable(R.drawable.newfailed);
		}
		
		// Reset so an id from earlier in this instance's life never carries over.
		id = 0;
		
		this.appSetup = FinancialSubsidiesApplication.getAppSetup();
		this.userInfo = FinancialSubsidiesApplication.getUserInfo();
		
		// Without the application-wide objects, notification 101 is fired and onCreate returns
		// without finishing.
		if(appSetup==null || userInfo==null)
		{
			fireSelfManageNotify(101,0,0,"");
			return;
		}
		
		// 初始化共同的按钮
		if( !initializeSelfManageCommonButton() )
		{
			finish();
			return;
		}
		
		Intent intent = getIntent();
		if( intent != null )
		{
			if( intent.hasExtra(STRING_INTENT_ID) )
			{
				// A missing "Id" extra leaves id at 0, which the check below turns into finishing
				// the screen.
				this.id = intent.getLongExtra(STRING_INTENT_ID,0);
			}
		}
		if( id <= 0 )
		{
			finish();
			return;
		}
		
		if( !initializeTable() )
		{
			finish();
			return;
		}
		
        refreshTable();
	}
    
    /**
     * Also runs on the early finish calls in onCreate, before the image view is bound, hence the
     * null check.
     */
    @Override
    public void finish()
    {
    	// 释放显示的图片
    	if( imageview != null )
    	{
    		// Clearing the bitmap stops the view from holding the shown image after the screen
    		// closes.
    		this.imageview.setImageBitmap(null);
    	}
    	
    	super.finish();
    }

    //*****************************************************************************
    // 表格
    //*****************************************************************************
    
    /**
     * 初始化表格
     * @return true 成功，false 失败
     */
    private boolean initializeTable()
    {
    	// The first missing view makes the method return false and skips the remaining lookups.
    	boolean b = true;
    	
    	imageview = (ImageView)findViewById(R.id.mienviewimage__imageview_image);
    	if( imageview == null )
    	{
    		b = false;
    	}
    	else
    	{
    		imageviewBack = (ImageView)findViewById(R.id.mienviewimage__imageview_back);
    		if( imageviewBack == null )
    		{
        		b = false;
    		}
    		else
    		{
    			imageviewBack.setOnClickListener(new View.OnClickListener()
    			{
    				@Override
    				public void onClick(View v)
    				{
    					// The back image uses the common back handler from the base class.
    					onButtonClicked_SelfManageCommonButtonBack();
    				}
    			});

    			textTitle = (TextView)findViewById(R.id.mienviewimage__text_title);
    			if( textTitle == null )
    			{
            		b = false;
    			}
    		}
    	}

    	return b;
    }
    
    private void refreshTable()
    {
    	// onCreate only calls this after checking id > 0, so this check matters only for other
    	// callers.
    	if( id <= 0 )
    	{
    		return;
    	}
    }
    
    //*****************************************************************************
    // 其它
    //*****************************************************************************
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        // Ends the analytics page and session timing begun in onResume, under the same page name.
        MobclickAgent.onPageEnd( "MienViewImageActivity" );
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        MobclickAgent.onPageStart("MienViewImageActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
}
