// Stand-in for the llc.ufwa library (not served by any registry): an Application base class that
// records when the subclass flags its set-up as done, written from this project's callers.
package llc.ufwa.activities.injecting;

import android.app.Application;

public class InitilizationAwareApplication extends Application {

	private volatile boolean initialized;

	/**
	 * Records that the application's set-up is complete. Calling it again changes nothing.
	 */
	protected void flagInitialized() {
		initialized = true;
	}

}
