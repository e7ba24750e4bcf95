/*
 * Declares getters through which an app reports the concrete class for each of its screens; the
 * first five are bounded to Activity subclasses, while the rest return any Class.
 */
package com.evsavia;

import android.app.Activity;

public interface ActivityClasses {

    public Class<? extends Activity> getHomeClass();
    public Class<? extends Activity> getFavoritesActivityClass();
    public Class<? extends Activity> getSettingsActivityClass();
    public Class<? extends Activity> getHelpActivityClass();
    public Class<? extends Activity> getGenericListActivityClass();

    /**
     * These return unbounded Class types, so nothing at compile time checks that they are Activity
     * classes.
     */
    public Class<?> getRouteMapActivity();
    public Class<?> getWebMapActivity();
    public Class<?> getChooseRouteActivityClass();

    public Class<?> getGeofenceEnterNotificationActivity();
    public Class<?> getGeofenceExitNotificationActivity();

    public Class<?> getLabDetailsActivityClass();
    public Class<?> getDoctorDetailsActivityClass();

}
