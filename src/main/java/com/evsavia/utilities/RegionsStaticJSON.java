/*
 * Holds one app-wide JSON object in a public static field, null until something assigns it.
 */
package com.evsavia.utilities;

import org.json.JSONObject;

public class RegionsStaticJSON {
    public static JSONObject regionsJson = null;
}
