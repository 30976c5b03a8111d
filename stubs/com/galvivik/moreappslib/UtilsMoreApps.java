/*
 * Stand-in for the maker's more-apps library, whose backend can't be had here: it records the
 * app id that the app starts it with and contacts nothing.
 */
package com.galvivik.moreappslib;

import android.content.Context;
import android.util.Log;

public class UtilsMoreApps {

    public static void initializeParse(Context context, String appId) {
        Log.i("UtilsMoreApps", "initialized for app " + appId);
    }
}
