/*
 * Lets the user pick a start and end date and returns them as yyyy-MM-dd extras. onCreate reads an
 * optional title and both bounds from the launching intent, binds two date pickers and the
 * OK/cancel views, then loads the pickers. OK and the common submit button both run
 * onButtonClicked_Ok. It rejects a start after the end or a span over two months, writes both
 * bounds into the launching intent and finishes with RESULT_OK. Cancel takes the common back path.
 */
package telderex.project.financialsubsidies.androidclient.banktransfermodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.selfmanageactivity.SelfManageActivity;

import java.util.Calendar;
import java.util.Date;

public class SelectDateSpanActivity extends SelfManageActivity {

	//变量成员::
	private TextView textTitle = null;
	private DatePicker datepickerStartDate = null;
	private DatePicker datepickerEndDate = null;
	private TextView textOk = null;
	private TextView textCancel = null;

	private String title = "";
	/**
	 * Bounds as yyyy-MM-dd text, read from the intent on create and rewritten from the pickers on
	 * OK.
	 */
	private String startDate = "";
	private String endDate = "";

	//常量成员::
	public static final String STRING_INTENT_TITLE = "Title";
	public static final String STRING_INTENT_STARTDATE = "StartDate";
	public static final String STRING_INTENT_ENDDATE = "EndDate";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__selectdatespan);
		
		//初始化变量内容::
		title = "";
		startDate = "";
		endDate = "";
		
		//设置大小!!!
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Window width is set to the full display width.
		p.width = (int)(d.getWidth()*1.0);
		getWindow().setAttributes(p);

		do {
			//设置通用按钮::
			if(initializeSelfManageCommonButton()==false) {
				//出错
				this.finish();
				break;
			}
			
			//设置输入参数::
			Intent intent = getIntent();
			// Each extra is optional; missing or null ones end up as trimmed empty strings.
			if(intent != null) {
				if(intent.hasExtra(STRING_INTENT_TITLE)==true) {
					title = intent.getStringExtra(STRING_INTENT_TITLE);
				}
				if(intent.hasExtra(STRING_INTENT_STARTDATE)==true) {
					startDate = intent.getStringExtra(STRING_INTENT_STARTDATE);
				}
				if(intent.hasExtra(STRING_INTENT_ENDDATE)==true) {
					endDate = intent.getStringExtra(STRING_INTENT_ENDDATE);
				}
			}
			if(title == null) title = "";
			title = title.trim();
			if(startDate == null) startDate = "";
			startDate = startDate.trim();
			if(endDate == null) endDate = "";
			endDate = endDate.trim();
			
			
			//初始化界面::
			if(initializeView()==false) {
				//出错
				this.finish();
				break;
			}
			
			//刷新显示::
			refreshView();
		}while(false);
		
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonSubmit() {
		
		onButtonClicked_Ok();
	}
	
	private boolean initializeView() {
		
		textTitle = (TextView)findViewById(R.id.selectdatespan__title);
		if(textTitle == null) return false;
		
		datepickerStartDate = (DatePicker)findViewById(R.id.selectdatespan__datepicker_startdate);
		if(datepickerStartDate == null) return false;
		
		datepickerEndDate = (DatePicker)findViewById(R.id.selectdatespan__datepicker_enddate);
		if(datepickerEndDate == null) return false;
		
		textOk = (TextView)findViewById(R.id.selectdatespan__text_ok);
		if(textOk == null) return false;
		textOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onButtonClicked_SelfManageCommonButtonSubmit();
			}
		});
		
		textCancel = (TextView)findViewById(R.id.selectdatespan__text_cancel);
		if(textCancel == null) return false;
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel uses the common back action, and this handler sets no result.
				onButtonClicked_SelfManageCommonButtonBack();
			}
		});
		
		return true;
	}
	
	private void refreshView() {
		
		// An empty title keeps the layout's own title text.
		if(title.equals("") == false) {
			textTitle.setText(title);
		}
		
		Date dtStartDate = new Date();
		Date dtEndDate = new Date();
		
		// Both bounds must be present to be parsed as midnight of each day. If either is empty,
		// the pickers show yesterday to today.
		if(startDate.equals("")==false && endDate.equals("")==false) {
			dtStartDate = DataTypeHelper.stringToDatetime(startDate + " 00:00:00");
			dtEndDate = DataTypeHelper.stringToDatetime(endDate + " 00:00:00");
		}
		else {
			dtEndDate = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DATE, -1);
			dtStartDate = calendar.getTime();
		}
		
		// Date.getYear counts from 1900 and getMonth is 0-based, the same month base
		// DatePicker.init takes, so only the year needs the 1900 offset.
		datepickerStartDate.init(dtStartDate.getYear()+1900, dtStartDate.getMonth(), 
				dtStartDate.getDate(), null);
		datepickerEndDate.init(dtEndDate.getYear()+1900, dtEndDate.getMonth(), 
				dtEndDate.getDate(), null);
	}
	
	private void onButtonClicked_Ok() {
		
		do {
			// 校验一下时间是否是合法的!
			int startYear = datepickerStartDate.getYear();
			int startMonth = datepickerStartDate.getMonth();
			int startDay = datepickerStartDate.getDayOfMonth();
			
			int endYear = datepickerEndDate.getYear();
			int endMonth = datepickerEndDate.getMonth();
			int endDay = datepickerEndDate.getDayOfMonth();
			
			// 1.对开始和结束时间的合法性进行检测:
			if( startYear>endYear ||
				(startYear==endYear && startMonth>endMonth) ||
				(startYear==endYear && startMonth==endMonth && startDay>endDay)
				) {
					// Focus moves to the start picker, a toast explains the error, and break keeps
					// the screen open with no result.
					datepickerStartDate.requestFocus();
					Toast.makeText(this, "开始日期不能超过截止日期！",
							Toast.LENGTH_LONG).show();
					break;
			}
			
			// 2.检查时间间隔是否大于2个月:
			boolean hasChoiceError = false;
			// Month distance is end minus start, with 12 added across one year boundary. Under 2
			// passes; exactly 2 passes only if the end day is not past the start day. More fails,
			// as does a year difference of two or more. E.g. month 0 day 15 to month 2 day 15
			// passes, while month 2 day 16 fails. Month 11 day 10 to next year's month 1 day 10
			// gives 13-11=2 and passes.
			if(endYear == startYear) {
				if(endMonth - startMonth < 2) { // 最大一个月是可以的!
					hasChoiceError = false;
				} else {
					if( (endMonth - startMonth) == 2) {
						if(endDay > startDay) {
							hasChoiceError = true;
						} else {
							hasChoiceError = false;
						}
					} else {
						hasChoiceError = true;
					}
				}
			} else {
				if(endYear - startYear == 1) {
					if( (endMonth+12) - startMonth < 2) { // 最大一个月是可以的!
						hasChoiceError = false;
					} else {
						if( ((endMonth+12) - startMonth) == 2) {
							if(endDay > startDay) {
								hasChoiceError = true;
							} else {
								hasChoiceError = false;
							}
						} else {
							hasChoiceError = true;
						}
					}
				} else {
					hasChoiceError = true;
				}
			}
			if(hasChoiceError == true) {
				datepickerEndDate.requestFocus();
				Toast.makeText(this, "时间范围不能超过2个月！",
						Toast.LENGTH_LONG).show();
				break;
			}
			
			// Both Dates begin as now. The time of day is dropped by the yyyy-MM-dd format below.
			Date dtStartDate = new Date();
			Date dtEndDate = new Date();
			// 先置为1号, 避免设置年月时因当天日期溢出到下个月
			dtStartDate.setDate(1);
			dtEndDate.setDate(1);
			dtStartDate.setYear(startYear-1900);
			dtStartDate.setMonth(startMonth);
			dtStartDate.setDate(startDay);
			dtEndDate.setYear(endYear-1900);
			dtEndDate.setMonth(endMonth);
			dtEndDate.setDate(endDay);

			startDate = DataTypeHelper.datetimeToString(dtStartDate, "yyyy-MM-dd");
			endDate = DataTypeHelper.datetimeToString(dtEndDate, "yyyy-MM-dd");
			
			// Data
			Intent intent = getIntent();
			intent.putExtra(STRING_INTENT_STARTDATE, startDate);
			intent.putExtra(STRING_INTENT_ENDDATE, endDate);
			
			// Close
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		}while(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// 页面结束统计
		MobclickAgent.onPageEnd("SelectDateSpanActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// 开始页面统计
		MobclickAgent.onPageStart("SelectDateSpanActivity");
		MobclickAgent.onResume(this);
	}
}
