/*
 * Home screen that, once the application setup, user and module list are present and the user is
 * logged in, shows four module entries in a grid. onCreate runs those checks, binds the grid to a
 * private adapter and calls refreshGridView. refreshGridView copies the index, name and image of
 * moduleInfoArray entries 1 to 4 into GridInfo records and hands them to the adapter. The adapter
 * keeps the records in a list, fills one cell per record and attaches a click listener that passes
 * the record's module index to asyncOnClicked_GridInfo. The back key is routed to the common exit
 * button, and two helpers copy an asset file to a path and run chmod on a path.
 */
package telderex.project.financialsubsidies.androidclient.mainmodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.datadefines.ModuleInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HomePageActivity extends SelfManageActivity{

	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	/**
	 * Module list from the application; refreshGridView reads indexes 1 to 4, so it must hold at
	 * least five entries.
	 */
	private ModuleInfo[] moduleInfoArray = null;
	
	private GridView gridview = null;
	private GridInfoGridViewAdapter adapter = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__homepage);
		
		//获取当前应用设置
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		moduleInfoArray = FinancialSubsidiesApplication.getModuleInfoArray();
		// All three application-level objects are required; a missing one raises notification 101
		// and stops setup without finishing.
		if (appSetup==null | userInfo == null | moduleInfoArray==null)
		{
			this.fireSelfManageNotify(101, 0,0, "");
			return;
		}
		// A user who is not logged in raises notification 104 and the home screen closes.
		if (userInfo.isLogin()==false)
		{
			this.fireSelfManageNotify(104, 0,0, "");
			finish();
			return;
		}
		
		//执行按钮初始化
		if (!this.initializeButtons()){finish();return;}
		//初始化虚拟表格视图
		if (!this.initializeGridView()){finish();return;}
		//刷新虚拟表格视图内容
		this.refreshGridView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode)
		{
		// Back is handled as the common exit button and consumed, so the default back handling
		// never runs for it.
		case KeyEvent.KEYCODE_BACK:
			this.onButtonClicked_SelfManageCommonButtonExit();return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//执行按钮初始化
	private boolean initializeButtons(){
		return this.initializeSelfManageCommonButton();
	}
	
	//虚拟表格视图初始化
	private boolean initializeGridView(){
		//获取虚拟表格视图
		this.gridview = (GridView) this.findViewById(R.id.homepage__gridview);
		if (this.gridview==null){return false;}
		
		//为虚拟表格视图设置首页内容为空显示视图
		this.gridview.setEmptyView(this.findViewById(R.id.homepage__grid_empty));
		
		//创建虚拟表格视图适配器，并为虚拟表格视图设置适配器
		this.adapter = new GridInfoGridViewAdapter(this);
		// The empty view set above is shown while the adapter count is 0, which is the case until
		// refreshGridView adds its records.
		this.gridview.setAdapter(this.adapter);
		
		
		return true;
	}
	
	//刷新虚拟表格视图内容
	private void refreshGridView(){
		
		//首先将虚拟表格视图内的所有内容移除
		this.adapter.removeAll();
		
		//根据模块信息数组的第1至4项，生成虚拟表格内容集合数组
		int size = 4;
		// Clearing the adapter first keeps repeated refreshes from duplicating cells; every
		// GridInfo is created here so the assignments below never meet a null slot.
		GridInfo[] gridInfoArray = new GridInfo[size];
		for (int i = 0; i < size; i++)
		{
			gridInfoArray[i] = new GridInfo();
		}
		
		// index is both the array slot and the record's own index field: module 1 goes to slot 0,
		// module 2 to slot 1, and so on to module 4 at slot 3. The click listener later finds the
		// record again by this index.
		int index = 0;
		
		gridInfoArray[index].index = index;
		gridInfoArray[index].moduleIndex = this.moduleInfoArray[1].getIndex();
		gridInfoArray[index].gridText = this.moduleInfoArray[1].getShowName();
		gridInfoArray[index].gridImage = this.moduleInfoArray[1].getImage();
		index++;
		
		gridInfoArray[index].index = index;
		gridInfoArray[index].moduleIndex = this.moduleInfoArray[2].getIndex();
		gridInfoArray[index].gridText = this.moduleInfoArray[2].getShowName();
		gridInfoArray[index].gridImage = this.moduleInfoArray[2].getImage();
		index++;
		
		gridInfoArray[index].index = index;
		gridInfoArray[index].moduleIndex = this.moduleInfoArray[3].getIndex();
		gridInfoArray[index].gridText = this.moduleInfoArray[3].getShowName();
		gridInfoArray[index].gridImage = this.moduleInfoArray[3].getImage();
		index++;
		
		gridInfoArray[index].index = index;
		gridInfoArray[index].moduleIndex = this.moduleInfoArray[4].getIndex();
		gridInfoArray[index].gridText = this.moduleInfoArray[4].getShowName();
		gridInfoArray[index].gridImage = this.moduleInfoArray[4].getImage();
		index++;
		
		//处理数据为null的情况
		if (gridInfoArray == null){return;}
		
		//将集合数组逐个添加到虚拟表格视图内
		this.adapter.add(gridInfoArray);
	}

	/**
	 * The prepared object passes unchanged through the background step to onTaskObjectResult,
	 * which starts it as an activity Intent only when it is not null; this prepare step returns
	 * null.
	 */
	private void asyncOnClicked_GridInfo(final int moduleIndex){
		new ActivityAsyncTask(){
			@Override
			protected Object onPrepareTask() {
				return null;
			}

			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				return taskAction;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				if (result==null){return;}
				startActivity((Intent)result);
			}
		}.execute(0);
	}
	
	/**
	 * One grid cell: its image, caption, its slot in the adapter list and the module index it
	 * stands for.
	 */
	private class GridInfo
	{
		public Drawable gridImage = null;
		public String gridText = "";
		public int index = 0;
		public int moduleIndex = 0;
		
		public GridInfo()
		{
			gridImage = null;
			gridText = "";
			index = 0;
			moduleIndex = 0;
		}
	}

	private class GridInfoGridViewAdapter extends BaseAdapter{
		private Context context = null;
		private LayoutInflater inflater = null;
		/**
		 * Records in display order; getCount and getView read it, while add and removeAll change
		 * it and notify the grid.
		 */
		public ArrayList<GridInfo> array = null;
		//子布局中的控件：
		private ImageView imageGridPic = null;
		/**
		 * Scratch references reassigned on every getView call, not tied to any one cell.
		 */
		private TextView textGridName = null;
		
		public GridInfoGridViewAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			array = new ArrayList<GridInfo>();
		}
		@Override
		public int getCount() {
			return array.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the GridInfo record.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			//获得子布局：
			if (view==null)
			{
				// A recycled cell is reused as is and only a fresh one is inflated, so the
				// listener and content below are set again on every call.
				view = this.inflater.inflate(R.layout.subview__gridviewhomepage, null);
			}
			if (view!=null)
			{
				// A position outside the list returns the cell without a new listener or content.
				if (position>=0 && position<this.array.size())
				{
					//为子布局设置点击事件监听器：
					view.setOnClickListener(new View.OnClickListener(){
						//内部变量：该点击事件对应的Index值
						private int index;
						{
							// The instance initializer records the record's stored index when the
							// listener is created; with the records from refreshGridView (index 0
							// to 3) it equals the position.
							index = GridInfoGridViewAdapter.this.array.get(position).index;
						}
						@Override
						public void onClick(View v) {
							// Guards against a list that has shrunk since the listener was
							// attached, as after removeAll.
							if (index<0 || index>=GridInfoGridViewAdapter.this.array.size()){return;}
							GridInfo info = GridInfoGridViewAdapter.this.array.get(index);
							if (info==null){return;}
							asyncOnClicked_GridInfo(info.moduleIndex);
						}
					});

					//设置子布局上控件的显示：

					this.imageGridPic = (ImageView)view.findViewById(R.id.subview__gridviewhomepage__image_gridpic);
					if (this.imageGridPic!=null)
					{
						this.imageGridPic.setImageDrawable(this.array.get(position).gridImage);
					}

					this.textGridName = (TextView)view.findViewById(R.id.subview__gridviewhomepage__text_gridname);
					if (this.textGridName!=null)
					{
						this.textGridName.setText(this.array.get(position).gridText);
					}
				}
			}
			return view;
		}
		
		public void add(GridInfo[] addGridInfoArray){
			if (addGridInfoArray==null){return;}
			int size = addGridInfoArray.length;
			if (size<=0){return;}
			for (int i = 0; i < size; i++)
			{
				// Null entries are skipped so the list holds only real records; the grid is
				// notified once after the whole batch.
				if (addGridInfoArray[i]!=null)
				{
					this.array.add(addGridInfoArray[i]);
				}
			}
			this.notifyDataSetChanged();
		}
		
		public void removeAll(){
			this.array.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Copies an asset to the file at path in 1024-byte chunks and returns true only when the whole
	 * copy ends without an IOException. The file is created if absent and truncated by the output
	 * stream otherwise, and finally closes both streams again whatever happens.
	 */
	public boolean retrieveApkFromAssets(Context context, String fileName, String path) {
		boolean bRet = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
			fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			bRet = true;
			} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (is != null) is.close(); } catch (IOException e) {}
			try { if (fos != null) fos.close(); } catch (IOException e) {}
		}

		return bRet;
	}
	/**
	 * Starts the system chmod command with the given mode and path through Runtime.exec without
	 * waiting for it or reading its exit status; only a failure to start it is reported, as a
	 * printed stack trace.
	 */
	public static void basehelper_chmod(String permission, String path) {
		try {
			String[] command = {"chmod", permission, path};
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same analytics page and session reporting as in FeedbackInfoActivity, under this class's
		// page name.
		MobclickAgent.onPageEnd("HomePageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomePageActivity");
		MobclickAgent.onResume(this);
	}
}
