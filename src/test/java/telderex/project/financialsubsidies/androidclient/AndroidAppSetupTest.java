/*
 * Tests AndroidAppSetup persistence under Robolectric. Values saved through the shared setup must
 * be read back by a fresh instance. Raw JSON planted in the shared preferences shows how load
 * falls back to defaults, coerces flags and rewrites older stored versions.
 */
package telderex.project.financialsubsidies.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppSetupTest {

	private SharedPreferences prefs() {
		return FinancialSubsidiesApplication.getInstance().getSharedPreferences(AndroidAppSetup.SP_FILE_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * Writes json straight under the setup key, bypassing save, then loads it into a new instance;
	 * commit makes the write visible before load runs.
	 */
	private AndroidAppSetup loadStored(String json) {
		prefs().edit().putString(AndroidAppSetup.SP_ITEM_SETUP, json).commit();
		AndroidAppSetup appSetup = new AndroidAppSetup();
		appSetup.load();
		return appSetup;
	}

	@Test
	public void saveAndLoadRoundTrip() {
		AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
		appSetup.setServer("http://127.0.0.1");
		appSetup.setPort(8080);
		appSetup.setUserName("13800138000");
		appSetup.setPassword("123456");
		appSetup.setAutoLogin(true);
		appSetup.setNewsPush(false);
		// save must report success, and the fresh instance below has to read every value back from
		// preferences, not from memory.
		assertTrue(appSetup.save());
		AndroidAppSetup loaded = new AndroidAppSetup();
		loaded.load();
		assertEquals("http://127.0.0.1", loaded.getServer());
		assertEquals(8080, loaded.getPort());
		assertEquals("13800138000", loaded.getUserName());
		assertEquals("123456", loaded.getPassword());
		assertTrue(loaded.getAutoLogin());
		assertFalse(loaded.getNewsPush());
	}

	@Test
	public void defaultsWhenNothingOrBadJsonIsStored() {
		AndroidAppSetup appSetup = new AndroidAppSetup();
		appSetup.load();
		assertEquals(6009, appSetup.getPort());
		assertTrue(appSetup.getAutoUserName());
		assertFalse(appSetup.getAutoLogin());
		assertTrue(appSetup.getNewsPush());
		// Unparseable JSON gives the same default port as having no stored setup at all.
		assertEquals(6009, loadStored("{not json").getPort());
	}

	@Test
	public void autoLoginForcesAutoUserNameAndOldVersionsAreRewritten() {
		// The stored setup has version 0, autologin in upper case and a newspush value of no. load
		// treats TRUE as true, forces the user-name flag on, keeps news push on, and stores the
		// setup again with version 1.
		AndroidAppSetup appSetup = loadStored("{\"maxver\":\"0\",\"autousername\":\"false\",\"autologin\":\"TRUE\",\"newspush\":\"no\"}");
		assertTrue(appSetup.getAutoLogin());
		assertTrue(appSetup.getAutoUserName());
		assertTrue(appSetup.getNewsPush());
		assertTrue(prefs().getString(AndroidAppSetup.SP_ITEM_SETUP, "").contains("\"maxver\":\"1\""));
	}
}
