/*
 * Groups what an app needs at runtime: controllers and image loaders, the HealthDAO, a hospital
 * provider, a doctor data source, the app's constants and an analytics manager.
 */
package com.evsavia.config;

import com.evsavia.data.Hospital;
import com.evsavia.data.dao.HealthDAO;
import com.evsavia.data.datasource.DoctorDataSource;
import com.evsavia.utilities.AnalyticsManager;

import llc.ufwa.data.resource.provider.ResourceProvider;

public interface HealthConfiguration {

    // Controllers & loaders


    public ApplicationControllers getControllers();

    public ApplicationLoaders getLoaders();


    // Health data providers

    public HealthDAO getHealthDAO();

    public ResourceProvider<Hospital> getEvergreenHospitalProvider();

    public DoctorDataSource getDoctorDataSource();


    // Application state data

    public ApplicationConstants getConstants();

    public AnalyticsManager getAnalyticsManager();


}
