/*
 * Logs in, opens the password change screen from user info and checks that a wrong old password is
 * refused with a toast. A correct change then finishes the screen, and the new password logs in.
 * The login, next and type helpers come from LoginActivityTest.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.login;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.next;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.type;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.R;

public class ModifyPasswordActivityTest extends AppTestCase {

	/**
	 * Action 1 makes a successful login open user info; next fails the test if login did not lead
	 * there.
	 */
	private static UserInfoActivity userInfo(String password) {
		LoginActivity login = login(1, "13800138000", password);
		waitFor(login::isFinishing);
		return next(login, UserInfoActivity.class);
	}

	private static void modify(ModifyPasswordActivity modify, String oldPassword, String newPassword) {
		type(modify, R.id.modifypassword__edit_oldpassword, oldPassword);
		type(modify, R.id.modifypassword__edit_newpassword, newPassword);
		// The new password goes into both fields, so only the old-password check can make the
		// first attempt fail.
		type(modify, R.id.modifypassword__edit_renewpassword, newPassword);
		modify.findViewById(R.id.modifypassword__button_modify).performClick();
	}

	@Test
	public void changedPasswordLogsIn() {
		UserInfoActivity info = userInfo("123456");
		info.findViewById(R.id.userinfo__button_modifypassword).performClick();
		ModifyPasswordActivity modify = next(info, ModifyPasswordActivity.class);
		modify(modify, "654321", "abcdef");
		// The refusal is the first toast shown in this test.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("修改密码失败！错误原因：旧密码错误", ShadowToast.getTextOfLatestToast());
		modify(modify, "123456", "abcdef");
		waitFor(modify::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// The returned screen is not used; reaching it proves that the new password logs in.
		userInfo("abcdef");
	}
}
