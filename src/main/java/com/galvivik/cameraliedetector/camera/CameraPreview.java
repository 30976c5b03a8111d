/*
 * Lets a Camera that the activity owns draw into this SurfaceView by following the holder's
 * lifecycle. The constructor subscribes the view to holder callbacks, and create and change events
 * both end in startPreview, which points the camera at the holder.
 */
package com.galvivik.cameraliedetector.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview: once the surface exists it becomes the preview display and the
 * preview starts; when the surface changes the preview is restarted. The activity owns and
 * releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;

    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
        // Needed before API 11 for the camera to draw on the surface.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change event with no surface has nothing to draw on, so the running preview is left as
        // it is.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Failures are logged at debug level and swallowed, so a camera that cannot preview leaves the
     * view blank instead of throwing out of the surface callback.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // the camera may already be released by the activity
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }
}
