/*
 * Checks the home screen with Robolectric. A logged-in user sees a grid of four cells whose labels
 * match the expected module names in order, and pressing back raises an exit dialog whose positive
 * button finishes the activity. A user who is not logged in makes the activity finish during
 * setup. The login flag lives in the user info held by FinancialSubsidiesApplication, so it has to
 * be set before the activity is built.
 */
package telderex.project.financialsubsidies.androidclient.mainmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;

public class HomePageActivityTest extends AppTestCase {

	@Test
	public void gridShowsTheFourModulesAndBackAsksToExit() {
		// Set before the activity is built because the second test shows that a logged-out start
		// finishes at once, before the grid is worth checking.
		FinancialSubsidiesApplication.getUserInfo().setLogin(true);
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.homepage__gridview);
		String[] names = {"补贴总览", "服务网点", "公告栏", "网络状态"};
		// The grid's child count equals the number of expected labels, so each cell is laid out
		// and can be read by index below.
		assertEquals(names.length, grid.getChildCount());
		for (int i = 0; i < names.length; i++) {
			TextView name = grid.getChildAt(i).findViewById(R.id.subview__gridviewhomepage__text_gridname);
			assertEquals(names[i], name.getText().toString());
		}
		// The key event goes straight to onKeyDown, which should open the exit confirmation dialog
		// rather than leave the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's effect may be posted to the main looper, so the looper is drained
		// before isFinishing is read.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggedOutClosesAtOnce() {
		// The user info is not marked as logged in here, so the activity must finish as soon as
		// setup ends.
		assertTrue(Robolectric.buildActivity(HomePageActivity.class).setup().get().isFinishing());
	}
}
