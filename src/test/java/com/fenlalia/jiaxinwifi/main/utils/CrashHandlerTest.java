/*
 * Checks that an exception escaping a plain thread ends up in CrashHandler.CRASH_FILE. The file is
 * deleted first, a thread named crashing-worker throws, and join waits for it to end. The log is
 * then read as UTF-8 and must hold both the versionCode/thread header and the exception line.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 30: JxwifiApplication installs CrashHandler; an uncaught exception leaves a crash log. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		File crashLog = new File(CrashHandler.CRASH_FILE);
		crashLog.delete();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("crash on purpose");
		}, "crashing-worker");
		worker.start();
		worker.join();

		String log = new String(Files.readAllBytes(crashLog.toPath()), "UTF-8");
		assertTrue(log, log.contains("versionCode=1 thread=crashing-worker"));
		assertTrue(log, log.contains("java.lang.IllegalStateException: crash on purpose"));
	}
}
