/*
 * Server names, data version and paths for shared code. Most URLs are built by chaining
 * getServerName, getDataVersion and getServerPath, so changing one of those moves every URL
 * derived from them.
 */
package com.zenbevex.peacehealth.bellingham.config;

import com.evsavia.config.ApplicationConstants;

public class PeaceHealthConstants implements ApplicationConstants {

	@Override
	public String getServerName() {
		return "websvc.vendor.example";		
	}

	@Override
	public String getZenbevexServerName() {
		return "vendor.example";
	}

	@Override
	public String getDataVersion() {
		return "v2/";
	}

	@Override
	public String[] getDBNames() {
		return new String[] {"doctors.db", "locations.db"};
	}

	@Override
	public int getDefaultLocation() {
		return 8;
	}

	@Override
	public String getServerPath() {
		return getServerName() + "/apps/client/" + getDataVersion();
	}

	/**
	 * Ends with database= so a database name must be appended before use.
	 */
	@Override
	public String getVersionURL() {
		return getSQLDBPath() + "version.php?request=version&database=";
	}

	@Override
	public String getDocImagesPath() {
		return getServerPath() + "docimages/";
	}

	@Override
	public String getSQLDBPath() {
		return "http://" + getServerPath() + "sqldb/";
	}

	@Override
	public String getCampusesPath() {
		return "http://" + getServerPath() + "campuses/";
	}

	@Override
	public String getShowCarURL() {
		return "http://" + getServerPath() + "ShowMyCar.php";
	}

	@Override
	public boolean getAnalyticsDisable() {
		return false;
	}


	@Override
	public String getRegionsURL() {
		return "http://" + getServerPath() + "Regions.php";
	}

	/**
	 * Not built from getServerName, so changing the server name leaves this URL unchanged.
	 */
	@Override
	public String getServicesURL() {
		return "http://staging.vendor.example/uhs/homenav.php";
	}	
}
