package com.dramevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StationServer;

/**
 * Starts the server replacement and the command relay stand-in of stubs/ in this JVM, once, and
 * points the app's settings (serverURL, relayHost, relayPort) at them. Call start() before the
 * app's classes read ServerURL.
 */
public final class StubServers {

	private StubServers() {
	}

	public static synchronized void start() throws Exception {
		if (System.getProperty("stubs.started") != null) {
			return;
		}
		StationServer server = StationServer.start("stubs/stubserver/station-data.json", 0, 0);
		System.setProperty("serverURL", "http://127.0.0.1:" + server.getHttpPort());
		System.setProperty("relayHost", "127.0.0.1");
		System.setProperty("relayPort", String.valueOf(server.getRelayPort()));
		System.setProperty("stubs.started", "true");
	}

	/**
	 * Runs the main looper, its clock moving on a frame at a time so that layout passes run too,
	 * until the condition holds, as answers of the servers arrive.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs the main looper as waitFor does for half a second, so that answers on their way arrive. */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
