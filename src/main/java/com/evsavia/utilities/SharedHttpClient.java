/*
 * Keeps one Android HTTP client for all callers, created on the first request.
 */
package com.evsavia.utilities;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.HttpClient;

/**
 * Lazily created HttpClient shared by the whole app.
 */
public class SharedHttpClient {

    private SharedHttpClient() { }

    private static AndroidHttpClient instance = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Synchronized so that threads racing on the first call still create only one client; every
     * later call returns that same one.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {

            instance = AndroidHttpClient.newInstance("my-http-agent-string");

        }

        return instance;

    }
}
