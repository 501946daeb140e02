/*
 * Drives the app's asynchronous work by hand under Robolectric: in a polling loop it idles the
 * main looper and creates and runs the services the app started, until a condition holds or a time
 * runs out.
 */
package it.velreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.concurrent.Callable;

/** Runs the app as Android would under Robolectric: services it starts, the main looper, the stand-in servers. */
public class AppTestSupport {

	/** Waits for the stand-in servers that Maven starts beside the tests (stubs/server). */
	public static void awaitStubServer() throws Exception {
		// One 60-second deadline covers all three ports, so a slow first port leaves less time for
		// the others.
		long deadline = System.currentTimeMillis() + 60000;
		for (int port : new int[] {8443, 8088, 80}) {
			while (true) {
				// Connecting and closing at once is enough to know the port accepts connections.
				try (Socket s = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception e) {
					if (System.currentTimeMillis() > deadline) throw new AssertionError("stand-in server not up on port " + port);
					Thread.sleep(100);
				}
			}
		}
	}

	/** Starts each service that the app asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Robolectric only records started services; this drains that queue, so a service started
		// by another service runs in the same call.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Builds each service fresh and delivers one start command with flags 0 and start id
			// 1.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** Runs the main looper and the started services until the condition holds (10 s at most). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass idles the main looper, then runs newly started services, then checks; work
			// that a service posts to the looper runs on the next pass.
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.call()) return;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Runs the main looper and started services for a while, for what must not happen. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// A do-while, so even a zero duration runs one pass.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}
}
