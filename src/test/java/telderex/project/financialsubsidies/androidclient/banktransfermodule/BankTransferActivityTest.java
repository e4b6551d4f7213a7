/*
 * Drives the bank transfer list against the replacement server. The default one-month span pages
 * in ten rows at a time through a pull-up gesture. SelectDateSpanActivity validates a chosen span
 * and returns it, which reloads the list, and a row opens its detail screen. A wrong password
 * yields no rows at all, and rows are matched by their ISO date prefix counted back from today.
 */
package telderex.project.financialsubsidies.androidclient.banktransfermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import telderex.controls.PullToRefreshView;
import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.datadefines.UserInfo;

/** Seeds of 13800138000: 13 transfers 1..26 days ago (two pages), 7 of them 35..57 days ago. */
public class BankTransferActivityTest extends AppTestCase {

	private static final String END = SelectDateSpanActivity.STRING_INTENT_ENDDATE;

	/** Logs 13800138000 in with password as LoginActivity does, then opens the transfers. */
	private static BankTransferActivity open(String password) {
		// Sets the shared user info directly instead of going through login; the requests are
		// built from it, so a different password leaves the list empty.
		UserInfo userInfo = FinancialSubsidiesApplication.getUserInfo();
		userInfo.setUserName("13800138000");
		userInfo.setPassword(password);
		userInfo.setLogin(true);
		return Robolectric.buildActivity(BankTransferActivity.class).setup().get();
	}

	/**
	 * ISO yyyy-MM-dd, the form the row summaries start with.
	 */
	private static String daysAgo(int days) {
		return LocalDate.now().minusDays(days).toString();
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView)row.findViewById(R.id.subview__listview_banktransferlist__text_summary)).getText().toString();
	}

	/** Starts SelectDateSpanActivity with intent, sets start and end on its pickers and presses OK. */
	private static SelectDateSpanActivity pick(Intent intent, LocalDate start, LocalDate end) {
		// DatePicker months count from 0, hence the minus one. Pressing OK either finishes the
		// screen with a result or shows a toast and stays open.
		SelectDateSpanActivity select = Robolectric.buildActivity(SelectDateSpanActivity.class, intent).setup().get();
		((DatePicker)select.findViewById(R.id.selectdatespan__datepicker_startdate)).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
		((DatePicker)select.findViewById(R.id.selectdatespan__datepicker_enddate)).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		select.findViewById(R.id.selectdatespan__text_ok).performClick();
		return select;
	}

	@Test
	public void defaultMonthPagesUpToTheLastPage() {
		BankTransferActivity activity = open("123456");
		assertEquals(LocalDate.now().minusMonths(1).toString(), activity.beginDate);
		ListView list = activity.findViewById(R.id.banktransfer__listview);
		// The first page holds ten of the thirteen recent transfers, newest first.
		waitFor(() -> list.getCount() == 10);
		assertTrue(row(list, 0).startsWith(daysAgo(1) + " 低保金"));
		PullToRefreshView pull = activity.findViewById(R.id.banktransfer__pulltorefreshview);
		for (int i = 0; i < 2; i++) {
			// Scrolling to the last row puts the list at its bottom, so the drag counts as a
			// pull-up that loads more.
			list.setSelection(list.getCount() - 1);
			ShadowLooper.idleMainLooper();
			// A finger goes down at y 300 and moves up to y 200, a 100 px upward drag at x 50.
			for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
				pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
			}
			// The first pull adds the remaining three rows; on the second the count stays at 13,
			// so the wait returns at once.
			waitFor(() -> list.getCount() == 13);
		}
		assertTrue(row(list, 12).startsWith(daysAgo(26)));
		// After the last page the load-more footer is hidden.
		assertEquals(View.GONE, ((View)pull.findViewById(R.id.pull_to_load_text).getParent()).getVisibility());
	}

	@Test
	public void chosenSpanListsItsTransfersAndOneOpens() {
		BankTransferActivity activity = open("123456");
		ListView list = activity.findViewById(R.id.banktransfer__listview);
		waitFor(() -> list.getCount() == 10);
		activity.findViewById(R.id.banktransfer__button_selectdatespan).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivity();
		// The activity hands its current end date to the picker screen.
		assertEquals(activity.endDate, asked.getStringExtra(END));
		// Sixty to 31 days ago covers all seven transfers from 35 to 57 days ago and none of the
		// thirteen recent ones.
		SelectDateSpanActivity select = pick(asked, LocalDate.now().minusDays(60), LocalDate.now().minusDays(31));
		assertTrue(select.isFinishing());
		// The picker ran as a separate controller, so its result is handed to the list screen by
		// hand.
		shadowOf(activity).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(daysAgo(60), activity.beginDate);
		waitFor(() -> list.getCount() == 7);
		assertTrue(row(list, 0).startsWith(daysAgo(35)));
		// Clicking the row starts BankTransferInfoActivity, whose content text must equal the
		// row's summary.
		list.getAdapter().getView(0, null, list).performClick();
		BankTransferInfoActivity info = Robolectric.buildActivity(BankTransferInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(row(list, 0), ((TextView)info.findViewById(R.id.banktransferinfo__text_content)).getText().toString());
	}

	@Test
	public void spanRunningBackwardsOrOverTwoMonthsIsRefused() {
		// A fixed date keeps the month arithmetic independent of today.
		LocalDate day = LocalDate.of(2025, 11, 10);
		SelectDateSpanActivity select = pick(new Intent(), day, day.minusDays(1));
		assertFalse(select.isFinishing());
		assertEquals("开始日期不能超过截止日期！", ShadowToast.getTextOfLatestToast());
		// One day over two calendar months is refused; exactly two months is accepted and returned
		// as the end date extra.
		select = pick(new Intent(), day, day.plusMonths(2).plusDays(1));
		assertFalse(select.isFinishing());
		assertEquals("时间范围不能超过2个月！", ShadowToast.getTextOfLatestToast());
		select = pick(new Intent(), day, day.plusMonths(2));
		assertTrue(select.isFinishing());
		assertEquals("2026-01-10", shadowOf(select).getResultIntent().getStringExtra(END));
	}

	@Test
	public void wrongSignatureGetsNoTransfers() {
		// Background work then runs synchronously, so a single looper idle is enough to see the
		// final empty list.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		BankTransferActivity activity = open("654321");
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ListView)activity.findViewById(R.id.banktransfer__listview)).getCount());
	}
}
