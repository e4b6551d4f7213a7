/*
 * A base screen for a module: it hosts child activities as tabs in a TabHost, driven by a
 * LocalActivityManager, and shows a GridView whose cells act as the tab selector. A subclass sets
 * its content view and moduleIndex, then calls initializeModuleActivity. That builds the tabs
 * through onInitializeMainTab, where tabCount is expected to be set, and then sizes the grid from
 * tabCount and lets onInitializeGridView fill each cell. The common Refresh, Search and Submit
 * buttons, activity results and context-menu picks are forwarded to the activity of the current
 * tab, and the lifecycle callbacks are passed on to the manager.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.datadefines.ModuleInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.ArrayList;

public class CommonModuleActivity extends SelfManageActivity {
	
	/**
	 * Filled from the application in initializeModuleActivity and null until then.
	 */
	protected AndroidAppSetup appSetup = null;
	protected UserInfo userInfo = null;
	/**
	 * Indexes moduleInfoArray for the title; the title is only set when the value is in [0,
	 * MODULEINFO_MODULECOUNT), so the default -1 leaves the layout's text unchanged.
	 */
	protected int moduleIndex = -1;
	protected ModuleInfo[] moduleInfoArray = null;
	
	protected TextView textviewTitle = null;
	protected Button buttonSwitch = null;
	
	protected TabHost tabHost = null;
	/**
	 * Holds the tab activities; it is null until initializeMainTab runs, which is why the
	 * lifecycle methods below check it.
	 */
	protected LocalActivityManager mLocalActivityManager = null;
	
	protected GridView gridview = null;
	protected GridViewAdapter gridviewAdapter = null;
	/**
	 * Sizes the GridInfo array and bounds selectGridView; if it stays 0 the grid is empty and no
	 * tab can be selected.
	 */
	protected int tabCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleIndex = -1;
		tabCount = 0;
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		// The tab tag is the id the tab's activity is registered under in the manager; a null or
		// empty tag means there is nothing to forward to.
		String tabId = tabHost.getCurrentTabTag();
		if (tabId==null || tabId.equals("")) return;
		// The cast requires every tab activity to extend SelfManageActivity.
		SelfManageActivity selfManageActivity = 
				(SelfManageActivity) mLocalActivityManager.getActivity(tabId);
		if (selfManageActivity!=null) {
			selfManageActivity.onButtonClicked_SelfManageCommonButtonRefresh();
		}
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonSearch() {
		String tabId = tabHost.getCurrentTabTag();
		if (tabId==null || tabId.equals("")) return;
		SelfManageActivity selfManageActivity = 
				(SelfManageActivity) mLocalActivityManager.getActivity(tabId);
		if (selfManageActivity!=null) {
			selfManageActivity.onButtonClicked_SelfManageCommonButtonSearch();
		}
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonSubmit() {
		String tabId = tabHost.getCurrentTabTag();
		if (tabId==null || tabId.equals("")) return;
		SelfManageActivity selfManageActivity = 
				(SelfManageActivity) mLocalActivityManager.getActivity(tabId);
		if (selfManageActivity!=null) {
			selfManageActivity.onButtonClicked_SelfManageCommonButtonSubmit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to whichever tab is current when it arrives, through onActivityResultEx.
		String tabId = tabHost.getCurrentTabTag();
		if (tabId==null || tabId.equals("")) return;
		SelfManageActivity selfManageActivity = 
				(SelfManageActivity) mLocalActivityManager.getActivity(tabId);
		if (selfManageActivity!=null) {
			selfManageActivity.onActivityResultEx(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String tabId = tabHost.getCurrentTabTag();
		// Returns true whether or not a tab received the item.
		if (tabId==null || tabId.equals("")) return true;
		SelfManageActivity selfManageActivity = 
				(SelfManageActivity) mLocalActivityManager.getActivity(tabId);
		if (selfManageActivity!=null) {
			selfManageActivity.onContextItemSelectedEx(item.getItemId());
		}
		return true;
	}
	
	/**
	 * Returns false on any failure. Order matters: views are looked up, so the content view must
	 * already be set; the grid comes after the tabs because it is sized from tabCount. A failed
	 * button setup or a user who is not logged in finishes the screen, while missing application
	 * data only sends a notification.
	 */
	protected boolean initializeModuleActivity(Bundle savedInstanceState) {
		boolean result = false;
		
		result = initializeSelfManageCommonButton();
		if (!result) {
			finish();
			return false;
		}
		appSetup = FinancialSubsidiesApplication.getAppSetup();
		userInfo = FinancialSubsidiesApplication.getUserInfo();
		moduleInfoArray = FinancialSubsidiesApplication.getModuleInfoArray();
		if (appSetup==null || userInfo==null || moduleInfoArray==null) {
			fireSelfManageNotify(101, 0, 0, "");
			return false;
		}
		if (userInfo.isLogin()==false) {
			fireSelfManageNotify(104, 0, 0, "");
			finish();
			return false;
		}
		textviewTitle = (TextView) findViewById(R.id.commonmodule__title);
		if (textviewTitle!=null && moduleIndex>=0 && moduleIndex<ModuleInfo.MODULEINFO_MODULECOUNT) {
			textviewTitle.setText(moduleInfoArray[moduleIndex].getShowName());
		}
		
		result = initializeMainTab(savedInstanceState);
		if (!result) {
			return false;
		}
		result = initializeGridView();
		if (!result) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The manager is built with single-activity mode off, so several tab activities can be alive
	 * at once. dispatchCreate hands the saved state to the children, and setup must be called
	 * before tabs with intents can be added in onInitializeMainTab.
	 */
	protected boolean initializeMainTab(Bundle savedInstanceState) {
		mLocalActivityManager = null;
		tabHost = (TabHost) findViewById(R.id.commonmodule__tabhost);
		if (tabHost==null) return false;
		mLocalActivityManager = new LocalActivityManager(this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);

		onInitializeMainTab();
		
		return true;
	}
	
	protected boolean initializeGridView() {
		gridview = (GridView) findViewById(R.id.commonmodule__gridview_function);
		if (gridview!=null) {
			// The empty view is shown whenever the adapter has no cells, for example when tabCount
			// is 0.
			gridview.setEmptyView(findViewById(R.id.commonmodule__grid_empty));
		} else {
			return false;
		}
		gridviewAdapter = new GridViewAdapter(this);
		gridview.setAdapter(gridviewAdapter);
		// For tabCount 3 this makes three cells with index 0, 1 and 2 and default look; the hook
		// then fills in images and text, and any entry it sets to null is skipped by add.
		GridInfo[] gridInfoArray = new GridInfo[tabCount];
		for (int i=0; i<tabCount; i++) {
			gridInfoArray[i] = new GridInfo();
			gridInfoArray[i].index = i;
		}
		onInitializeGridView(gridInfoArray);
		if (gridInfoArray!=null) {
			gridviewAdapter.add(gridInfoArray);
		}
		return true;
	}
	
	/**
	 * 初始化构造TabHost
	 */
	protected void onInitializeMainTab() {
		
	}
	
	/**
	 * Display data for one grid cell. index ties the cell to a tab, selected drives its
	 * background, and itemView keeps the last view bound to it so a selection can restyle it
	 * without a rebind.
	 */
	protected class GridInfo {
		public Drawable gridImage = null;
		public Drawable gridImageSelect = null;
		public String gridText = "";
		/**
		 * Opaque ARGB colours, used for normal and selected text.
		 */
		public int textColor = 0xFF999999;
		public int textColorSelect = 0xFF55DDFF;
		public int index = 0;
		public View itemView = null;
		public boolean selected = false;
		
		public GridInfo() {
			gridImage = null;
			gridImageSelect = null;
			gridText = "";
			textColor = 0xFF999999;
			textColorSelect = 0xFF55DDFF;
			index = 0;
			itemView = null;
			selected = false;
		}
	}
	
	/**
	 * 初始化构造GridView
	 * @param gridInfoArray 构造GridView的GridInfo数据；方法初始化时只有tabCount个仅设置了index的对象，还需外部自己赋值。
	 */
	protected void onInitializeGridView(GridInfo[] gridInfoArray) {
		
	}
	
	protected void onButtonClicked_Switch() {
		fireSelfManageNotify(103, 0, 0, "");
	}
	
	/**
	 * Programmatic selection and cell clicks share the same path through the adapter.
	 */
	protected void selectTab(int index) {
		gridviewAdapter.selectGridView(index);
	}
	
	protected void onSelectTab(int index) {
	
	}
	
	/**
	 * A null or blank id gives false; otherwise the trimmed id is looked up in the manager, which
	 * must already exist.
	 */
	public boolean checkSubActivityExist(String intentname) {
		boolean result = false;
		if (intentname==null) intentname = "";
		intentname = intentname.trim();
		if (intentname.equals("")) return result;
		if (mLocalActivityManager.getActivity(intentname)!=null) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 表格适配器
	 */
	protected class GridViewAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		public ArrayList<GridInfo> array = null;
		
		/**
		 * Scratch references reused by every getView call, not per-cell state.
		 */
		private ImageView imageGridPic = null;
		private TextView textGridName = null;
		/**
		 * Compared with the position in getView for the image and text colour, whereas backgrounds
		 * follow GridInfo.index; the two agree while cells stay in the order built by
		 * initializeGridView.
		 */
		private int indexSelect = -1;

		public GridViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			array = new ArrayList<GridInfo>();
		}
		
		/**
		 * indexSelect is stored and a redraw requested before the range check. With tabCount 3,
		 * index 5 therefore clears the image and text highlight but returns before the tab, the
		 * hook or the selected flags change. In range, the tab switches, onSelectTab runs, and
		 * every cell's flag and cached background is updated.
		 */
		public void selectGridView(int index) {
			indexSelect = index;
			notifyDataSetChanged();
			if (index<0 || index>=tabCount) return;
			tabHost.setCurrentTab(index);
			onSelectTab(index);
			if (array==null) return;
			int count = array.size();
			if (count<=0) return;
			GridInfo gridInfo = null;
			for (int i=0; i<count; i++) {
				gridInfo = array.get(i);
				if (gridInfo==null) continue;
				if (gridInfo.index==index) {
					gridInfo.selected = true;
					if (gridInfo.itemView!=null)
						gridInfo.itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg_selected));
				} else {
					gridInfo.selected = false;
					if (gridInfo.itemView!=null)
						gridInfo.itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg));
				}
			}
		}

		// 获取表格项的个数
		@Override
		public int getCount() {
			return array.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null for any position outside the list instead of throwing.
			if (array==null || array.size()<=0 || position<0 || position>=array.size()) 
				return null;
			return array.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are not stable if cells are added or removed.
			return position;
		}
		// 显示的主页面以及获取与显示数据
		@Override
		public View getView(final int position, View convertView, 
				ViewGroup parent) {
			// 显示的主页面
			if (convertView==null) {
				// Inflating only when there is no view to recycle lets the GridView reuse cell
				// views.
				convertView = inflater.inflate(R.layout.subview__gridview, null);
			}
			// An out-of-range position returns the view without binding it.
			if (convertView==null || position<0 || position>=array.size()) return convertView;
			// 获得当前的views，以便用于选中状态切换
			array.get(position).itemView = convertView;
			// The background is reset on every bind so a recycled view shows this cell's own
			// state.
			if (array.get(position).selected==true) {
				if (array.get(position).itemView!=null)
					array.get(position).itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg_selected));
			} else {
				if (array.get(position).itemView!=null)
					array.get(position).itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.subgridviewbg));
			}
			// 设置点击事件
			convertView.setOnClickListener(
					new View.OnClickListener() {
						// The tab index is captured when the cell is bound, in the instance
						// initializer, so a click selects by GridInfo.index rather than by
						// position; -1 is left when the position is out of range.
						private int index = -1;
						{
							if (array!=null && position>=0 && position<array.size()) {
								index = array.get(position).index;
							}
						}
						@Override
						public void onClick(View v) {
							selectGridView(index);
						}
					});
			// 获取与显示数据

			imageGridPic = (ImageView) convertView.findViewById(R.id.subview__gridview__image_gridpic);
			// The selected image and text colour are chosen by comparing the position with
			// indexSelect.
			if (imageGridPic!=null) {
				if (position==indexSelect) {
					imageGridPic.setImageDrawable(array.get(position).gridImageSelect);
				} else {
					imageGridPic.setImageDrawable(array.get(position).gridImage);
				}
			}
			textGridName = (TextView) convertView.findViewById(R.id.subview__gridview__text_gridname);
			if (textGridName!=null) {
				textGridName.setText(array.get(position).gridText);
				if (position==indexSelect) {
					textGridName.setTextColor(array.get(position).textColorSelect);
				} else {
					textGridName.setTextColor(array.get(position).textColor);
				}
			}
			return convertView;
		}
		
		/**
		 * A null or empty array does nothing; null entries are skipped, and a single redraw
		 * follows the appends.
		 */
		public void add(GridInfo[] addGridInfoArray) {
			if (addGridInfoArray==null) return;
			int size = addGridInfoArray.length;
			if (size<=0) return;
			for (int i=0; i<size; i++) {
				if (addGridInfoArray[i]!=null) {
					array.add(addGridInfoArray[i]);
				}
			}
			notifyDataSetChanged();
		}
		
		public void removeAll() {
			array.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The tab activities follow the host's lifecycle, as in an ActivityGroup.
		if (mLocalActivityManager!=null) mLocalActivityManager.dispatchPause(isFinishing());
		// Analytics page tracking; the name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("CommonModuleActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers a screen whose initialization stopped before the tabs were built.
		if (mLocalActivityManager!=null) mLocalActivityManager.dispatchResume();
		MobclickAgent.onPageStart("CommonModuleActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mLocalActivityManager!=null) mLocalActivityManager.dispatchStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing tells the manager whether the children are being destroyed for good.
		if (mLocalActivityManager!=null) mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}
