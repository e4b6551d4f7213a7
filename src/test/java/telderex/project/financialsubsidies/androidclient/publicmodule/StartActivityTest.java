/*
 * Drives StartActivity from launch through the update offer to the next screen, with a
 * ProxySelector swapped in for the run to watch where connections are opened. The tests then read
 * the login state that the start left in FinancialSubsidiesApplication. A correct saved password
 * must log in with the account's name and card number, and a wrong one must still reach
 * MainActivity. A last test clears the saved settings and expects the activity to close.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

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
		// Saved before the activity is built, so the credentials are in place when StartActivity
		// starts.
		appSetup.save();
		// every connection asks the proxy selector on its own thread: note those made on the main thread
		List<String> onMainThread = Collections.synchronizedList(new ArrayList<String>());
		ProxySelector proxySelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					onMainThread.add(uri.getPath());
				}
				// Every connection goes direct, so the selector only observes and never changes
				// routing.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(offer).getMessage().toString().contains("V1.1"));
			// Declining the V1.1 offer lets the start go on to auto-login.
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			// An empty list means no connection was opened on the main thread during the whole
			// start.
			assertEquals("[]", onMainThread.toString());
			return shadowOf(activity).getNextStartedActivity();
		} finally {
			// Restored in finally so a failed assertion never leaves the recording selector in
			// place for later tests.
			ProxySelector.setDefault(proxySelector);
		}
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
		// With a wrong password the start still reaches MainActivity, only logged out.
		Intent next = start("wrong");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(FinancialSubsidiesApplication.getUserInfo().isLogin());
	}

	@Test
	public void startWithoutSettingsCloses() {
		// Clears the static field appSetup by reflection; with it null, the activity must finish
		// during setup.
		ReflectionHelpers.setStaticField(FinancialSubsidiesApplication.class, "appSetup", null);
		assertTrue(Robolectric.buildActivity(StartActivity.class).setup().get().isFinishing());
	}
}
