/*
 * Supplies a constructor and activity start and stop hooks that take their arguments and do
 * nothing.
 */
package com.evsavia.utilities;

import android.app.Activity;
import android.content.Context;

public class AnalyticsManager
	{
		public AnalyticsManager(Context c, String flurryKey)
			{ 
			}
		public void onStarted(Activity activity) 
			{
			}
		public void onStopped(Activity activity)
			{
			}
	}
