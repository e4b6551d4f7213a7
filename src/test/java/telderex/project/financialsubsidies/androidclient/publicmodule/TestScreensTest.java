/*
 * Covers small screens: the back and exit buttons of Test1Activity and Test2Activity, and
 * ViewImageActivity, which stays open only when given an id.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.R;

public class TestScreensTest extends AppTestCase {

	@Test
	public void test1And2BackCloseAndExitEndsTheApp() {
		Activity test1 = Robolectric.buildActivity(Test1Activity.class).setup().get();
		Activity test2 = Robolectric.buildActivity(Test2Activity.class).setup().get();
		test2.findViewById(R.id.selfmanageactivity__commonbutton_back).performClick();
		assertTrue(test2.isFinishing());
		test1.findViewById(R.id.selfmanageactivity__commonbutton_exit).performClick();
		// Exit only asks first: the activity keeps running until the dialog's positive button is
		// pressed.
		assertFalse(test1.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work queued by the confirmation runs before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(test1.isFinishing());
	}

	@Test
	public void viewImageNeedsAnIdAndItsBackCloses() {
		// With no intent extras at all, and so no id, the activity closes during setup.
		assertTrue(Robolectric.buildActivity(ViewImageActivity.class).setup().get().isFinishing());
		Intent intent = new Intent().putExtra(ViewImageActivity.STRING_INTENT_ID, 3L);
		Activity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.mienviewimage__imageview_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
