/*
 * Supplies providers for the current region ID and hospital ID as strings.
 */
package com.evsavia.config;

import llc.ufwa.data.resource.provider.ResourceProvider;

public interface ApplicationState {
    public ResourceProvider<String> getCurrentRegionProvider();

    public ResourceProvider<String> getCurrentHospitalProvider();
}
