/*
 * Walks through registration. The notes panel appears, a code is requested, a wrong code is
 * refused, and the correct code registers the account and opens BindActivity. That screen rejects
 * one ID number and accepts a corrected one. A direct login request over ClientSocket then
 * confirms that the bound bank card number was stored on the server.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.next;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.text;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.type;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.netinteraction.NetRequest_Login;
import telderex.project.financialsubsidies.netinteraction.NetResponse_Login;

public class RegisterActivityTest extends AppTestCase {

	@Test
	public void registerWithIssuedCodeThenBind() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The notes panel becomes visible only after its text has loaded.
		waitFor(() -> register.findViewById(R.id.register__layout_info).getVisibility() == View.VISIBLE);
		assertTrue(text(register, R.id.register__text_info).startsWith("注册须知"));
		type(register, R.id.register__edit_username, "13700137000");
		register.findViewById(R.id.register__button_getcheckcode).performClick();
		waitFor(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.register__edit_password, "abc123");
		// Appending a digit to the code the test server issued makes it wrong for certain.
		type(register, R.id.register__edit_checkcode, server.smsCode("13700137000") + "1");
		register.findViewById(R.id.register__button_register).performClick();
		waitFor(() -> "注册失败！错误原因：验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.register__edit_checkcode, server.smsCode("13700137000"));
		register.findViewById(R.id.register__button_register).performClick();
		// Registering with the issued code finishes the screen and starts the binding step.
		waitFor(register::isFinishing);

		BindActivity bind = next(register, BindActivity.class);
		// The bind screen shows the registered number grouped 3-4-4.
		assertEquals("137 0013 7000", text(bind, R.id.bind__text_username));
		waitFor(() -> text(bind, R.id.bind__text_info).startsWith("绑定须知"));
		type(bind, R.id.bind__edit_name, "李明");
		type(bind, R.id.bind__edit_cardno, "150203198806120027");
		type(bind, R.id.bind__edit_bankcardno, "6228480402564890026");
		bind.findViewById(R.id.bind__button_register).performClick();
		// The toast is read right after the click without waiting, so this ID number is rejected
		// on the device before any request is sent.
		assertEquals("身份证号码错误，请输入正确的身份证号码!", ShadowToast.getTextOfLatestToast());
		// Only the last character differs from the rejected number.
		type(bind, R.id.bind__edit_cardno, "150203198806120028");
		bind.findViewById(R.id.bind__button_register).performClick();
		waitFor(bind::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

		NetRequest_Login request = new NetRequest_Login();
		request.setUserName("13700137000");
		request.setPassword("abc123");
		// Logging in with the new credentials outside the screens reads back the data the server
		// stored.
		NetResponse_Login response = (NetResponse_Login) ClientSocket.sendNetRequest(request);
		assertEquals("6228480402564890026", response.getBankCardNo());
	}
}
