/*
 * Stand-in for Google Analytics' tracker: it joins its tracking id and screen name to each hit
 * and logs the hit under the tag "Tracker" instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final Map<String, String> params = new TreeMap<String, String>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        // Only the tracking id and screen name join the hit here, while the real tracker also adds
        // fields such as the client id.
        Map<String, String> sent = new TreeMap<String, String>(params);
        sent.putAll(hit);
        Log.i("Tracker", "hit " + sent);
    }
}
