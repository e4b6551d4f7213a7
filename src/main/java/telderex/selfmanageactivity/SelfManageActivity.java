/*
 * Base activity that registers itself in the NoCacheApplication activity stack and wires optional
 * common Back, Exit, Refresh, Search and Submit buttons. It also shows a progress dialog while
 * background work is pending. Subclasses call initializeSelfManageCommonButton after their layout
 * is set, because the lookups use findViewById. They override the can… methods to choose whether
 * Back or Exit acts, asks or does nothing. The two inner AsyncTask types, the button handlers and
 * the key handling share the dialog state in proDia and inSelfManageRefreshWaiting. Both finish
 * and onDestroy close the dialog and remove the activity from the stack.
 */
package telderex.selfmanageactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import telderex.nocacheapplication.NoCacheApplication;
import telderex.project.financialsubsidies.androidclient.R;

public abstract class SelfManageActivity extends Activity implements ISelfManage {
	
	//member variables:
	//self manage:
	protected boolean inSelfManageRefreshWaiting = false;
	/**
	 * A button stays null when the layout has no view with its id. onKeyDown relies on that to
	 * choose between the Back and Exit handlers.
	 */
	protected Button buttonSelfManageCommonButtonBack = null;
	protected Button buttonSelfManageCommonButtonExit = null;
	protected Button buttonSelfManageCommonButtonSearch = null;
	protected Button buttonSelfManageCommonButtonSubmit = null; 
	protected Button buttonSelfManageCommonButtonRefresh = null;
	/**
	 * Created on the first wait and reused afterwards with a new message.
	 * inSelfManageRefreshWaiting goes with it: it is true from beginSelfManageRefreshWaiting until
	 * endSelfManageRefreshWaiting.
	 */
	protected ProgressDialog proDia = null;
	
	//override Activity methods:
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//jump members:
		proDia = null; 
				
				
		//variable member:
		inSelfManageRefreshWaiting = false;
		buttonSelfManageCommonButtonBack = null;
		buttonSelfManageCommonButtonExit = null;
		buttonSelfManageCommonButtonSearch = null;
		buttonSelfManageCommonButtonSubmit = null;
		buttonSelfManageCommonButtonRefresh = null;
		
