/*
 * Drives whole scans of MainActivity under Robolectric through StartApp, with shadows that fake
 * the face check and the microphone. A scan must show a miss message for the first three failures
 * and a colour-coded verdict on the fourth. An interstitial restart must follow once 45 seconds
 * have passed since the last ad, and the background photo check must survive a pause.
 */
package com.galvivik.cameraliedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.FaceDetector;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galvivik.cameraliedetector.camera.EstadoCamara;
import com.galvivik.cameraliedetector.utils.Constants;
import com.galvivik.cameraliedetector.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** A photo with one face in it. */
    @Implements(FaceDetector.class)
    public static class OneFace {
        /**
         * Every detection reports one face whatever the bitmap, so scans pass the face check and
         * reach the voice check.
         */
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            return 1;
        }
    }

    /** A microphone that hears only a whisper. */
    @Implements(MediaRecorder.class)
    public static class Whisper extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // The voice test expects a fixed peak of 100 to count as no voice.
            return 100;
        }
    }

    @Before
    public void setUp() {
        EstadoCamara.camaraSeleccionada = null;
        // Every sound gets a length of 100 ms and no preparation delay, so playback ends as the
        // looper advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Stamps the last interstitial as just shown, so Start scans in place without the interstitial
     * restart.
     */
    private static void adShownNow() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(Constants.PREF_AD_SHOWN_AT, System.currentTimeMillis()).commit();
    }

    private static String result(ActivityController<MainActivity> controller) {
        return ((TextView) controller.get().findViewById(R.id.txtScanResult)).getText().toString();
    }

    private static void assertThreeMissesThenVerdict(int miss) throws InterruptedException {
        adShownNow();
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity activity = controller.get();
        for (int i = 0; i < 3; i++) {
            // Getting the same controller back shows that no restart happened, and the returned
            // buttons show that the scan finished.
            assertEquals(controller, StartApp.scan(controller));
            assertEquals(activity.getString(miss), result(controller));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.lyButtons).getVisibility());
        }

        // The fourth scan must give one of the verdict phrases, and the upper layout's background
        // must be that verdict's colour.
        StartApp.scan(controller);

        int color = verdictColor(activity, result(controller));
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.lyMainUp).getBackground();
        assertEquals(activity.getResources().getColor(color), background.getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyButtons).getVisibility());
    }

    /**
     * Looks the text up in the false, not-sure and true phrase tables, in that order, and returns
     * the colour of the first table that holds it; text found in no table fails the test.
     */
    private static int verdictColor(MainActivity activity, String text) {
        int[][] phrases = {Utils.falses, Utils.notSures, Utils.trues};
        int[] colors = {R.color.false_color, R.color.not_sure_color, R.color.true_color};
        for (int i = 0; i < phrases.length; i++) {
            for (int phrase : phrases[i]) {
                if (activity.getString(phrase).equals(text)) {
                    return colors[i];
                }
            }
        }
        throw new AssertionError("no verdict: " + text);
    }

    @Test
    public void noFaceThreeTimesThenAVerdict() throws Exception {
        assertThreeMissesThenVerdict(R.string.no_face);
    }

    @Test
    @Config(shadows = {OneFace.class, Whisper.class})
    public void noVoiceThreeTimesThenAVerdict() throws Exception {
        assertThreeMissesThenVerdict(R.string.no_voice);
    }

    @Test
    public void interstitialShowsOnALaterStartAfter45Seconds() {
        ActivityController<MainActivity> controller = StartApp.launch();
        MainActivity activity = controller.get();
        // A first Start must scan in place, which hides the buttons, and leave an interstitial
        // loaded; the stub marks it loaded at once.
        activity.onClickStart(null);
        assertTrue(activity.mInterstitial.isLoaded());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lyButtons).getVisibility());
        // 46 s back is just past the 45 s limit.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong(Constants.PREF_AD_SHOWN_AT, System.currentTimeMillis() - 46000).commit();

        // Now Start must close the screen and restart it with start=true, and the restarted screen
        // must begin scanning at once, with the covers gone and a scan task set.
        activity.onClickStart(null);

        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("start", false));
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, restart).setup();
        MainActivity scanning = restarted.get();
        assertEquals(View.GONE, scanning.findViewById(R.id.coverLeft).getVisibility());
        assertNotNull(scanning.taskScaneo);

        // A Start on the restarted screen must neither finish it nor start another activity, and a
        // pause and resume must leave the counter hidden.
        scanning.onClickStart(null);

        assertFalse(scanning.isFinishing());
        assertNull(shadowOf(scanning).getNextStartedActivity());
        restarted.pause().resume();
        assertEquals(View.INVISIBLE, scanning.findViewById(R.id.txtCounter).getVisibility());
        restarted.pause();
    }

    @Test
    public void leavingWhileThePhotoIsCheckedDoesNotCrash() {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the test decides when each background
        // step happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<MainActivity> controller = StartApp.launch();
        controller.get().findViewById(R.id.btnStart).performClick();
        // Polls up to 100 times, each with 100 ms of looper time, until the photo check is queued.
        for (int i = 0; i < 100 && background.isEmpty(); i++) {
            StartApp.idle(100);
        }
        background.remove(0).run();
        StartApp.idle(0);
        assertEquals(1, background.size());

        // The screen pauses while the second task is still pending; its result must still arrive
        // without a crash and show the no-face message.
        controller.pause();
        background.remove(0).run();
        StartApp.idle(0);

        assertEquals(controller.get().getString(R.string.no_face), result(controller));
    }

    @Test
    public void notificationOpensTheStorePageAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("lanzoMarket", "1");

        // Set up with the lanzoMarket extra, the screen must open the store page for the app's own
        // package and then finish itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.market_google_url) + "com.galvivik.cameraliedetector",
                store.getDataString());
        assertTrue(activity.isFinishing());
    }
}
