package com.torderex.mobile.happyvalley.yc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torderex.mobile.happyvalley.yc.framework.ApplicationContext;

import java.util.function.BooleanSupplier;

import parkserver.ParkServer;

/**
 * Test helpers: a fresh park server stand-in the app is pointed at, and waiting for background work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts a new park server stand-in on loopback and points the app's requests and socket at it. */
	public static ParkServer startServer() {
		ParkServer server = ParkServer.start(0, 0);
		System.setProperty("happyvalley.server", server.baseUrl());
		System.setProperty("happyvalley.socket", "127.0.0.1:" + server.socketPort());
		ApplicationContext.getInstance().exitApplication();
		ApplicationContext.getInstance().setCurrentUser(null);
		return server;
	}

	/** Runs the main looper until the condition holds (background threads post to it), or fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
