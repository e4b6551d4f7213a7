/*
 * Exercises the feedback screens against the replacement server: the question list and one
 * question's detail with its answer, and the search that narrows the list. It also covers the ask
 * form's contact and check code checks, followed by storing a new question. The server is shared
 * across this class's tests, so a question stored by one test may already be listed in another,
 * and the counts allow for that.
 */
package telderex.project.financialsubsidies.androidclient.feedbackmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.R;

/** Seeds: answered questions 1-6, listed newest first. */
public class FeedbackActivityTest extends AppTestCase {

	private static String text(View view, int id) {
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row view from the adapter and reads its title.
	 */
	private static String title(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.subview__listview_feedbacklist__text_title);
	}

	/** Fills the ask screen's title, question, contact and check code, and submits. */
	private static void ask(Activity add, String... values) {
		// values must follow this order: title, question, contact, check code.
		int[] ids = {R.id.addfeedback__edit_title, R.id.addfeedback__edit_content, R.id.addfeedback__edit_contact, R.id.addfeedback__edit_checkcode};
		for (int i = 0; i < ids.length; i++) {
			((EditText)add.findViewById(ids[i])).setText(values[i]);
		}
		add.findViewById(R.id.addfeedback__button_submit).performClick();
	}

	@Test
	public void questionsListedAndOneOpenedWithItsAnswer() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.feedback__listview);
		// At least six, because the asking test may already have added a seventh; with newest
		// first, the oldest seed is the last row.
		waitFor(() -> list.getCount() >= 6);
		int oldest = list.getCount() - 1;
		assertEquals("补贴资金什么时候到账？", title(list, oldest));
		list.getAdapter().getView(oldest, null, list).performClick();
		FeedbackInfoActivity info = Robolectric.buildActivity(FeedbackInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The detail screen fetches the answer in the background.
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.feedbackinfo__text_answer).contains("12月底前发放"));
		assertEquals("我申报的耕地地力保护补贴什么时候能发到卡上？", text(info.getWindow().getDecorView(), R.id.feedbackinfo__text_question));
	}

	@Test
	public void searchListsOnlyMatches() {
		// Searches then run synchronously, so one looper idle shows the outcome.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.feedback__listview);
		EditText search = activity.findViewById(R.id.feedback__edit_searchvalue);
		search.setText("银行卡");
		activity.findViewById(R.id.feedback__button_search).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getCount());
		assertEquals("银行卡丢失了怎么办？", title(list, 0));
		search.setText("无此问题");
		activity.findViewById(R.id.feedback__button_search).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getCount());
		// With no match the empty view is shown instead of rows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback__list_empty).getVisibility());
	}

	@Test
	public void askingChecksContactAndCodeThenStoresTheQuestion() {
		AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
		// The code shown on screen is read so the test can type it back.
		String code = text(add.getWindow().getDecorView(), R.id.addfeedback__text_srccheckcode);
		// A contact without a dot after the at sign is neither a valid e-mail nor a mobile number.
		ask(add, "申请补贴要带什么？", "第一次申请补贴要带哪些证件？", "nong@example", code);
		assertEquals("联系方式格式错误!请输入邮箱或手机号.", ShadowToast.getTextOfLatestToast());
		// Valid contact but wrong code: still refused, and the screen stays open.
		ask(add, "申请补贴要带什么？", "第一次申请补贴要带哪些证件？", "13800138000", "ZZZZ");
		assertEquals("验证码错误!请重新输入验证码.", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The lower-cased code is accepted, so the code check ignores case.
		ask(add, "申请补贴要带什么？", "第一次申请补贴要带哪些证件？", "nong@example.com", code.toLowerCase());
		waitFor(add::isFinishing);
		assertEquals("问题反馈已提交！", ShadowToast.getTextOfLatestToast());
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.feedback__listview);
		// The stored question appears first in a fresh list.
		waitFor(() -> list.getCount() == 7);
		assertEquals("申请补贴要带什么？", title(list, 0));
	}
}
