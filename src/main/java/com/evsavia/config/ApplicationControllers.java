/*
 * Exposes a single services controller whose type parameter callers do not know.
 */
package com.evsavia.config;

import llc.ufwa.activities.newinjecting.NewInjectableController;

public interface ApplicationControllers {
    public NewInjectableController<?> getServicesController();
}
