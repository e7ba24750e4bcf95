/*
 * Declares the settings an app supplies to shared code: server names and paths, service and map
 * URLs, database names and path, data version, a default location as an int, and an
 * analytics-disable flag.
 */
package com.evsavia.config;

public interface ApplicationConstants {

    public String getRegionsURL();

    public String getVersionURL();

    public String getZenbevexServerName();

    public String getServerName();

    public String getServerPath();

    public String getShowCarURL();

    public String getServicesURL();

    public String getDocImagesPath();

    public String[] getDBNames();

    public String getSQLDBPath();

    public String getDataVersion();

    public String getCampusesPath();

    public int getDefaultLocation();

    public boolean getAnalyticsDisable();

}
