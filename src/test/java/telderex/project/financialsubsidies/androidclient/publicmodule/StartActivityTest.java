package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.mainmodule.MainActivity;
import telderex.project.financialsubsidies.datadefines.UserInfo;

public class StartActivityTest extends AppTestCase {

	/** Runs the start with saved credentials, declining the offered update; returns the next screen. */
	private Intent start(String password) {
		AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
		appSetup.setUserName("13800138000");
		appSetup.setPassword(password);
		appSetup.setAutoLogin(true);
		appSetup.save();
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("V1.1"));
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void autoLoginReachesMainLoggedIn() {
		Intent next = start("123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		UserInfo userInfo = FinancialSubsidiesApplication.getUserInfo();
		assertTrue(userInfo.isLogin());
		assertEquals("王建国", userInfo.getName());
		assertEquals("150102197503151234", userInfo.getCardNo());
	}

	@Test
	public void wrongSavedPasswordStaysLoggedOut() {
		Intent next = start("wrong");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(FinancialSubsidiesApplication.getUserInfo().isLogin());
	}
}
