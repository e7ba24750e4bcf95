package com.zenbevex.peacehealth.bellingham;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 22: the app's log reaches the socket appender's host and logcat; fatal errors are logged. */
public class LoggingTest extends AppTestSupport {

	@Test
	public void logEventsReachSocketLogcatAndFatalHandler() throws Exception {
		goOffline();
		launch();
		click(DialogInterface.BUTTON_POSITIVE);
		// Startup logs through slf4j while it installs the bundled regions.
		waitFor(() -> socketLog.contains("Warning: No network available!"));
		assertTrue(logcatHas("Warning: No network available!"));

		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (RuntimeException chained) {
			// The previous handler, if any, gets the error after it is logged.
		}
		waitFor(() -> socketLog.contains("FATAL ERROR:"));
		assertTrue(logcatHas("FATAL ERROR:"));
	}

	private static boolean logcatHas(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HEALTH")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
