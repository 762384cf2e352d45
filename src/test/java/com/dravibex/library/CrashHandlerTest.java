/*
 * After the SDK's init, which runs during Play.launch, an uncaught exception on another thread
 * should be logged as an error under the "VTC-SDK" tag, with the thread name and the throwable,
 * and then handed to the default handler that was in place before. The test installs its own
 * handler before launch so init finds it, and restore puts back the handler that was there before
 * the test.
 */
package com.dravibex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import game.Play;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/**
	 * Captured when the test instance is built, before the test installs its own handler.
	 */
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	@Test
	public void aCrashAfterInitIsLoggedAndHandedOnToTheHandlerBefore() throws Exception {
		List<Throwable> before = new ArrayList<>();
		// Must be set before launch so that init sees it as the handler that was already there.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> before.add(ex));
		Play.launch(); // the game's start runs the SDK's init

		RuntimeException crash = new RuntimeException("boom");
		Thread worker = new Thread(() -> {
			throw crash;
		}, "game-worker");
		worker.start();
		// join returns only after the worker has ended, so the uncaught-exception handlers, which
		// run on the worker, have finished.
		worker.join();

		assertEquals(List.of(crash), before);
		// Takes the newest item logged under the SDK's tag.
		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("VTC-SDK").get(ShadowLog.getLogsForTag("VTC-SDK").size() - 1);
		assertEquals(Log.ERROR, logged.type);
		assertTrue(logged.msg, logged.msg.contains("game-worker"));
		assertEquals(crash, logged.throwable);
	}
}
