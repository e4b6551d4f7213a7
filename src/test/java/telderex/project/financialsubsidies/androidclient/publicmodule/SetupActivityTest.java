/*
 * Exercises SetupActivity and the screens it opens against the server running for AppTestCase. It
 * covers the news-push switch and its saved value, and clearing the image cache. It follows the
 * update check through UpdateActivity's download and install intent, and also covers the
 * up-to-date and failed-download cases. Work that runs in the background is awaited with waitFor;
 * started activities are read from the Robolectric shadow and built by hand where a test follows
 * them.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.newsmodule.CommonNewsListActivity;

public class SetupActivityTest extends AppTestCase {

	private SetupActivity open() {
		return Robolectric.buildActivity(SetupActivity.class).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void pushSwitchFlipsAndSurvivesReload() {
		SetupActivity activity = open();
		View on = activity.findViewById(R.id.setup__image_newspush_on);
		View off = activity.findViewById(R.id.setup__image_newspush_off);
		// Push starts enabled, so only its on image is showing.
		assertEquals(View.GONE, off.getVisibility());
		on.performClick();
		assertEquals(View.GONE, on.getVisibility());
		// Checked in the shared application setup and again through a fresh AndroidAppSetup, so
		// the click must both change memory and save.
		assertFalse(FinancialSubsidiesApplication.getAppSetup().getNewsPush());
		AndroidAppSetup reloaded = new AndroidAppSetup();
		reloaded.load();
		assertFalse(reloaded.getNewsPush());
		off.performClick();
		assertEquals(View.VISIBLE, on.getVisibility());
		// Loading the same instance again turns false into true, so load overwrites what it held.
		reloaded.load();
		assertTrue(reloaded.getNewsPush());
	}

	@Test
	public void clearCacheEmptiesTheFolderAndShowsTheSize() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(FinancialSubsidiesApplication.getAppSetup().getBaseFolder(), AndroidAppSetup.imageCacheFolder);
		// a news list shows its pictures from the replacement server, and keeps them in the cache
		Robolectric.buildActivity(CommonNewsListActivity.class, new Intent().putExtra(CommonNewsListActivity.STRING_INTENT_TYPE, 1)).setup();
		// Waits until at least one picture has reached the cache; list() is null while the folder
		// does not exist yet.
		waitFor(() -> cache.list() != null && cache.list().length > 0);
		// A nested folder with a 500-byte file makes clearing cover subfolders too, and adds to
		// the size shown.
		new File(cache, "sub").mkdirs();
		Files.write(new File(cache, "sub/e.png").toPath(), new byte[500]);
		SetupActivity activity = open();
		assertFalse("0B".equals(text(activity.findViewById(R.id.setup__text_cachesize))));
		activity.findViewById(R.id.setup__row_clearcache).performClick();
		// Clearing finishes within the click: the folder is empty and the label reads 0B right
		// after it.
		assertEquals(0, cache.list().length);
		assertEquals("0B", text(activity.findViewById(R.id.setup__text_cachesize)));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		SetupActivity activity = open();
		activity.findViewById(R.id.setup__row_checkupdate).performClick();
		// The update check answers off the main thread, so the test polls until the offer to
		// UpdateActivity has been started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent offer = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		// The url is the version record's file, made absolute by the server's fileUrl.
		assertTrue(offer.getStringExtra("url").endsWith("/files/update.apk"));
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
		waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		// The filepath extra names where UpdateActivity writes the download, so the install Uri
		// and the bytes can be checked against it.
		File apk = new File(offer.getStringExtra("filepath"));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/update.apk")), Files.readAllBytes(apk.toPath()));
		// 172 is the length of the served update.apk; both downloaded and total must equal it, so
		// changing that file means changing this text.
		assertEquals("172B/172B", text(update.findViewById(R.id.update__text_download)));
		assertTrue(update.isFinishing());
	}

	@Test
	public void installedVersionOffersNothing() {
		// Sets the installed version name to 1.1, the version the server offers in
		// StartActivityTest, so the check finds nothing newer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		SetupActivity activity = open();
		activity.findViewById(R.id.setup__row_checkupdate).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was started after the toast, so no offer to UpdateActivity was made.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedDownloadSaysSoAndCloses() {
		// none.apk is not under stubs/server/files, so the server answers 404 and the download
		// fails.
		Intent intent = new Intent().putExtra(UpdateActivity.STRING_INTENT_URL, "http://127.0.0.1:" + server.getPort() + "/files/none.apk")
				.putExtra(UpdateActivity.STRING_INTENT_FILEPATH, RuntimeEnvironment.getApplication().getCacheDir() + "/none.apk");
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		waitFor(update::isFinishing);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndHelpOpens() {
		SetupActivity activity = open();
		assertEquals("V1.0", text(activity.findViewById(R.id.setup__text_version)));
		activity.findViewById(R.id.setup__row_help).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.setup__row_aboutus).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("For Android V1.0", text(aboutActivity.findViewById(R.id.about__text_version)));
		aboutActivity.findViewById(R.id.selfmanageactivity__commonbutton_back).performClick();
		assertTrue(aboutActivity.isFinishing());
	}
}
