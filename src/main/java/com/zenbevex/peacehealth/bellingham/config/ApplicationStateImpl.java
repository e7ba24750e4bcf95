/*
 * Supplies the current region and hospital IDs to the shared framework as string resource
 * providers, both returning the fixed ID "1".
 */
package com.zenbevex.peacehealth.bellingham.config;

import com.evsavia.config.ApplicationState;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.provider.DefaultResourceProvider;
import llc.ufwa.data.resource.provider.ResourceProvider;

public class ApplicationStateImpl implements ApplicationState {
	
	/**
	 * Built once per instance, so each getter call returns the same provider object rather than a
	 * new one.
	 */
	private final ResourceProvider<String> currentRegionProvider =  new DefaultResourceProvider<String>() {
		
		@Override
		public String provide() throws ResourceException {
			return "1";
		}
	};
	
	private final ResourceProvider<String> currentHospitalProvider =  new DefaultResourceProvider<String>() {
		
		@Override
		public String provide() throws ResourceException {
			return "1";
		}
	};

	@Override
	public ResourceProvider<String> getCurrentRegionProvider() {
		return currentRegionProvider;
	}

	@Override
	public ResourceProvider<String> getCurrentHospitalProvider() {
		return currentHospitalProvider;
	}

}
