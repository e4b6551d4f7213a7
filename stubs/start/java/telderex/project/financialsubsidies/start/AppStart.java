package telderex.project.financialsubsidies.start;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.mainmodule.MainActivity;
import telderex.project.financialsubsidies.server.ReplacementServer;

/**
 * The app's start, with Robolectric as its host: starts the replacement server on loopback, points
 * the settings (as the server setup screen saves them) and the JVM's proxy (for the weather) at it,
 * launches the manifest's MAIN/LAUNCHER activity, runs the main looper through the splash to the
 * main screen, declining the offered update, and writes a PNG of each screen to target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int shots = 0;

	@Test
	public void start() throws Exception {
		ReplacementServer server = ReplacementServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
		appSetup.setServer("http://127.0.0.1");
		appSetup.setPort(server.getPort());
		appSetup.save();
		System.out.println("start: replacement server on 127.0.0.1:" + server.getPort());

		Application application = RuntimeEnvironment.getApplication();
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Activity current = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("start: launched " + current.getClass().getSimpleName());
		shoot(current.getWindow().getDecorView(), current.getClass().getSimpleName());

		AlertDialog answered = null;
		long end = System.currentTimeMillis() + 60000;
		while (!(current instanceof MainActivity) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog != answered && dialog.isShowing()) {
				System.out.println("start: " + shadowOf(dialog).getMessage() + " -> 取消");
				shoot(dialog.getWindow().getDecorView(), "dialog");
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				answered = dialog;
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				System.out.println("start: opened " + current.getClass().getSimpleName());
			}
			Thread.sleep(20);
		}
		// Let the headlines, their pictures and the weather arrive.
		for (long until = System.currentTimeMillis() + 3000; System.currentTimeMillis() < until; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		shoot(current.getWindow().getDecorView(), current.getClass().getSimpleName());
		server.stop();
	}

	private void shoot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + (++shots) + "-" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start: wrote " + file);
	}
}
