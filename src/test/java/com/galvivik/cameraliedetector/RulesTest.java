/*
 * Tests Common's store, share and service helpers and Utils' scan allowance. The allowance lives
 * in default shared preferences as a remaining count under SCANNING_LEFT and an anchor time under
 * DATE_LAST_SCAN. Scans refill by one for each full three hours since the anchor, up to five, and
 * spending from a full allowance sets the anchor.
 */
package com.galvivik.cameraliedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvivik.cameraliedetector.utils.Common;
import com.galvivik.cameraliedetector.utils.Constants;
import com.galvivik.cameraliedetector.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Takes and removes the next intent the application started, so successive calls check the
     * intents in order; if no intent is left, the getAction call throws a NullPointerException.
     */
    private String viewed() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void storeAndShareCallsStartTheirIntents() {
        Common.rate(app);
        assertEquals(app.getString(R.string.market_google_url) + app.getPackageName(), viewed());
        Common.moreApps(app);
        assertEquals(app.getString(R.string.developer_google), viewed());
        Common.launchMaketPro(app);
        assertEquals(app.getString(R.string.market_google_url) + app.getString(R.string.package_app_pro), viewed());

        // share sets no NEW_TASK flag: it is called from a screen.
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        Common.share(screen);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains(app.getString(R.string.web_google_url) + app.getPackageName()));
    }

    @Test
    public void serviceIsRunningOnlyWhenListed() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyApplication.class);
        // The ActivityManager shadow then reports this single entry, named for MyApplication, so
        // only that class counts as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        assertTrue(Common.isMyServiceRunning(app, MyApplication.class));
        assertFalse(Common.isMyServiceRunning(app, MainActivity.class));
    }

    /**
     * Sets the remaining count and an anchor that lies ago milliseconds back, then reads the
     * allowance, which may refill and move the anchor.
     */
    private int scansLeftAfter(int left, long ago) {
        prefs.edit().putInt(Constants.SCANNING_LEFT, left)
                .putLong(Constants.DATE_LAST_SCAN, System.currentTimeMillis() - ago).commit();
        return Utils.getScansLeft(app);
    }

    @Test
    public void scansRefillByTiersUpToFive() {
        // Empty preferences count as a full allowance of five.
        assertEquals(5, Utils.getScansLeft(app));
        assertEquals(1, scansLeftAfter(1, 2 * HOUR));
        // The extra minute keeps each case past its three-hour boundary despite the time between
        // the write and the read. 1 left plus one tier at 3 h gives 2, and so on up to 1 plus four
        // tiers at 12 h giving 5; 4 plus three tiers caps at 5, as does 0 plus five.
        assertEquals(2, scansLeftAfter(1, 3 * HOUR + 60000));
        assertEquals(3, scansLeftAfter(1, 6 * HOUR + 60000));
        assertEquals(4, scansLeftAfter(1, 9 * HOUR + 60000));
        assertEquals(5, scansLeftAfter(1, 12 * HOUR + 60000));
        assertEquals(5, scansLeftAfter(4, 9 * HOUR + 60000));
        assertEquals(5, scansLeftAfter(0, 15 * HOUR + 60000));
        // The anchor moves on by the tier that was paid out.
        long anchor = System.currentTimeMillis() - 4 * HOUR;
        prefs.edit().putInt(Constants.SCANNING_LEFT, 2).putLong(Constants.DATE_LAST_SCAN, anchor).commit();
        // An anchor four hours back pays one three-hour tier, so 2 + 1 = 3, and the anchor
        // advances by exactly 3 h, keeping the spare hour toward the next scan.
        assertEquals(3, Utils.getScansLeft(app));
        assertEquals(anchor + 3 * HOUR, prefs.getLong(Constants.DATE_LAST_SCAN, 0));
    }

    @Test
    public void spendingAScanStampsTheTimeOnlyFromFull() {
        Utils.setMenusScanLeft(app);
        long stamped = prefs.getLong(Constants.DATE_LAST_SCAN, 0);
        // Spending from five stamps the anchor to now and leaves four.
        assertTrue(System.currentTimeMillis() - stamped < 5000);
        assertEquals("4", Utils.getLifesCounterString(app));

        // With the anchor moved one hour back, spending again from four lowers the count but keeps
        // that anchor, so the running refill is not restarted.
        prefs.edit().putLong(Constants.DATE_LAST_SCAN, stamped - HOUR).commit();
        Utils.setMenusScanLeft(app);
        assertEquals(3, prefs.getInt(Constants.SCANNING_LEFT, 0));
        assertEquals(stamped - HOUR, prefs.getLong(Constants.DATE_LAST_SCAN, 0));

        // The next life comes three hours after the anchor minus the hour already gone, about two
        // hours, with five seconds allowed for test time; a null context gives 0.
        long left = Utils.timeToNextLife(app);
        assertTrue(left <= 2 * HOUR && left > 2 * HOUR - 5000);
        assertEquals(0L, (long) Utils.timeToNextLife(null));
    }
}
