/*
 * Holds an application context and an executor for geofence work, and exposes entry points for
 * adding enter and exit fences for a hospital.
 */
package com.evsavia.services.geofence;

import android.content.Context;

import com.evsavia.data.Hospital;

import java.util.concurrent.Executor;

import llc.ufwa.data.resource.provider.ResourceProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeoFenceController {

	/**
	 * Executor supplied by the caller for background geofence work.
	 */
	private final Executor bulk;
	private final Context context;
	private static final Logger logger = LoggerFactory.getLogger(GeoFenceController.class);

	public GeoFenceController(Context applicationContext, ResourceProvider<Hospital> emersonHospitalProvider, Executor bulk) {
		this.bulk = bulk;
		this.context = applicationContext;
	}

	public void addEnterFences(final Hospital emersonHospital) {
	}

	public void addExitFences(final Hospital emersonHospital) {
	}
}
