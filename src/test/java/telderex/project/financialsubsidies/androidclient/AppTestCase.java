/*
 * Base class for the app's Robolectric tests. One ReplacementServer is shared by all tests of a
 * subclass, so data one test adds stays visible to later tests of that class.
 */
package telderex.project.financialsubsidies.androidclient;

import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import telderex.project.financialsubsidies.server.ReplacementServer;

/**
 * Starts the replacement server for a test class and points the app's settings (and the JVM's
 * proxy, for the weather service) at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	
	protected static ReplacementServer server;
	
	@BeforeClass
	public static void startServer() {
		// Tests read the port from getPort afterwards rather than using this argument.
		server = ReplacementServer.start(0);
		// Plain HTTP requests of the whole JVM are routed through the server; clearing the
		// properties afterwards keeps later classes unproxied.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}
	
	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
	
	@Before
	public void pointAtServer() {
		AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
		appSetup.setServer("http://127.0.0.1");
		appSetup.setPort(server.getPort());
		// Saved before each test, so code that loads the setup afresh also sees this server.
		appSetup.save();
	}
	
	/** Runs the main looper (and its clock) until the condition holds, while background work goes on. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Advancing the main looper's clock by 20 ms runs posted and delayed callbacks, and
			// the real sleep gives background threads time. The whole wait gives up after 15 s of
			// wall time.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("condition not reached");
	}
}
