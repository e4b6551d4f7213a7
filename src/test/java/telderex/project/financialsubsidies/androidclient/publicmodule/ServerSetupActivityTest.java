/*
 * Checks that the address and port typed into ServerSetupActivity are saved and then used by
 * ClientSocket. The save helper fills a fresh activity's two fields and presses OK. The test first
 * saves port 1, where a request gets null. It then saves the port of the server field inherited
 * from AppTestCase and reads the setting back through a new AndroidAppSetup. The same request must
 * then get a real answer.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.text;
import static telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivityTest.type;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetOtherInfo;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetOtherInfo;

public class ServerSetupActivityTest extends AppTestCase {

	/**
	 * Asserting RESULT_OK here makes a rejected address or port fail at the save, not later at the
	 * send.
	 */
	private static void save(String address, String port) {
		ServerSetupActivity setup = Robolectric.buildActivity(ServerSetupActivity.class).setup().get();
		type(setup, R.id.serversetup__edit_serveraddress, address);
		type(setup, R.id.serversetup__edit_serverport, port);
		setup.findViewById(R.id.serversetup__button_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}

	@Test
	public void savedServerIsUsed() {
		ServerSetupActivity shown = Robolectric.buildActivity(ServerSetupActivity.class).setup().get();
		assertEquals(String.valueOf(server.getPort()), text(shown, R.id.serversetup__edit_serverport));
		NetRequest_GetOtherInfo request = new NetRequest_GetOtherInfo();
		request.setId(5L);
		save("127.0.0.1", "1");
		// null is what sendNetRequest gives with nothing answering on port 1, which shows the new
		// setting takes effect at once.
		assertNull(ClientSocket.sendNetRequest(request));
		save("127.0.0.1", String.valueOf(server.getPort()));
		AndroidAppSetup saved = new AndroidAppSetup();
		saved.load();
		assertEquals(server.getPort(), saved.getPort());
		assertEquals("127.0.0.1", saved.getServer());
		NetResponse_GetOtherInfo response = (NetResponse_GetOtherInfo) ClientSocket.sendNetRequest(request);
		assertEquals(true, response.getInfo().startsWith("绑定须知"));
	}
}
