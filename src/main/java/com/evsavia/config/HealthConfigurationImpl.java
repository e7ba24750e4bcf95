/*
 * Wires up an app's shared objects once, in the constructor. A 50-thread pool is shared by the
 * image loaders, the controllers and the geofence controller, and one HealthDAO built from the
 * server URL feeds both the controllers and the hospital provider. The hospital provider combines
 * that DAO with the region and hospital ID providers from the given ApplicationState. The getters
 * only return what the constructor built.
 */
package com.evsavia.config;

import android.content.Context;

import com.evsavia.data.Hospital;
import com.evsavia.data.dao.HealthDAO;
import com.evsavia.data.dao.HealthDAOImpl;
import com.evsavia.data.datasource.DoctorDataSource;
import com.evsavia.services.geofence.GeoFenceController;
import com.evsavia.utilities.AnalyticsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import llc.ufwa.data.resource.provider.ResourceProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthConfigurationImpl implements HealthConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(HealthConfigurationImpl.class);

    private final ApplicationControllers controllers;
    private final ApplicationLoadersImpl loaders;
    private final HealthDAOImpl healthDAO;
    private final ResourceProvider<Hospital> emersonHospitalProvider;
    private final DoctorDataSource doctorDataSource;
    private final ApplicationConstants constants;
    /**
     * Not final, unlike the other fields, though only the constructor assigns it.
     */
    private AnalyticsManager analyticsManager;

    /**
     * Null when geofencing is turned off; no getter exposes it.
     */
    private final GeoFenceController geoFenceController;


    /**
     * Same as the full constructor with geofencing turned on.
     */
    public HealthConfigurationImpl(Context context,
                                   String healthServerBaseURL,
                                   ApplicationState state,
                                   ApplicationControllersFactory controllersFactory,
                                   ApplicationConstants constants,
                                   String flurryApiKey) {
        this(context, healthServerBaseURL, state, controllersFactory, constants, flurryApiKey, true);
    }


    public HealthConfigurationImpl(Context context,
                                   String healthServerBaseURL,
                                   ApplicationState state,
                                   ApplicationControllersFactory controllersFactory,
                                   ApplicationConstants constants,
                                   String flurryApiKey,
                                   boolean geofenceEnabled) {
        this.constants = constants;

        // Created per instance, so each configuration object owns its own pool.
        ExecutorService bulkThreads = Executors.newFixedThreadPool(50);

        healthDAO = new HealthDAOImpl(healthServerBaseURL);

        loaders = new ApplicationLoadersImpl(context, bulkThreads);

        // Built after the DAO and loaders because the factory receives both.
        controllers = controllersFactory.createControllers(context, bulkThreads, healthDAO, loaders);

        // The ID providers are fetched from state once here and kept by reference inside the
        // hospital provider.
        emersonHospitalProvider = new CurrentHospitalResourceProvider(healthDAO,
                state.getCurrentRegionProvider(),
                state.getCurrentHospitalProvider());

        if (geofenceEnabled) {
            // Receives the hospital provider and the shared pool.
            geoFenceController = new GeoFenceController(context, emersonHospitalProvider, bulkThreads);
        } else {
            geoFenceController = null;
        }

        doctorDataSource = new DoctorDataSource(context, constants.getDocImagesPath());

        // The API key passed in is used only here.
        analyticsManager = new AnalyticsManager(context, flurryApiKey);

    }

    @Override
    public ApplicationControllers getControllers() {
        return controllers;
    }

    @Override
    public ApplicationLoaders getLoaders() {
        return loaders;
    }

    @Override
    public HealthDAO getHealthDAO() {
        return healthDAO;
    }

    /**
     * Returns the CurrentHospitalResourceProvider built in the constructor, which caches its first
     * match.
     */
    @Override
    public ResourceProvider<Hospital> getEvergreenHospitalProvider() {
        return emersonHospitalProvider;
    }

    @Override
    public DoctorDataSource getDoctorDataSource() {
        return doctorDataSource;
    }

    @Override
    public ApplicationConstants getConstants() {
        return constants;
    }

    @Override
    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

}
