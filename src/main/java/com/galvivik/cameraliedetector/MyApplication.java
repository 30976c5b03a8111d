/*
 * Runs process-wide setup at app start and hands out Google Analytics trackers. onCreate
 * initialises the more-apps library with ID_APP, stores the launch class, push text and push title
 * in default preferences, and then starts the notification service. getTracker creates trackers
 * lazily and caches them in mTrackers, so all callers share one tracker per key.
 */
package com.galvivik.cameraliedetector;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvivik.cameraliedetector.utils.Constants;
import com.galvivik.moreappslib.UtilsMoreApps;
import com.galvivik.notificationlib.SetService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {

    public static final String ID_APP = "10";


    @Override
    public void onCreate() {
        super.onCreate();

        UtilsMoreApps.initializeParse(this, ID_APP);

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        settings.edit()
                .putString(Constants.PREF_ClASS_TO_LAUNCH, ".Carga")
                .apply();
        settings.edit()
                .putString(Constants.PREF_PUSH_TEXT, getString(R.string.push_text))
                .apply();
        settings.edit()
                .putString(Constants.PREF_PUSH_TITLE, getString(R.string.app_name))
                .apply();

        SetService.SetService(this,2);

        //Precarga la clase AsyncTask
        try {
            // Any failure to load the class is ignored, so startup still completes.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {}
    }


    /* INICIO CODIGO Analytics */

    public enum TrackerName {
        TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that concurrent first calls cannot each create and store a separate tracker
     * for the same key. With a single enum constant, the map holds at most one entry.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(getString(R.string.ga_trackingId));
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /* FIN CODIGO Analytics */
}
