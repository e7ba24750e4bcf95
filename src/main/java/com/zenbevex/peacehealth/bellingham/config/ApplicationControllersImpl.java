/*
 * Controller set for this app; its constructor takes context, executor, DAO and loaders but keeps
 * none of them.
 */
package com.zenbevex.peacehealth.bellingham.config;

import android.content.Context;

import com.evsavia.config.ApplicationControllers;
import com.evsavia.config.ApplicationLoaders;
import com.evsavia.data.dao.HealthDAO;

import java.util.concurrent.ExecutorService;

import llc.ufwa.activities.newinjecting.NewInjectableController;

public class ApplicationControllersImpl implements ApplicationControllers {
	
	public ApplicationControllersImpl(Context context, ExecutorService bulkThreads, HealthDAO healthDAO, ApplicationLoaders loaders) {
		
	}
	
	/**
	 * Throws RuntimeException, so any caller that asks for the services controller fails here.
	 */
	@Override
	public NewInjectableController<?> getServicesController() {
		throw new RuntimeException("not supported yet");
	}
	
}
