/*
 * Sends screen views and events to Google Analytics through the tracker cached by MyApplication.
 * The activity passed in must belong to that Application subclass, or the cast fails. It also
 * holds string constants for event actions, categories and table or field names.
 */
package com.galvivik.cameraliedetector.utils;

import android.app.Activity;

import com.galvivik.cameraliedetector.MyApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

	/* INICIO CODIGO Analytics */
	
	/** Tracks a screen view for Google Analytics. */
	public static void trackScreenVisit(Activity activity, String pantalla) {
		Tracker tracker = ((MyApplication) activity.getApplication()).getTracker(
                MyApplication.TrackerName.TRACKER);

		// The screen name stays set on the shared tracker, so later hits from any caller carry it
		// until another screen is tracked.
		tracker.setScreenName(pantalla);

        // Send a screen view.
        tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Tracks a particular event for Google Analytics.
	 */
	public static void trackEvent (Activity activity, String category, String action, String label, Long value){
		// A null value is sent as 0, since the event builder takes a primitive long.
		if(value == null){
			value = 0L;
		}
		Tracker t = ((MyApplication)activity.getApplication()).getTracker(
                                                        MyApplication.TrackerName.TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory(category)
		    .setAction(action)
		    .setLabel(label)
		    .setValue(value)
		    .build());
	}
	
	/* FIN CODIGO Analytics */
	
	public final static String A_GET_DATA = "Get data";
	public final static String A_PARSEO = "Parseo";
	
	public final static String C_OTHER_ERROR = "Other ERROR";
	public final static String C_PARSE_ERROR = "Parse ERROR";
	
	
	public final static String PARSE_TABLE_Notification = "Notification";
    public final static String PARSE_TABLE_Comment = "Comment";
    public final static String PARSE_TABLE_Follow = "Follow";
    public static final String PARSE_TABLE_Hashtag = "Hashtag";
    public static final String PARSE_commentsCount = "commentsCount";
}
