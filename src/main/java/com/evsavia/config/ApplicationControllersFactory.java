/*
 * Builds an app's controllers from a context, a shared thread pool, the HealthDAO and the image
 * loaders.
 */
package com.evsavia.config;

import android.content.Context;

import com.evsavia.data.dao.HealthDAO;

import java.util.concurrent.ExecutorService;

public interface ApplicationControllersFactory {
    public ApplicationControllers createControllers(Context context, ExecutorService threadPool, HealthDAO DAO,
            ApplicationLoadersImpl loaders);
}