		//activity stack management:
		NoCacheApplication.getInstance().addActivity(this);
	}
	/**
	 * Closes the dialog and leaves the activity stack before the platform finish, so the dialog
	 * does not outlive the activity.
	 */
	@Override
	public void finish() {
		
		//self manage:
		endSelfManageRefreshWaiting(false);
		//----------------
		
		//activity stack management:
		NoCacheApplication.getInstance().removeActivity(this);
		//----------------
		
		super.finish();
	}
	/**
	 * This closes the waiting dialog and removes the activity again, which covers activities the
	 * system destroys without finish().
	 */
	@Override
	protected void onDestroy() {
		
		//self manage:
		endSelfManageRefreshWaiting(false);
		//----------------
		
		//activity stack management:
		NoCacheApplication.getInstance().removeActivity(this);
		//----------------
		
		super.onDestroy();
	}
	
	public void onResumeEx() {
	}
	public void onPauseEx() {
	}
	public void onActivityResultEx(int requestCode, int resultCode, Intent data) {

		// Lets outside code feed results into this activity's own onActivityResult override.
		onActivityResult(requestCode, resultCode, data);
	}
	public void onContextItemSelectedEx(int itemId) {
	}
	@Override
	public boolean onSelfManageNotify(int message, int value1, int value2, String text) {
		
		// 101 finishes at once. 102 and 104 finish, and 103 runs the refresh handler, only when
		// value1 and value2 are both 0; any nonzero value makes the message do nothing. Every case
		// returns false.
		switch (message) {
		case 101:
			//exit:
			{
				finish();
			}
			break;
		case 102:
			//submit:
			{
				if (value1 != 0 || value2 != 0) {
				} else {
					
					finish();
				}
			}
			break;
		case 103:
			//refresh:
			{
				if (value1 != 0 || value2 != 0) {
				} else {
					
					onButtonClicked_SelfManageCommonButtonRefresh();
				}
			}
			break;
		case 104:
			//cancel:
			{
				if (value1 != 0 || value2 != 0) {
				} else {
					
					finish();
				}
			}
			break;
		}
		
		return false;
	}
	@Override
	public void fireSelfManageNotify(int message, int value1, int value2, String text) {
		
		// 101 quits through NoCacheApplication.exit instead of finishing only this activity. Every
		// other message goes to fireActivityNotify with its arguments unchanged.
		if (message == 101) {
			
			NoCacheApplication.getInstance().exit();
		} else {
			
			NoCacheApplication.getInstance().fireActivityNotify(message, value1, value2, text);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//activity status:
		switch (keyCode) {
		
		// Back is always consumed. The Back handler runs if the layout has a Back button or has
		// neither button; the Exit handler runs only when the layout has an Exit button and no
		// Back button.
		case KeyEvent.KEYCODE_BACK:
			
			if (buttonSelfManageCommonButtonBack != null) {
				
				onButtonClicked_SelfManageCommonButtonBack();
			} else if (buttonSelfManageCommonButtonExit != null) {
				
				onButtonClicked_SelfManageCommonButtonExit();
			} else {
				
				onButtonClicked_SelfManageCommonButtonBack();
			}
			
			return true;
		}
		//----------------
		
		return super.onKeyDown(keyCode, event);
	}
	
	//methods implements ISelfManage:
	@Override
	public boolean initializeSelfManageCommonButton() {
		
		//back button:
		buttonSelfManageCommonButtonBack = (Button)findViewById(R.id.selfmanageactivity__commonbutton_back);
		// A missing id leaves the field null and sets no listener, so layouts may include any
		// subset of the five buttons.
		if (buttonSelfManageCommonButtonBack != null) {
			
			buttonSelfManageCommonButtonBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onButtonClicked_SelfManageCommonButtonBack();
				}
			});
		}
		//----------------
		
		//exit button:
		buttonSelfManageCommonButtonExit = (Button)findViewById(R.id.selfmanageactivity__commonbutton_exit);
		if (buttonSelfManageCommonButtonExit != null) {
			
			buttonSelfManageCommonButtonExit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onButtonClicked_SelfManageCommonButtonExit();
				}
			});
		}
		//----------------
		
		//refresh button:
		buttonSelfManageCommonButtonRefresh = (Button)findViewById(R.id.selfmanageactivity__commonbutton_refresh);
		if (buttonSelfManageCommonButtonRefresh != null) {
			
			buttonSelfManageCommonButtonRefresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onButtonClicked_SelfManageCommonButtonRefresh();
				}
			});
		}
		//----------------
		
		//search button:
		buttonSelfManageCommonButtonSearch = (Button)findViewById(R.id.selfmanageactivity__commonbutton_search);
		if (buttonSelfManageCommonButtonSearch != null) {
			
			buttonSelfManageCommonButtonSearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onButtonClicked_SelfManageCommonButtonSearch();
				}
			});
		}
		//----------------
		
		//submit button:
		buttonSelfManageCommonButtonSubmit = (Button)findViewById(R.id.selfmanageactivity__commonbutton_submit);
		if (buttonSelfManageCommonButtonSubmit != null) {
			
			buttonSelfManageCommonButtonSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onButtonClicked_SelfManageCommonButtonSubmit();
				}
			});
		}
		//----------------
		
		return true;
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		
		// While waiting, canUserCancelSelfManageRefreshWaiting decides: 2 ignores the press, 3
		// asks with a dialog, and any other value ends the wait at once.
		if (isInSelfManageRefreshWaiting()) {
			
			switch (canUserCancelSelfManageRefreshWaiting()) {
			case 2:
				break;
			case 3:
				queryUserCancelSelfManageRefreshWaiting();
				break;
			default:
				endSelfManageRefreshWaiting(true);
				break;
			}
		} else {
			
			// When not waiting: 2 ignores the press, 3 asks before finishing, and any other value
			// finishes. The default canUserSelfManageBack returns 1, so Back finishes straight
			// away.
			switch (canUserSelfManageBack()) {
			case 2:
				break;
			case 3:
				queryUserSelfManageBack();
				break;
			default:
				finish();
				break;
			}
		}
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonExit() {
		
		if (isInSelfManageRefreshWaiting()) {
			
			switch (canUserCancelSelfManageRefreshWaiting()) {
			case 2:
				break;
			case 3:
				queryUserCancelSelfManageRefreshWaiting();
				break;
			default:
				endSelfManageRefreshWaiting(true);
				break;
			}
		} else {
			
			// Exit uses a different mapping: 1 quits at once and 2 ignores the press. Anything
			// else, including the default 3 from canUserSelfManageExit, shows the confirmation
			// dialog.
			switch (canUserSelfManageExit()) {
			case 1:
				fireSelfManageNotify(101, 0, 0, "");
				break;
			case 2:
				break;
			default:
				queryUserSelfManageExit();
				break;
			}
		}
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonSubmit() {
	}
	@Override
	public void onButtonClicked_SelfManageCommonButtonSearch() {
	}
	@Override
	public int canUserSelfManageBack() {
		
		// 1 lands in the default branch of the Back handler, which means finish without asking.
		return 1;
	}
	@Override
	public void queryUserSelfManageBack() {
		
		//create alert:
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("提示:");
		alert.setMessage("您确定要返回上页么?");
		// The negative button's listener is empty, so choosing it just closes the dialog and stays
		// on the page.
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				//callback:
				finish();
			}
		});
		//----------------
		
		//show:
		alert.show();
		//----------------
	}
	@Override
	public int canUserSelfManageExit() {
		
		return 3;
	}
	@Override
	public void queryUserSelfManageExit() {
		
		//create alert:
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("提示:");
		alert.setMessage("您确定要退出程序么?");
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "返回程序", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "退出程序", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				//callback:
				fireSelfManageNotify(101, 0, 0, "");
			}
		});
		//----------------
		
		//show:
		alert.show();
		//----------------
	}
	@Override
	public void beginSelfManageRefreshWaiting(String showText) {
		
		// Ending any current wait first means repeated calls replace the message instead of
		// opening a second dialog.
		endSelfManageRefreshWaiting(false);
		inSelfManageRefreshWaiting = true;
		{
			if (showText == null) {
				showText = "";
			}
			if (proDia == null) {
				// ProgressDialog.show creates and displays the dialog. The show call below covers
				// the reuse path, where a dismissed dialog has to be displayed again.
				proDia = ProgressDialog.show(this, "", showText);
				// Dialog key events are passed to the activity's onKeyDown. With default settings,
				// Back during a wait reaches the Back or Exit handler, which sees the wait and
				// gets 2, so the press is ignored.
				proDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						
						// Only the key-down is a press; the key-up would press Back a second time.
						if (event.getAction() != KeyEvent.ACTION_DOWN) {
							return false;
						}
						return onKeyDown(keyCode, event);
					}
				});
			} else {
				proDia.setMessage(showText);
			}
			proDia.show();
		}
	}
	@Override
	public void endSelfManageRefreshWaiting(boolean userCancel) {
		
		// The dialog is dismissed but kept, so the next wait reuses it.
		if (proDia != null) {
			proDia.dismiss();
		}
		if (inSelfManageRefreshWaiting) {
			
			inSelfManageRefreshWaiting = false;
		}
	}
	@Override
	public boolean isInSelfManageRefreshWaiting() {
		
		return inSelfManageRefreshWaiting;
	}
	@Override
	public int canUserCancelSelfManageRefreshWaiting() {
		
		// 2 makes Back and Exit ignore presses while the dialog shows. Subclasses return 3 to ask,
		// or another value to end the wait directly.
		return 2;
	}
	@Override
	public void queryUserCancelSelfManageRefreshWaiting() {
		
		//create alert:
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("提示:");
		alert.setMessage("正在执行操作！您确定要终止当前操作么?");
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "终止", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				//callback:
				endSelfManageRefreshWaiting(true);
			}
		});
		//----------------
		
		//show:
		alert.show();
		//----------------
	}
	
	//sub types:
	//asynctask interface:
	public abstract class ActivityAsyncTask extends AsyncTask<Integer, Integer, Object> {
		
		//variable members:
		protected String showText = "";
		/**
		 * Holds what onPrepareTask returned. A null value makes doInBackground return null without
		 * calling doTaskBackground.
		 */
		protected Object taskAction = null;
		//----------------
		
		//constructors:
		public ActivityAsyncTask() {
			
			showText = "数据加载中...";
			taskAction = null; 
		}
		//----------------
		
		//methods:
		public void setShowText(String newShowText) {
			
			// A null argument restores the default loading text instead of clearing it.
			if (newShowText == null) {
				
				showText = "数据加载中...";
			} else {
				
				showText = newShowText;
				if (showText == null) {
					
					showText = "";
				}
			}
		}
		
		//overrides:
		@Override
		protected void onCancelled() {
			
			// A cancelled task never reaches onPostExecute, so the dialog is closed here as well.
			endSelfManageRefreshWaiting(false);
			
			super.onCancelled();
		}
		@Override
		protected void onCancelled(Object result) {
			
			endSelfManageRefreshWaiting(false);
			
			super.onCancelled(result);
		}
		@Override
		protected void onPostExecute(Object result) {

			// The dialog closes before the result handlers, so a task that a handler starts keeps
			// its own waiting dialog.
			endSelfManageRefreshWaiting(false);
			
			if (result == null) {
				
				// A null result goes to onTaskObjectResult, so onTaskStringResult only receives
				// non-null strings.
				onTaskObjectResult(result);
			} else if (result instanceof String) {
				
				onTaskStringResult((String)result);
			} else {
				
				onTaskObjectResult(result);
			}

			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			
			taskAction = null;
			
			// When isPrepareTaskWaiting is true, the dialog appears before onPrepareTask runs and
			// stays even if the task returns null. Otherwise the dialog appears afterward, and
			// only for a non-null task action, so a task with nothing to do shows no dialog.
			if (isPrepareTaskWaiting()) {
				
				//begin waiting:
				beginSelfManageRefreshWaiting(showText);
				//----------------
			}

			taskAction = onPrepareTask();
			
			if (taskAction == null) {
				
			} else if (isPrepareTaskWaiting()) {
				
			} else {
				
				//begin waiting:
				beginSelfManageRefreshWaiting(showText);
				//----------------
			}
			
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			super.onProgressUpdate(values);
		}
		@Override
		protected Object doInBackground(Integer... params) {
			
			// A null action skips the background step, and onPostExecute then passes null to
			// onTaskObjectResult.
			if (taskAction == null) {
				return null;
			} else {
				return doTaskBackground(taskAction, params);
			}
		}
		//----------------
		
		//overridables:
		protected boolean isPrepareTaskWaiting() {
			
			return false; 
		}
		protected Object onPrepareTask() {
			
			return null;
		}
		protected Object doTaskBackground(Object taskAction, Integer... params) {
			
			return null;
		}
		protected void onTaskObjectResult(Object result) {
		}
		protected void onTaskStringResult(String result) {
			
			// Null or empty messages are skipped. Other messages appear as a long Toast shown with
			// the enclosing activity as context.
			if (result == null || result.equals("")) {
				
			} else {
				
				//alert:
				Toast.makeText(SelfManageActivity.this, result, Toast.LENGTH_LONG).show();
			}
		}
		//----------------
	}
	/**
	 * Dispatches results the same way as ActivityAsyncTask but shows no progress dialog.
	 * doTaskBackground is called even when onPrepareTask returned null.
	 */
	public abstract class ActivitySilentAsyncTask extends AsyncTask<Integer, Integer, Object> {
		
		//variable members:
		protected Object taskAction = null;
		//----------------
		
		//constructors:
		public ActivitySilentAsyncTask() {
			
			taskAction = null; 
		}
		//----------------
		
		//overrides:
		@Override
		protected void onCancelled() {
			
			super.onCancelled();
		}
		@Override
		protected void onCancelled(Object result) {
			
			super.onCancelled(result);
		}
		@Override
		protected void onPostExecute(Object result) {

			if (result == null) {
				
				onTaskObjectResult(result);
			} else if (result instanceof String) {
				
				onTaskStringResult((String)result);
			} else {
				
				onTaskObjectResult(result);
			}

			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			
			taskAction = null;
			
			taskAction = onPrepareTask();
			
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			super.onProgressUpdate(values);
		}
		@Override
		protected Object doInBackground(Integer... params) {
			
			return doTaskBackground(taskAction, params);
		}
		//----------------
		
		//overridables:
		protected Object onPrepareTask() {
			
			return null;
		}
		protected Object doTaskBackground(Object taskAction, Integer... params) {
			
			return null;
		}
		protected void onTaskObjectResult(Object result) {
		}
		/**
		 * String results are dropped by default here, whereas the dialog task shows them as a
		 * Toast.
		 */
		protected void onTaskStringResult(String result) {
		}
		//----------------
	}
	//----------------
}
