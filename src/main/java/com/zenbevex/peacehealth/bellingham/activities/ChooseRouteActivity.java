/*
 * Route-choosing screen that plugs this app into a shared base activity: it gives the base the
 * app-wide configuration and a fresh mapping of screen roles to this app's activity classes.
 */
package com.zenbevex.peacehealth.bellingham.activities;

import com.evsavia.ActivityClasses;
import com.evsavia.config.HealthConfiguration;
import com.evsavia.routing.BaseChooseRouteActivity;
import com.zenbevex.peacehealth.bellingham.MyApplication;
import com.zenbevex.peacehealth.bellingham.config.PeaceHealthActivityClasses;

public class ChooseRouteActivity extends BaseChooseRouteActivity {

	@Override
	public HealthConfiguration getConfiguration() {
		return MyApplication.getConfiguration();
	}

	@Override
	public ActivityClasses getActivityClasses() {
		return new PeaceHealthActivityClasses();
	}
	
}
