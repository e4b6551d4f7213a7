/*
 * Covers the login screen's paths: logging in then logging out from user info, saving the password
 * only when remembering is on, closing the waiting dialog on destroy, locking out after five
 * failures, logging in automatically with Action 2, recovering a forgotten password and showing
 * the terms page. The static helpers text, type, login and next are reused by the other
 * publicmodule tests. login only taps the button and returns, so callers must wait for isFinishing
 * or a toast themselves.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.banktransfermodule.BankTransferActivity;

public class LoginActivityTest extends AppTestCase {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * setText stands in for typing, and it fires any text watchers on the field just as typing
	 * would.
	 */
	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Opens the login screen with the given Action, types the credentials and taps log in. */
	static LoginActivity login(int action, String userName, String password) {
		// The Action extra picks the screen opened after a successful login; in these tests 1
		// leads to user info and 2 to bank transfers.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(LoginActivity.STRING_INTENT_ACTION, action)).setup().get();
		type(login, R.id.login__edit_username, userName);
		type(login, R.id.login__edit_password, password);
		login.findViewById(R.id.login__button_login).performClick();
		return login;
	}

	/** Follows the screen that activity started last. */
	static <T extends Activity> T next(Activity activity, Class<T> type) {
		// Consumes the last recorded intent, checks that it targets the expected class and builds
		// that activity from it with full setup.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void loginOpensUserInfoThenLogout() {
		LoginActivity login = login(1, "13800138000", "123456");
		// The typed digits come back grouped 3-4-4, so the field reformats its own content.
		assertEquals("138 0013 8000", text(login, R.id.login__edit_username));
		// Login goes over the network; the screen finishing marks success.
		waitFor(login::isFinishing);
		UserInfoActivity info = next(login, UserInfoActivity.class);
		assertEquals("王建国", text(info, R.id.userinfo__text_name));
		assertEquals("150102197503151234", text(info, R.id.userinfo__text_cardno));
		info.findViewById(R.id.userinfo__button_logout).performClick();
		// Logging out both finishes the info screen and clears the shared login flag.
		assertTrue(info.isFinishing());
		assertFalse(FinancialSubsidiesApplication.getUserInfo().isLogin());
	}

	@Test
	public void passwordIsSavedOnlyWhenRemembered() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.login__checkbox_autopassword)).setChecked(false);
		type(login, R.id.login__edit_username, "13800138000");
		type(login, R.id.login__edit_password, "123456");
		login.findViewById(R.id.login__button_login).performClick();
		waitFor(login::isFinishing);
		assertTrue(FinancialSubsidiesApplication.getUserInfo().isLogin());
		AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
		// Reloading from storage makes the checks read what was saved, not just the values held in
		// memory.
		appSetup.load();
		assertEquals("13800138000", appSetup.getUserName());
		// The user name is kept, but the password is stored as empty because the box was
		// unchecked.
		assertEquals("", appSetup.getPassword());
	}

	@Test
	public void waitingDialogClosesWhenTheScreenIsDestroyed() throws Exception {
		// A ServerSocket on port 0 takes any free port, and nothing ever reads from it or replies,
		// so the login request stays pending and the waiting dialog stays up. try-with-resources
		// closes it at the end.
		try (ServerSocket silent = new ServerSocket(0)) {
			// Points the app's setup at the silent port so the next login request goes there.
			FinancialSubsidiesApplication.getAppSetup().setPort(silent.getLocalPort());
			ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
			type(controller.get(), R.id.login__edit_username, "13800138000");
			type(controller.get(), R.id.login__edit_password, "123456");
			controller.get().findViewById(R.id.login__button_login).performClick();
			Dialog waiting = ShadowDialog.getLatestDialog();
			assertTrue(waiting.isShowing());
			// destroyed without finish(), as on rotation
			controller.pause().stop().destroy();
			// Destroying the activity must dismiss the dialog it opened.
			assertFalse(waiting.isShowing());
		}
	}

	@Test
	public void fifthFailureStopsLogin() {
		LoginActivity login = login(0, "13800138000", "wrong");
		// Each failed attempt shows exactly one toast, and after the first the toast reports four
		// tries left.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("登录失败！您还可以尝试 4 次！", ShadowToast.getTextOfLatestToast());
		for (int i = 2; i <= 5; i++) {
			// The loop index is copied into an effectively final local so that the lambda can read
			// it.
			int count = i;
			login.findViewById(R.id.login__button_login).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == count);
		}
		assertEquals("登录失败！您已尝试登录失败 5 次，无法再登录！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login__edit_password, "123456");
		login.findViewById(R.id.login__button_login).performClick();
		// After five failures, even the correct password is refused, and the toast is checked
		// without waiting, so the refusal happens before any request is sent.
		assertEquals("您已尝试登录失败 5 次，无法再登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(FinancialSubsidiesApplication.getUserInfo().isLogin());
	}

	@Test
	public void autoLoginWithAction2OpensBankTransfers() {
		AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
		appSetup.setUserName("13800138000");
		appSetup.setPassword("123456");
		appSetup.setAutoLogin(true);
		// Saved before the activity is built, because the login screen reads these settings during
		// setup to log in by itself.
		appSetup.save();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(LoginActivity.STRING_INTENT_ACTION, 2)).setup().get();
		waitFor(login::isFinishing);
		// With Action 2, a successful automatic login goes on to bank transfers.
		assertEquals(BankTransferActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordSendsOneThatLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login__text_forgetpassword).performClick();
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.forgetpassword__edit_username, "13900139000");
		forget.findViewById(R.id.forgetpassword__button_submit).performClick();
		waitFor(forget::isFinishing);
		assertEquals("新密码已发送！", ShadowToast.getTextOfLatestToast());
		// The password the test server recorded as sent for that number must log in.
		LoginActivity again = login(0, "13900139000", server.lastPassword("13900139000"));
		waitFor(again::isFinishing);
		assertTrue(FinancialSubsidiesApplication.getUserInfo().isLogin());
	}

	@Test
	public void termsShowNews46() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login__text_agreement).performClick();
		AgreementActivity terms = next(login, AgreementActivity.class);
		// The terms title loads asynchronously, so the test waits for any text before comparing
		// it.
		waitFor(() -> !text(terms, R.id.agreement__text_title).isEmpty());
		assertEquals("用户服务协议与隐私条款", text(terms, R.id.agreement__text_title));
		WebView webView = terms.findViewById(R.id.agreement__webview);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("仅供查询本人财政补贴信息"));
	}
}
