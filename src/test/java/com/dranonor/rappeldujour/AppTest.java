/*
 * Base for the Robolectric tests. It starts StandInServer once per test class. Its polling helpers
 * exist because app network work runs on real threads, while the results are posted to the main
 * looper, which runs only when idled.
 */
package com.dranonor.rappeldujour;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Starts the stand-in server and waits for background work to reach the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// start returns quietly if the server is already up or port 80 is already bound.
		StandInServer.start();
	}

	/**
	 * Polls up to 200 times at 50 ms each, about ten seconds, idling the main looper every round.
	 * The test fails if the condition is still false after that.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets background work run for about a second, idling the main looper as it goes. */
	static void idleAwhile() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
