package com.zenbevex.peacehealth.bellingham.utilities;

import android.app.Activity;

import com.zenbevex.peacehealth.bellingham.MyApplication;

/**
 * Base of every bellingham screen: reports the start and stop of each screen to the
 * configuration's AnalyticsManager, as the routing screens do.
 */
public class AnalyticsActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getConfiguration().getAnalyticsManager().onStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.getConfiguration().getAnalyticsManager().onStopped(this);
	}
}
