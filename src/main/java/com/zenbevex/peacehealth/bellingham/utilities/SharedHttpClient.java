/*
 * Lazily creates one AndroidHttpClient, the first time it is requested, and hands that same client
 * to every caller.
 */
package com.zenbevex.peacehealth.bellingham.utilities;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.HttpClient;

// Singleton for sharing a single HttpClient instance.

public class SharedHttpClient 
{
    private static AndroidHttpClient instance = null;
    
    private SharedHttpClient() { }    
    
    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        throw new CloneNotSupportedException();
    }
    
    /**
     * Because the method is synchronized, concurrent first calls cannot each create a client.
     */
    public synchronized static HttpClient getInstance() 
    {
        if (instance == null) 
        {            
            instance = AndroidHttpClient.newInstance("my-http-agent-string");
        }
        return instance;
    }     
}
