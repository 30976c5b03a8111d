/*
 * Checks MyApplication's start-up work and the analytics path under Robolectric, which creates the
 * app's application object before each test runs.
 */
package com.galvivik.cameraliedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvivik.cameraliedetector.utils.Analytics;
import com.galvivik.cameraliedetector.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRewritesTheNotificationPrefs() {
        // No setup is done: the application's creation before the test must already have stored
        // the launch class, push text and push title.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        assertEquals(".Carga", prefs.getString(Constants.PREF_ClASS_TO_LAUNCH, null));
        assertEquals(app.getString(R.string.push_text), prefs.getString(Constants.PREF_PUSH_TEXT, null));
        assertEquals(app.getString(R.string.app_name), prefs.getString(Constants.PREF_PUSH_TITLE, null));
    }

    @Test
    public void eventsGoThroughTheScreenViewsTracker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Analytics.trackEvent(activity, "Scan", "Start", "button", null);

        // Hits are read back from the log under the tag Tracker, and the last one is the event
        // just sent.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        String event = hits.get(hits.size() - 1).msg;
        // The screen name set by MainActivity's screen view rides on the event: one tracker.
        assertTrue(event, event.contains("&cd=MainActivity"));
        // A null value must go out as ev=0, beside the category and the action.
        assertTrue(event, event.contains("&ec=Scan") && event.contains("&ea=Start") && event.contains("&ev=0"));
        assertTrue(event, event.contains("&tid=" + activity.getString(R.string.ga_trackingId)));
    }
}
