/*
 * Stand-in for the maker's notification library, whose service can't be had here: it records
 * the request to start the service and schedules nothing.
 */
package com.galvivik.notificationlib;

import android.content.Context;
import android.util.Log;

public class SetService {

    public static void SetService(Context context, int type) {
        Log.i("SetService", "notification service requested, type " + type);
    }
}
