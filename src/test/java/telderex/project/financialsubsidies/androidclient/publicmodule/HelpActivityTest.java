/*
 * Checks that the help list grows from 10 to 13 entries when pulled up at its end, and that
 * tapping the last entry opens HelpInfoActivity for article 33 with its title and body loaded. The
 * pull is the same down, move and up sequence that drag in NewsScreensTest sends, written out
 * inline.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.R;

public class HelpActivityTest extends AppTestCase {

	@Test
	public void helpListPagesAndOpensAnArticle() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ListView listView = help.findViewById(R.id.help__listview);
		View pull = help.findViewById(R.id.help__pulltorefreshview);
		waitFor(() -> listView.getCount() == 10);
		// Scrolling to the last row and idling the looper puts the list at its end, so the upward
		// swipe from y 300 to 200 counts as a pull to load more.
		listView.setSelection(9);
		ShadowLooper.idleMainLooper();
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 200, 0));
		// The first page of ten plus three more gives 13, the whole help list.
		waitFor(() -> listView.getCount() == 13);
		listView.setSelection(12);
		ShadowLooper.idleMainLooper();
		// After selecting row 12, the last visible child is the final article.
		listView.getChildAt(listView.getChildCount() - 1).performClick();

		Intent open = shadowOf(help).getNextStartedActivity();
		assertEquals(33, open.getLongExtra(HelpInfoActivity.STRING_INTENT_ID, 0));
		HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class, open).setup().get();
		TextView title = info.findViewById(R.id.helpinfo__text_title);
		// The title arrives asynchronously; once it matches, the body is expected in the web view
		// as well.
		waitFor(() -> title.getText().toString().equals("如何注册账号"));
		WebView web = info.findViewById(R.id.helpinfo__webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("输入手机号获取短信验证码"));
	}
}
