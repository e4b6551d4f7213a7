/*
 * Runs the home screen: five tiles open other screens, a paged banner shows news items fetched
 * from the server, and a two-row ticker shows today's and tomorrow's weather. refreshView is the
 * one reset point. It stops the banner and ticker timers, empties the banner, sends the banner and
 * weather requests again and restarts the ticker. onCreate calls it once after setup succeeds and
 * then every 60 seconds through refreshTimer and refreshHandler, and user-change and logout
 * notices call it too. The weather text is fetched on a worker thread, passed to handler and
 * parsed on the main thread into weatherNodeArray, which the ticker's animation listener also
 * reads when it rotates rows. finish cancels all three timers.
 */
package telderex.project.financialsubsidies.androidclient.mainmodule;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.controls.GalleryEx;
import telderex.controls.MarqueeText;
import telderex.controls.PageIndicatorView;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.banktransfermodule.BankTransferActivity;
import telderex.project.financialsubsidies.androidclient.feedbackmodule.FeedbackActivity;
import telderex.project.financialsubsidies.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.financialsubsidies.androidclient.newsmodule.NewsTypeActivity;
import telderex.project.financialsubsidies.androidclient.publicmodule.HttpCallBack;
import telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivity;
import telderex.project.financialsubsidies.androidclient.publicmodule.SetupActivity;
import telderex.project.financialsubsidies.androidclient.publicmodule.UserInfoActivity;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.database.WeatherSaxService;
import telderex.project.financialsubsidies.datadefines.GalleryNewsInfo;
import telderex.project.financialsubsidies.datadefines.UserInfo;
import telderex.project.financialsubsidies.datadefines.WeatherInf;
import telderex.project.financialsubsidies.datadefines.WeatherNode;
import telderex.project.financialsubsidies.netinteraction.INetResponse;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetGalleryNewsList;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetGalleryNewsList;
import telderex.selfmanageactivity.SelfManageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The HttpCallBack methods are empty here; the weather reply arrives through handler instead.
 */
public class MainActivity extends SelfManageActivity implements HttpCallBack {

	/**
	 * Taken from the application object in onCreate; if this or userInfo is null, setup stops
	 * after sending notice 101.
	 */
	private AndroidAppSetup appSetup = null;
	/**
	 * Read when a tile is tapped to choose between the member screens and the login screen.
	 */
	private UserInfo userInfo = null;
	
	//主页面资源
	private LinearLayout layout_NewsType = null;
	private LinearLayout layout_Feedback = null;
	private LinearLayout layout_UserInfo = null;
	private LinearLayout layout_Setup = null;
	private LinearLayout layout_BankTransfer = null;
	/**
	 * The adapter holds a reference back to this gallery and keeps its per-position item views on
	 * it.
	 */
	private GalleryEx gallery = null;
	private PageGalleryAdapter galleryAdapter = null;
	/**
	 * Advances the banner every 5 seconds. It is started only after banner data arrives, and
	 * refreshView and finish cancel it.
	 */
	private Timer timer = null;
	/**
	 * Follows the banner: the total is set to the item count, the current page tracks the gallery
	 * selection, and it shows -1 when nothing is selected.
	 */
	private PageIndicatorView indicatorView = null;
	
	//刷新画面的工具
	private Handler refreshHandler = null;
	/**
	 * Fires every 60 seconds on its own thread and only sends an empty message, so refreshView
	 * runs on the thread that owns refreshHandler.
	 */
	private Timer refreshTimer = null;
	
