/*
 * Robolectric tests of MainActivity's main screen, each launching it through StartApp so the
 * covers are gone before anything is checked. They cover the banner and preview, the camera switch
 * with one or two registered cameras, the first-launch welcome, the stored sound toggle and the
 * remove-ads preference. The chosen camera lives in the static EstadoCamara.camaraSeleccionada,
 * which is reset before every test.
 */
package com.galvivik.cameraliedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvivik.cameraliedetector.camera.CameraPreview;
import com.galvivik.cameraliedetector.camera.EstadoCamara;
import com.galvivik.cameraliedetector.utils.Constants;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Robolectric resets the application and its preferences between tests but not static fields,
     * so without this reset a camera chosen in one test would carry into the next.
     */
    @Before
    public void noCameraChosen() {
        EstadoCamara.camaraSeleccionada = null;
    }

    private static MainActivity start() {
        return StartApp.launch().get();
    }

    /**
     * Registers ids 0 and 1 with Robolectric's ShadowCamera as a back and a front camera; it must
     * run before the launch so the activity sees two cameras when it decides on the switch button.
     */
    private static void addTwoCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * With no cameras added, the switch button must be GONE and the back camera chosen.
     */
    @Test
    public void mainScreenShowsBannerAndPreviewAndUncovers() {
        MainActivity activity = start();

        assertTrue(((ViewGroup) activity.findViewById(R.id.Anuncio)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) activity.findViewById(R.id.FrmLytCamera)).getChildAt(0) instanceof CameraPreview);
        assertEquals(View.GONE, activity.findViewById(R.id.coverLeft).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.coverRigth).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ImgBtnChangeCamera).getVisibility());
        assertEquals("CAMERA_FACING_BACK", EstadoCamara.camaraSeleccionada);
    }

    @Test
    public void pausingAndResumingKeepsOnePreview() {
        ActivityController<MainActivity> controller = StartApp.launch();

        // Two full pause and resume cycles must leave exactly one child in the camera frame, so a
        // resume may not stack a second preview on the first.
        controller.pause().resume().pause().resume();

        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.FrmLytCamera)).getChildCount());
    }

    @Test
    public void changeCameraButtonShowsWithTwoCamerasAndTogglesThem() {
        addTwoCameras();
        MainActivity activity = start();
        View change = activity.findViewById(R.id.ImgBtnChangeCamera);
        assertEquals(View.VISIBLE, change.getVisibility());

        // A switch must store the front camera and restart MainActivity; the screen built from
        // that intent reads the static choice, and a second click flips it back to the back
        // camera.
        change.performClick();

        assertEquals("CAMERA_FACING_FRONT", EstadoCamara.camaraSeleccionada);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        restarted.findViewById(R.id.ImgBtnChangeCamera).performClick();
        assertEquals("CAMERA_FACING_BACK", EstadoCamara.camaraSeleccionada);
    }

    @Test
    public void welcomeShowsOnTheFirstStartOnly() {
        MainActivity first = start();
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("welcome_dialog_fragment"));

        // The second start in the same test shares the preferences written by the first, so the
        // welcome must stay hidden.
        MainActivity second = start();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("welcome_dialog_fragment"));
    }

    @Test
    public void speakerFlipsTheIconAndTheStoredSetting() {
        MainActivity activity = start();
        ImageView speaker = activity.findViewById(R.id.imgSpeaker);
        assertEquals(R.drawable.speak_on, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        speaker.performClick();

        assertEquals(R.drawable.speak_off, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sound_on", true));
        // A fresh start must read the stored false setting and show the off icon from the outset.
        ImageView again = start().findViewById(R.id.imgSpeaker);
        assertEquals(R.drawable.speak_off, shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void removedAdsLeaveTheBannerOut() {
        // Written before the launch because the banner decision is expected at start-up; commit()
        // makes the write synchronous.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.PREF_REMOVE_ADS, true).commit();

        MainActivity activity = start();

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.Anuncio)).getChildCount());
        assertFalse(activity.isFinishing());
        assertTrue(((ViewGroup) activity.findViewById(R.id.FrmLytCamera)).getChildAt(0) instanceof CameraPreview);
    }
}
