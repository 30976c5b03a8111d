/*
 * Runs the app under Robolectric from a plain main method, and also serves as the helper the other
 * tests use to launch MainActivity, press Start, follow the screen's self-restart and advance the
 * main looper. A shadow camera hands over a real JPEG, so the photo path runs as it would on a
 * device. The test method prints the visible view tree and writes a PNG once after launch and once
 * after each requested scan.
 */
package com.galvivik.cameraliedetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric as its launcher would, outside the test suite:
 * {@code mvn -q test-compile exec:java [-Dscans=N]}. It opens MainActivity, prints what the
 * screen shows and writes target/screen-0.png; with N, it then presses Start N times, as a person
 * would, and prints and writes target/screen-1.png ... after each scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.CameraWithPhoto.class)
public class StartApp {

    /** The phone's camera: its photo is a real JPEG of a grey frame, as a camera would hand it. */
    @Implements(Camera.class)
    public static class CameraWithPhoto extends ShadowCamera {
        /**
         * The shutter and raw callbacks are ignored, and the JPEG callback runs at once on the
         * calling thread with a 480x640 grey frame at quality 90 and a null camera.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, photo);
            jpeg.onPictureTaken(photo.toByteArray(), null);
        }
    }

    public static void main(String[] args) {
        // Set before JUnit starts Robolectric, so it is already in place when the runner reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed; any failure traces are printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The host's sound files have no decoder here: give every sound a length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<MainActivity> controller = launch();
        show(controller.get(), 0);
        // The scan count comes from the scans property; the default 0 shows only the launch
        // screen, and a value that is not a number throws NumberFormatException.
        int scans = Integer.parseInt(System.getProperty("scans", "0"));
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        // The welcome is dismissed only when scans follow, and screen-0 has already captured it.
        if (scans > 0 && welcome != null && welcome.isShowing()) {
            welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        for (int i = 1; i <= scans; i++) {
            controller = scan(controller);
            show(controller.get(), i);
        }
    }

    /** Opens MainActivity as the launcher does and lets the covers slide away. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        return controller;
    }

    /**
     * Presses Start and runs the main looper until the buttons are back; when the screen closes
     * itself for the interstitial, the screen that it starts takes its place, as the system would.
     */
    static ActivityController<MainActivity> scan(ActivityController<MainActivity> controller)
            throws InterruptedException {
        controller.get().findViewById(R.id.btnStart).performClick();
        // Checked right after the click, because Start may finish the screen for the interstitial,
        // and the scan then runs on the restarted screen.
        controller = followRestart(controller);
        View buttons = controller.get().findViewById(R.id.lyButtons);
        // Waits at most 30 s of wall time. Each round advances the looper by 100 ms and sleeps 20
        // ms so background threads get real time. If the buttons never return, the caller still
        // gets the controller.
        long end = System.currentTimeMillis() + 30000;
        while (buttons.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
        }
        idle(1000);
        return controller;
    }

    /** Starts the screen that a finishing MainActivity asked for, and ends the old one. */
    static ActivityController<MainActivity> followRestart(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        // Peeking first leaves an intent for any other screen queued for whoever checks it later.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (!activity.isFinishing() || next == null
                || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            return controller;
        }
        // Only now is the intent consumed; the old screen goes through pause, stop and destroy
        // before the new one is set up from the same intent.
        shadowOf(activity).getNextStartedActivity();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(0);
        return controller;
    }

    static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Advances the looper clock by millis, running tasks as they fall due, then runs whatever
        // is due now; idle(0) only drains pending work.
        looper.idleFor(Duration.ofMillis(millis));
        looper.idle();
    }

    private static void show(Activity activity, int index) throws Exception {
        System.out.println("--- screen " + index + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(activity, root, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        // Draws the decor view at its laid-out size; createBitmap rejects a zero width or height,
        // so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist.
        File png = new File("target/screen-" + index + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    private static void print(Activity activity, View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        // Each line shows the class, the resource id name if there is one, the left and top
        // position, width x height, and a TextView's text, with two spaces of indent per level.
        String line = indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " @" + id) + " " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight();
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(activity, group.getChildAt(i), indent + "  ");
            }
        }
    }
}
