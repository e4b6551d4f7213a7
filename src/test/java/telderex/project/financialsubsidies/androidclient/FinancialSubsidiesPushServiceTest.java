/*
 * Checks the push service end to end against the replacement server. A boot broadcast must start
 * the service. A poll then turns news newer than the stored last-push time into one notification
 * each, and each notification's intent opens the matching news screen.
 */
package telderex.project.financialsubsidies.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import telderex.project.financialsubsidies.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.financialsubsidies.androidclient.newsmodule.CommonNewsInfoVideoActivity;

public class FinancialSubsidiesPushServiceTest extends AppTestCase {

	@Test
	public void bootStartsThePushService() {
		Application app = RuntimeEnvironment.getApplication();
		// Sent through the application so the manifest's boot receiver runs; the looper idle
		// delivers it before the started service is checked.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		// The started intent is resolved through the package manager, so the check holds whichever
		// form of intent the receiver used.
		assertEquals(FinancialSubsidiesPushService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}

	@Test
	public void pollPostsOneNotificationPerNewItemWhichOpensTheNews() throws Exception {
		// Created first because the marker file lives in the service's private directory.
		ServiceController<FinancialSubsidiesPushService> controller = Robolectric.buildService(FinancialSubsidiesPushService.class).create();
		// news 24 (added 2026-12-10) was pushed before; 32 (video) and 29 are new
		File lastTime = new File(controller.get().getDir("fs_dir", Context.MODE_PRIVATE), "newspush.ini");
		// The last-push time is written before startCommand so that the first poll compares
		// against it.
		Files.write(lastTime.toPath(), "2026-12-11 00:00:00".getBytes());
		controller.startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager)controller.get().getSystemService(Context.NOTIFICATION_SERVICE));
		Thread.sleep(9000); // the first poll comes 10 s after the start
		waitFor(() -> notifications.size() == 2);
		// Notification ids are 0x10000000 plus the news id, so item 24 would have id 0x10000018;
		// it stays absent because it is not newer than the marker.
		assertNull(notifications.getNotification(0x10000000 + 24));
		// The marker file now holds a later time than the one written above.
		assertEquals("2026-12-14 10:00:00", new String(Files.readAllBytes(lastTime.toPath())));

		Intent video = shadowOf(notifications.getNotification(0x10000000 + 32).contentIntent).getSavedIntent();
		assertEquals(CommonNewsInfoVideoActivity.class.getName(), video.getComponent().getClassName());
		Intent news = shadowOf(notifications.getNotification(0x10000000 + 29).contentIntent).getSavedIntent();
		CommonNewsInfoActivity info = Robolectric.buildActivity(CommonNewsInfoActivity.class, news).setup().get();
		TextView title = info.findViewById(R.id.commonnewsinfo__text_title);
		// The news screen loads its content from the server, so the title arrives asynchronously.
		waitFor(() -> title.getText().toString().equals("2027年部门预算编制工作启动"));
		// Opening the item removes its notification.
		assertNull(notifications.getNotification(0x10000000 + 29));
		controller.destroy();
	}
}
