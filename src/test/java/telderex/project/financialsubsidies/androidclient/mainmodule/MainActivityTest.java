/*
 * Drives the main screen. The top news gallery fills from the server, moves on by itself and opens
 * the tapped item; each tile starts its own screen, with the login screen stepping in, carrying an
 * Action code, when the user is not logged in; and the weather ticker shows two lines from the
 * service and keeps them when a refresh fails. clickTile serves the tile checks: it clicks a view
 * and reads the next intent Robolectric recorded for the activity.
 */
package telderex.project.financialsubsidies.androidclient.mainmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import telderex.controls.GalleryEx;
import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.banktransfermodule.BankTransferActivity;
import telderex.project.financialsubsidies.androidclient.feedbackmodule.FeedbackActivity;
import telderex.project.financialsubsidies.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.financialsubsidies.androidclient.newsmodule.NewsTypeActivity;
import telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivity;
import telderex.project.financialsubsidies.androidclient.publicmodule.SetupActivity;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesNotify;

public class MainActivityTest extends AppTestCase {

	/**
	 * getNextStartedActivity consumes the recorded intent, so each call sees only the click just
	 * made, and a click that starts nothing returns null.
	 */
	private Intent clickTile(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void galleryShowsTopNewsAdvancesAndOpensIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first load may end before the window is attached here; a user change reloads it attached.
		activity.fireSelfManageNotify(FinancialSubsidiesNotify.NOTIFY_MESSAGE_USER_CHANGE, 0, 0, "");
		GalleryEx gallery = activity.findViewById(R.id.main__gallery);
		// Four items are expected, and the first child view must exist before its title can be
		// read, so both conditions are waited for together.
		waitFor(() -> gallery.getAdapter().getCount() == 4 && gallery.getGu(0) != null);
		TextView title = gallery.getGu(0).findViewById(R.id.subview__gallery_main__text_title);
		assertEquals("视频：一卡通补贴资金怎样查询", title.getText().toString());
		// Waiting for position 1 shows that the gallery advanced on its own from the first item.
		waitFor(() -> gallery.getSelectedItemPosition() == 1);
		// The first view is still clicked after the gallery moved on, and the detail intent must
		// name news id 30.
		gallery.getGu(0).performClick();
		Intent news = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonNewsInfoActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(30L, news.getLongExtra("id", 0));
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(NewsTypeActivity.class.getName(), clickTile(activity, R.id.main__layout_newstype).getComponent().getClassName());
		assertEquals(FeedbackActivity.class.getName(), clickTile(activity, R.id.main__layout_feedback).getComponent().getClassName());
		assertEquals(SetupActivity.class.getName(), clickTile(activity, R.id.main__layout_setup).getComponent().getClassName());
		// Logged out, the user info tile opens LoginActivity with Action 1, and the bank transfer
		// tile also goes to login but with Action 2. The code tells the login screen where to go
		// afterwards.
		Intent login = clickTile(activity, R.id.main__layout_userinfo);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("Action", 0));
		assertEquals(2, clickTile(activity, R.id.main__layout_banktransfer).getIntExtra("Action", 0));
		// Once the flag is set, the same bank transfer tile skips login and opens
		// BankTransferActivity directly.
		FinancialSubsidiesApplication.getUserInfo().setLogin(true);
		assertEquals(BankTransferActivity.class.getName(), clickTile(activity, R.id.main__layout_banktransfer).getComponent().getClassName());
	}

	@Test
	public void weatherTickerShowsTheServiceAndKeepsItOnError() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView today = activity.findViewById(R.id.main__text_scr0);
		TextView tomorrow = activity.findViewById(R.id.main__text_scr1);
		// The first fill is asynchronous; both lines are read once the today line has any text.
		waitFor(() -> today.getText().length() > 0);
		assertEquals("当前温度 : -8℃    当天温度 : -3 ~ -15℃    晴  西北风3-4级  ", today.getText().toString());
		assertEquals("明天温度 : -1 ~ -13℃    多云  西风微风  ", tomorrow.getText().toString());
		// The private cityName field is overwritten by reflection so that the next refresh asks
		// for a city the service does not know, which drives the error path.
		ReflectionHelpers.setField(activity, "cityName", "不存在");
		activity.findViewById(R.id.main__layout_scr0).performClick();
		// The refresh runs off the main flow, so the test lets 1.5 seconds of wall time pass and
		// then checks that the tomorrow line still holds its earlier text.
		long clicked = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > clicked + 1500);
		assertEquals("明天温度 : -1 ~ -13℃    多云  西风微风  ", tomorrow.getText().toString());
	}
}
