/*
 * Factory the shared configuration calls to build this app's controllers; it passes context,
 * executor, DAO and loaders straight to a new ApplicationControllersImpl.
 */
package com.zenbevex.peacehealth.bellingham.config;

import android.content.Context;

import com.evsavia.config.ApplicationControllers;
import com.evsavia.config.ApplicationControllersFactory;
import com.evsavia.config.ApplicationLoadersImpl;
import com.evsavia.data.dao.HealthDAO;

import java.util.concurrent.ExecutorService;

public class ApplicationControllersFactoryImpl implements ApplicationControllersFactory {
	
	/**
	 * Holds no state, so each createControllers call yields an independent controller set.
	 */
	public ApplicationControllersFactoryImpl() {
	}
	
	@Override
	public ApplicationControllers createControllers(Context context,
			ExecutorService bulkThreads, HealthDAO healthDAO,
			ApplicationLoadersImpl loaders) {
		return new ApplicationControllersImpl(context, bulkThreads, healthDAO, loaders);
	}	

}
