// Stand-in for the llc.ufwa library (not served by any registry): a log4j appender that writes to
// android.util.Log under one tag, written from this project's callers.
package llc.ufwa.logging;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class LogcatAppender extends AppenderSkeleton {

	private final String tag;

	public LogcatAppender(String tag) {
		this.tag = tag;
	}

	/**
	 * ERROR and FATAL go to Log.e, WARN to Log.w, INFO to Log.i, DEBUG to Log.d and anything lower to
	 * Log.v, each with the event's throwable.
	 */
	@Override
	protected void append(LoggingEvent event) {
		String message = event.getRenderedMessage();
		ThrowableInformation info = event.getThrowableInformation();
		Throwable throwable = info == null ? null : info.getThrowable();
		int level = event.getLevel().toInt();
		if (level >= Level.ERROR_INT) {
			Log.e(tag, message, throwable);
		} else if (level >= Level.WARN_INT) {
			Log.w(tag, message, throwable);
		} else if (level >= Level.INFO_INT) {
			Log.i(tag, message, throwable);
		} else if (level >= Level.DEBUG_INT) {
			Log.d(tag, message, throwable);
		} else {
			Log.v(tag, message, throwable);
		}
	}

	@Override
	public void close() {
		closed = true;
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}

}