	//定时滚动部分
	private Animator.AnimatorListener toNext = null; //定义动画结束时需要做的事
	private boolean beginAnimating = false; //标识：正在进行动画，以免重复触发
	private int curScrPosition = 0; //当前0层在显示什么内容
	/**
	 * Two slots: 0 holds today and 1 holds tomorrow. onCreate fills both with empty nodes so the
	 * rows can be read before any reply comes in.
	 */
	private WeatherNode []weatherNodeArray = null; //保存气象信息
	private String cityName = ""; //保存当前的城市名
	private Timer timerScr = null; //定义动画触发定时器
	/**
	 * Holds both ticker rows. Each slide moves it up by one row, and the listener moves it back to
	 * 0 after rewriting the rows.
	 */
	private LinearLayout layoutScr = null;
	/**
	 * After each slide the upper row is rewritten with the node the lower row had just shown, so
	 * the snap back to 0 keeps that node in view.
	 */
	private LinearLayout layoutScr0 = null;
	private LinearLayout layoutScr1 = null;
	private MarqueeText textScr0 = null;
	private MarqueeText textScr1 = null;
	private ImageView imageviewScr0 = null;
	private ImageView imageviewScr1 = null;
	
	//消息处理工具
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MainActivity.this.onRequestEnd(msg.arg2, (String)msg.obj);
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__main);
        
        //需要在onCreate部分处理的内容
        refreshHandler = new Handler() {
        
            @Override
            public void handleMessage(Message msg) {
            	
            	// refreshHandler is created here on the main thread, so the messages from
            	// refreshTimer run refreshView where views may be touched.
            	MainActivity.this.refreshView();
                super.handleMessage(msg);
            }
        };
        // Both slots start marked empty, and onRequestEnd fills them once a reply parses.
        cityName = "呼和浩特";
        weatherNodeArray = new WeatherNode[2];
        weatherNodeArray[0] = new WeatherNode();
        weatherNodeArray[1] = new WeatherNode();
        weatherNodeArray[0].setEmpty(true);
        weatherNodeArray[1].setEmpty(true);

        toNext = null;
        beginAnimating = false;
        curScrPosition = 0;
        timerScr = null;

		// These fields are reset to null so that finish, when called by a failed step below, finds
		// no timers to cancel.
		layout_NewsType = null;
		layout_Feedback = null;
		layout_UserInfo = null;
		layout_Setup = null;
		layout_BankTransfer = null;
		gallery = null;
		galleryAdapter = null;
		timer = null;
		refreshTimer = null;
        
        // Setup stops at the first failure. Missing common buttons or views close the screen.
        // Missing app setup or user info sends notice 101 and returns without calling finish.
        if (this.initializeSelfManageCommonButton() == false) {
        	finish();
        	return;
        }
        appSetup = FinancialSubsidiesApplication.getAppSetup();
        userInfo = FinancialSubsidiesApplication.getUserInfo();
        if (appSetup == null || userInfo == null) {
        	this.fireSelfManageNotify(101, 
        			0, 0, "");
        	return;
        }
        
        // Must run before refreshView, which uses the adapter, gallery, indicator and ticker views
        // without null checks.
        if (initializeView() == false) {
        	finish();
        	return;
        }
        
        initLocation();
        
        // The listener must exist before the ticker's first tick. Without it onAnimationEnd would
        // never run and beginAnimating would stay true.
        initAnimation();
        
        refreshView();
        
        //Create Timer to Refresh data every 60 seconds.
        refreshTimer = new Timer();
        // The first run comes 60 seconds after creation and then every 60 seconds after that.
        refreshTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				Message msg = refreshHandler.obtainMessage();		
				refreshHandler.sendMessage(msg);
			}
		}, 60000, 60000);
    }
    
    /**
     * Cancels the refresh, ticker and banner timers before closing so none of them fires on a
     * closing screen; purge drops the cancelled tasks from each queue.
     */
    public void finish() {

    	if (refreshTimer != null) {
    		refreshTimer.cancel();
    		refreshTimer.purge();
    		refreshTimer = null;
    	}
    	
    	if (timerScr != null) {
    		timerScr.cancel();
    		timerScr.purge();
    		timerScr = null;
    	}
    	
       	if (timer != null) {
    		timer.cancel();
    		timer.purge();
    		timer = null;
    	}
    	
    	super.finish();
    }
    
	/**
	 * User change and logout both rebuild the screen through refreshView. Every notice is still
	 * passed on to the superclass, and its result is returned.
	 */
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString) {
		switch (notifyMessage) {
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshView();
			break;
		case FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			refreshView();
			break;
		default:
			break;
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
	}
	
	/**
	 * Looks up each view and attaches its listener, returning false at the first missing view so
	 * onCreate can finish. The ticker rows get no click listener here; refreshView gives them one.
	 */
	private boolean initializeView() {
		
		layout_NewsType = (LinearLayout)this.findViewById(R.id.main__layout_newstype);
		if(layout_NewsType == null) return false;
		layout_NewsType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.onClicked_NewsType();
			}
		});
		
		layout_Feedback = (LinearLayout)this.findViewById(R.id.main__layout_feedback);
		if(layout_Feedback == null) return false;
		layout_Feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.onClicked_Feedback();
			}
		});
		
		layout_UserInfo = (LinearLayout)this.findViewById(R.id.main__layout_userinfo);
		if(layout_UserInfo == null) return false;
		layout_UserInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.onClicked_UserInfo();
			}
		});
		
		layout_Setup = (LinearLayout)this.findViewById(R.id.main__layout_setup);
		if(layout_Setup == null) return false;
		layout_Setup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.onClicked_Setup();
			}
		});
		
		layout_BankTransfer = (LinearLayout)this.findViewById(R.id.main__layout_banktransfer);
		if(layout_BankTransfer == null) return false;
		layout_BankTransfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.onClicked_BankTransfer();
			}
		});
		
		layoutScr = (LinearLayout)this.findViewById(R.id.main__layout_scr);
		if(layoutScr == null) return false;
		
		layoutScr0 = (LinearLayout)this.findViewById(R.id.main__layout_scr0);
		if(layoutScr0 == null) return false;
		layoutScr0.setOnClickListener(null);
		
	   	layoutScr1 = (LinearLayout)this.findViewById(R.id.main__layout_scr1);
	   	if(layoutScr1 == null) return false;
	   	layoutScr1.setOnClickListener(null);
	   	
	   	imageviewScr0 = (ImageView)this.findViewById(R.id.main__image_scr0);
	   	if(imageviewScr0 == null) return false;
	   	
	   	imageviewScr1 = (ImageView)this.findViewById(R.id.main__image_scr1);
	   	if(imageviewScr1 == null) return false;
	   	
	   	textScr0 = (MarqueeText)this.findViewById(R.id.main__text_scr0);
	   	if(textScr0 == null) return false;
	   	
	   	textScr1 = (MarqueeText)this.findViewById(R.id.main__text_scr1);
	   	if(textScr1 == null) return false;
	   	
		gallery = (GalleryEx)this.findViewById(R.id.main__gallery);
		if(gallery == null) return false;
		indicatorView = (PageIndicatorView)this.findViewById(R.id.main__galleryindex);
		if(indicatorView == null) return false;
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				indicatorView.setCurrentPage(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				indicatorView.setCurrentPage(-1);
			}
		});
		
		// setGallery must come before the first getView, which asks this gallery for stored item
		// views.
		galleryAdapter = new PageGalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);
		galleryAdapter.setGallery(gallery);

		return true;
	}
	
	/**
	 * The timers are stopped first so that neither fires against the banner while it is being
	 * emptied. Both are started again further down: the ticker at once and the banner timer only
	 * when news arrives.
	 */
	private void refreshView() {
		
		if (timerScr != null) {
			timerScr.cancel();
			timerScr.purge();
			timerScr = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		galleryAdapter.removeAll();
		gallery.clearGu();
		indicatorView.setTotalPage(0);
		indicatorView.setCurrentPage(-1);
		// Position 0 matches the text set below, with today in the upper row and tomorrow in the
		// lower, and setY(0) undoes any slide in progress.
		curScrPosition = 0;
		// Tapping either row sends the weather request again.
		layoutScr0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				refreshWeather();
			}
		});
		layoutScr1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				refreshWeather();
			}
		});
		textScr0.setText("");
		textScr1.setText("");
		textScr0.setText(weatherNodeArray[0].getExText());
		textScr1.setText(weatherNodeArray[1].getExText());
		layoutScr.setY(0);
		
		(new ActivitySilentAsyncTask() {

			// onPrepareTask builds the request, doTaskBackground sends it, and onTaskObjectResult
			// fills the banner. A null result at any step leaves the banner empty until the next
			// refresh.
			@Override
			protected Object onPrepareTask() {
				
				return new NetRequest_GetGalleryNewsList();
			}

			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				
				NetResponse_GetGalleryNewsList response = null;
				if (taskAction == null) {
					return null;
				}
				//transfer and get response
				INetResponse tempResponse = ClientSocket.sendNetRequest((NetRequest_GetGalleryNewsList)taskAction);
				if (tempResponse == null) {
					return null;
				}
				// A reply is accepted only if its command code matches the request's and its
				// response code is 1; anything else gives null.
				if (tempResponse.getCmdCode() != ((NetRequest_GetGalleryNewsList)taskAction).getCmdCode()) {
					return null;
				}
				response = (NetResponse_GetGalleryNewsList)tempResponse;
				if (response.getResponseCode() != 1) {
					return null;
				}

				return response;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				
				if (result == null) {
					return;
				}
				//parse result
				GalleryNewsInfo []galleryNewsInfoArray = ((NetResponse_GetGalleryNewsList)result).getGalleryNewsInfoArray();
				// A null or empty list leaves the banner empty and starts no auto-advance timer.
				if(galleryNewsInfoArray == null || galleryNewsInfoArray.length <= 0) return;
				
				galleryAdapter.add(galleryNewsInfoArray);
				indicatorView.setTotalPage(galleryNewsInfoArray.length);
				
				// getHandler returns null while the gallery is detached from a window. In that
				// case the first selection and the auto-advance timer are skipped for this
				// refresh.
				if(gallery.getHandler() != null) {
					
					gallery.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							// A closed screen starts no timer, and a later reply replaces the
							// timer that an earlier one started.
							if (isFinishing()) return;
							gallery.setSelection(0);
							
							//每5秒切换到下一张
							if (timer != null) timer.cancel();
							timer = new Timer();
							// The first advance comes 5 seconds after the list is shown and then
							// every 5 seconds. galleryToNext runs on the timer thread.
							timer.schedule(new TimerTask() {
								
								@Override
								public void run() {
									galleryToNext();
								}
							}, 5 * 1000, 5 * 1000);
						}
					});
				}
			}
			
		}).execute(0);
		
		//refresh weather
	   	refreshWeather();
	   	
	   	// Only one ticker timer runs because the old one was cancelled at the top of this method.
	   	beginScrTimer();
	}
	
	/**
	 * Sets the same fixed city as onCreate; every weather request asks for cityName.
	 */
	private void initLocation() {
    	
    	cityName = "呼和浩特";
	}
	
	/**
	 * Returns at once. The reply reaches onRequestEnd(int, String) later through handler.
	 */
	private void refreshWeather() {
		
		//获取该城市的气象信息
		httpRequest(cityName);
	}
	
	/**
	 * Runs on the banner timer thread, so it only reads positions and posts each selection change
	 * to the gallery's handler. With 3 items, selection 1 moves to 2, selection 2 wraps to 0, and
	 * an out-of-range selection such as -1 is reset to 0. With 0 or 1 items nothing happens.
	 */
	private void galleryToNext() {
		
		if(gallery == null || galleryAdapter == null) return;
		int totalCount = galleryAdapter.getCount();
		if(totalCount <= 1) return;
		int curPosition = gallery.getSelectedItemPosition();
		
		if(curPosition < 0 || curPosition >= totalCount) {
			
			if(gallery.getHandler() != null) {
				
				gallery.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						
						gallery.setSelection(0);
					}
				});
			}

			return;
		}
		
		if(curPosition == totalCount - 1) {

			if(gallery.getHandler() != null) {
				
				gallery.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						
						gallery.setSelection(0);
					}
				});
			}
		} else {
			if(gallery.getHandler() != null) {
				
				gallery.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						
						// The position is read again on the main thread when this runs, rather
						// than reusing curPosition.
						gallery.setSelection(gallery.getSelectedItemPosition() + 1);
					}
				});
			}
		}
	}

	private void onClicked_NewsType() {
		
		Intent intent = new Intent(this, NewsTypeActivity.class);
		startActivity(intent);
	}

	private void onClicked_UserInfo() {
		
		// Logged-in users go straight to their page; others go to the login screen with Action 1.
		// The bank-transfer tile sends 2, and that extra is the only difference between the two
		// login launches.
		if (userInfo.isLogin()) {
			//LOGIN : to user info page
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
		} else {
			//NOT LOGIN : to login page
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", 1);
			startActivity(intent);
		}
	}
	
	private void onClicked_Feedback() {
		
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	private void onClicked_Setup() {
		
		Intent intent = new Intent(this, SetupActivity.class);
		startActivity(intent);
	}

	private void onClicked_BankTransfer() {
		
		if (userInfo.isLogin()) {
			//LOGIN : to bank transfer page
			Intent intent = new Intent(this, BankTransferActivity.class);
			startActivity(intent);
		} else {
			//NOT LOGIN : to login page
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", 2);
			startActivity(intent);
		}
	}
	
	/**
	 * Ids of 0 or below open nothing. Otherwise the item's type, type name, id and title colour go
	 * to the news detail screen as extras.
	 */
	private void onClicked_GalleryItem(int type, String typeName, long id, int color) {
		
		if(id <= 0) return;
		Intent intent = new Intent(this, CommonNewsInfoActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("TypeName", typeName);
		intent.putExtra("id", id);
		intent.putExtra("TitleColor", color);
		startActivity(intent);
	}
	
	/**
	 * Overwrites timerScr, so callers must cancel any earlier ticker timer first, as refreshView
	 * does. It first fires 10 seconds after the call.
	 */
	private void beginScrTimer() {
		
		//每10秒滚动一次
		timerScr = new Timer();
		timerScr.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				// The slide changes views, so it runs on the main thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						doAnimationToNext();
					}
				});
			}
		}, 10 * 1000, 10 * 1000);
	}
	
	/**
	 * Builds the listener once, and doAnimationToNext attaches it to every slide.
	 */
	private void initAnimation() {
		
		toNext = new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				// Row taps are switched off while the rows are rewritten and attached again below.
				layoutScr0.setOnClickListener(null);
				layoutScr1.setOnClickListener(null);
				// With two nodes: after the first slide the position becomes 1, the last index, so
				// the upper row gets node 1 and the lower row wraps to node 0. After the next
				// slide it becomes 2, wraps to 0, and node 0 is above node 1 again.
				curScrPosition++;
				if(curScrPosition < 0 || curScrPosition >= weatherNodeArray.length) curScrPosition = 0;
				
				if(curScrPosition == weatherNodeArray.length - 1) {

					textScr0.setText(weatherNodeArray[curScrPosition].getExText());
					textScr1.setText(weatherNodeArray[0].getExText());
					HttpImageHelper.setImageView(imageviewScr0, weatherNodeArray[curScrPosition].getExPic());
					HttpImageHelper.setImageView(imageviewScr1, weatherNodeArray[0].getExPic());
					layoutScr0.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							refreshWeather();
						}
					});
					layoutScr1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							refreshWeather();
						}
					});
				} else {
					textScr0.setText(weatherNodeArray[curScrPosition].getExText());
					textScr1.setText(weatherNodeArray[curScrPosition + 1].getExText());
					HttpImageHelper.setImageView(imageviewScr0, weatherNodeArray[curScrPosition].getExPic());
					HttpImageHelper.setImageView(imageviewScr1, weatherNodeArray[curScrPosition + 1].getExPic());
					layoutScr0.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							refreshWeather();
						}
					});
					layoutScr1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							refreshWeather();
						}
					});
				}
				// Moving the container back only after the rows are rewritten keeps the node that
				// just slid in on screen. Clearing the flag lets the next tick start a slide.
				layoutScr.setY(0);
				beginAnimating = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled slide only clears the flag; the position and the row contents stay
				// as they were.
				beginAnimating = false;
			}
		};
	}
	
	/**
	 * Runs on the main thread for each ticker tick. The first check returns early while a slide is
	 * running. The check inside the lock sets the flag so that one slide starts at a time, and
	 * onAnimationEnd or onAnimationCancel clears it. With fewer than two nodes there is nothing to
	 * rotate.
	 */
	private void doAnimationToNext() {
		
		if(beginAnimating) return;
		
		if(weatherNodeArray == null || weatherNodeArray.length <= 1) return;
		
		synchronized(this) {
			if(beginAnimating) return;
			beginAnimating = true;
			layoutScr0.setOnClickListener(null);
			layoutScr1.setOnClickListener(null);
			layoutScr.animate().setListener(toNext);
			// Moves the container up by 30 dp converted to pixels; at density 2.0 the target is y
			// = -60.
			layoutScr.animate().y(0 - dip2px(this, 30));
		}
	}
	
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context ctx, float dpValue) {  
           // Adding 0.5 before the cast rounds non-negative results to the nearest pixel. For
           // example, 30 dp at density 2.625 is 78.75 + 0.5 = 79.25, which gives 79. Negative
           // results are truncated toward zero instead.
           final float scale = ctx.getResources().getDisplayMetrics().density;   
           return (int) (dpValue * scale + 0.5f);   
           
    }  
       
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context ctx, float pxValue) {  
           // Uses the same rounding in the other direction: 79 px at density 2.625 is about 30.10
           // + 0.5, which gives 30.
           final float scale = ctx.getResources().getDisplayMetrics().density;   
           return (int) (pxValue / scale + 0.5f);    
           
    }
    
	@Override
	public void onRequestEnd(String buf) {
		
	}

	@Override
	public void onRequestFailed() {
		
	}
	
	/**
	 * Runs on the main thread through handler with the raw reply text. Blank text, or a reply that
	 * WeatherInf cannot parse, leaves the slots and rows unchanged. The parsed list must hold at
	 * least two days. Entry 0 fills slot 0 with the current and daily temperature, weather and
	 * wind. Entry 1 fills slot 1 with tomorrow's daily temperature, weather and wind.
	 */
	public void onRequestEnd(int day, String ret) {
		
		if (ret == null) {
			ret = "";
		}
		
		ret = ret.trim();
		if (ret.equals("")) {
			return;
		}
		
		//解析数据，更新画面
		WeatherInf wi = WeatherInf.resolveWeatherInf(ret);
		if (wi == null) {
			return;
		}
		
		weatherNodeArray[0].setExText("当前温度 : " + wi.getWeatherInfs()[0].getTempertureNow() + 
				"    当天温度 : " + wi.getWeatherInfs()[0].getTempertureOfDay() + "    " + 
				wi.getWeatherInfs()[0].getWeather() + "  " + 
				wi.getWeatherInfs()[0].getWind() + "  ");
		weatherNodeArray[0].setExPic(wi.getWeatherInfs()[0].getPicture());
		weatherNodeArray[0].setEmpty(false);
		
		weatherNodeArray[1].setExText("明天温度 : " + wi.getWeatherInfs()[1].getTempertureOfDay() + 
				"    " + 
				wi.getWeatherInfs()[1].getWeather() + "  " + 
				wi.getWeatherInfs()[1].getWind() + "  ");
		weatherNodeArray[1].setExPic(wi.getWeatherInfs()[1].getPicture());
		weatherNodeArray[1].setEmpty(false);
		
		// The rows are written to match the ticker's current phase. At position 0 today is on top;
		// at position 1 they are swapped, as onAnimationEnd leaves them.
		if(curScrPosition == 0) {
			
			textScr0.setText(weatherNodeArray[0].getExText());
			textScr1.setText(weatherNodeArray[1].getExText());
			HttpImageHelper.setImageView(imageviewScr0, weatherNodeArray[0].getExPic());
			HttpImageHelper.setImageView(imageviewScr1, weatherNodeArray[1].getExPic());
		} else {

			textScr0.setText(weatherNodeArray[1].getExText());
			textScr1.setText(weatherNodeArray[0].getExText());
			HttpImageHelper.setImageView(imageviewScr0, weatherNodeArray[1].getExPic());
			HttpImageHelper.setImageView(imageviewScr1, weatherNodeArray[0].getExPic());
		}
	}
	
	/**
	 * Parses an XML stream into one node and stores it in slot 0 or 1 according to day. Other day
	 * values, a null parse and any exception leave the slots alone. postInvalidate is used because
	 * it may be called from a thread other than the main one.
	 */
	public void onRequestEnd(int day, InputStream inStream) {
		
	    try {
			WeatherNode tempWeatherNode = WeatherSaxService.readXML(inStream);
			if (tempWeatherNode == null) {
				return;
			}
			System.out.println(tempWeatherNode.toString());
			
			Date date = new Date();
			SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd"); 
			
			if (day == 0) {
				weatherNodeArray[0] = tempWeatherNode;
				weatherNodeArray[0].setEmpty(false);
				layoutScr0.postInvalidate();
				layoutScr1.postInvalidate();
			} else if (day == 1) {
				weatherNodeArray[1] = tempWeatherNode;
				weatherNodeArray[1].setEmpty(false);
				layoutScr0.postInvalidate();
				layoutScr1.postInvalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Android rejects network access on the main thread, so the fetch runs on a new thread. The
	 * city name is URL-encoded as UTF-8, and JSON output is asked for.
	 */
	private void httpRequest(final String cityName){
		
		//It should be created another new thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					String baseUrl = "";
					try {
						baseUrl = "http://api.map.baidu.com/telematics/v3/weather?location=" + 
									URLEncoder.encode(cityName, "utf-8") + "&output=json&ak=YOUR_BAIDU_AK";
						baseUrl += "&mcode=YOUR_BAIDU_MCODE;" +
				    			"telderex.project.financialsubsidies.androidclient";
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						// Any failure before the read finishes returns without sending a message,
						// so the rows keep their last text.
						return;
					}
			        StringBuffer strBuf = new StringBuffer();
			        BufferedReader reader = null;
					try {
						URL url = new URL(baseUrl);  
				        URLConnection conn = url.openConnection();  
				        reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));  
				        String line = "";  
				        // Lines are joined with a single space, so the reply becomes one string
				        // with no line breaks.
				        while ((line = reader.readLine()) != null)  
				            strBuf.append(line + " ");  
				        reader.close();  
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						return;
					} finally {
						// Covers the exception path; closing again after the normal close above
						// has no effect.
						try { if (reader != null) reader.close(); } catch (IOException e) {}
					}
			        // arg2 = 0 reaches onRequestEnd as the day, and obj carries the whole body.
			        Message msg = new Message();
	                msg.arg2 = 0;
			        msg.obj = strBuf.toString();
			        handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Backs the banner with a list of news items. It builds each item view once per position,
	 * stores it on the gallery with addGu and fetches it again with getGu, so convertView is not
	 * reused. Item clicks go to onClicked_GalleryItem.
	 */
	public class PageGalleryAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater inflater = null;
		public ArrayList<GalleryNewsInfo> array = null;
		private GalleryEx myGallery = null;

		private ImageView imageviewPic = null;
		private TextView textTitle = null;
		
		public PageGalleryAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			array = new ArrayList<GalleryNewsInfo>();
			myGallery = null;
		}
		
		public void setGallery(GalleryEx gallery) {
			
			myGallery = gallery;
		}
		
		public GalleryEx getGallery() {
			
			return myGallery;
		}
		
		public int getCount() {
			
			return array.size();
		}

		public Object getItem(int position) {
			
			if (array == null || position < 0 || position >= array.size()) {
				return null;
			}
			
			return array.get(position);
		}

		/**
		 * The position doubles as the item id.
		 */
		public long getItemId(int position) {
			
			return position;
		}

		/**
		 * A null list or an out-of-range position returns convertView unchanged.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (array == null) {
				return convertView;
			}
			
			if (position < 0 || position >= array.size()) {
				return convertView;
			}
			
			View gu = myGallery.getGu(position);
			ViewHolder viewHolder = null;
			if (gu == null) {
				gu = inflater.inflate(R.layout.subview__gallery_main, null);
				if (gu == null) {
					return null;
				}
				gu.setLayoutParams(new Gallery.LayoutParams (
						Gallery.LayoutParams.FILL_PARENT, 
						Gallery.LayoutParams.FILL_PARENT));
				// Items with id 0 get no click listener. The listener looks up the item at this
				// position when it is clicked, not when it is attached.
				if(array.get(position).getId() == 0) {
					
					gu.setOnClickListener(null);
				} else {
					gu.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							onClicked_GalleryItem(array.get(position).getType(), array.get(position).getTypeName(), 
									array.get(position).getId(), array.get(position).getColor());
						}
					});
				}
				
				viewHolder = new ViewHolder();
				viewHolder.imageview = (ImageView)(gu.findViewById(R.id.subview__gallery_main__image_pic));
				viewHolder.textview = (TextView)(gu.findViewById(R.id.subview__gallery_main__text_title));	
				// getPic must not return null here; an empty picture name skips the image load.
				if(viewHolder.imageview != null && 
						array.get(position) != null &&
						array.get(position).getPic().equals("") == false){
					HttpImageHelper.setImageView(viewHolder.imageview, array.get(position).getPic());
				}
				if(viewHolder.textview != null && 
						array.get(position) != null) {
					viewHolder.textview.setText(array.get(position).getTitle());
				}
				
			
				gu.setTag(viewHolder);
				myGallery.addGu(gu, position);
			} else {
				// A stored view has its listener bound again to whatever item is now at this
				// position.
				if(array.get(position).getId() == 0) {
					
					gu.setOnClickListener(null);
				} else {
					gu.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							onClicked_GalleryItem(array.get(position).getType(), array.get(position).getTypeName(), 
									array.get(position).getId(), array.get(position).getColor());
						}
					});
				}
				viewHolder = (ViewHolder)gu.getTag();
			}
			
			// The title is written on every call, so a stored view shows the current item's title;
			// the image is set only when the view is first built.
			if (viewHolder != null) {
				
				if(viewHolder.textview != null && 
						array.get(position) != null) {
					viewHolder.textview.setText(array.get(position).getTitle());
				}
			}
			
			return gu;
		}
		
		/**
		 * Replaces the whole list and skips null entries. A null or empty array still empties the
		 * list but returns before notifyDataSetChanged.
		 */
		public void add(GalleryNewsInfo[] addGalleryInfoArray) {
			
			array.clear();
			if (addGalleryInfoArray == null || addGalleryInfoArray.length <= 0) {
				return;
			}
			int nCount = addGalleryInfoArray.length;
			for (int i = 0; i < nCount; i++) {
				if (addGalleryInfoArray[i] == null) {
					continue;
				}
				array.add(addGalleryInfoArray[i]);
			}
			
			this.notifyDataSetChanged();
		}
		
		public void removeAll() {
			
			array.clear();
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Holds the image and title views found once when the item is inflated. It is stored as the
	 * view's tag and read back when a stored view is reused.
	 */
	private class ViewHolder {
		
		public ImageView imageview = null;
		public TextView textview = null;
		
		public ViewHolder() {
			
			imageview = null;
			textview = null;
		}
	}
	
	/**
	 * Reports page end and session pause to the Umeng analytics agent under the page name
	 * MainActivity; onResume reports the matching start.
	 */
	protected void onPause() {

		super.onPause();
		
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {

		super.onResume();
		
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
	}
}
