/*
 * Owns the device camera and its preview view, opening both lazily on the first startCapture and
 * pausing or tearing them down afterwards. Settings and the preview callback must be set before
 * startCapture, since the camera is configured and the callback attached there; isCapturing keeps
 * repeated starts from restarting the preview.
 */
package com.obrevio.dauth;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.widget.FrameLayout;

import com.obrevio.dauth.camerasettings.HFCameraInitializer;
import com.obrevio.dauth.camerasettings.HFCameraSettings;

public class HFCameraCapture {
    private FrameLayout surface_container;
    private HFCameraPreview camera_preview;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private HFCameraSettings cameraSettings;
    private boolean isCapturing = false;
    private Context context;

    public HFCameraCapture(Context context, FrameLayout surface_container) {
        this.surface_container = surface_container;
        this.context = context;
    }

    public void startCapture() {
        Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, "capture: start");

        if (!isCapturing) {
            try {
                // The camera is opened, configured and wrapped in a preview view only once per
                // open; after stopCapture the same camera is reused.
                if (camera == null) {
                    camera = getCameraInstance();
                    HFCameraInitializer.initialize(camera, cameraSettings);
                    camera_preview = new HFCameraPreview(context, camera);
                    surface_container.addView(camera_preview);
                }
                // Reattached on every start, so a callback changed between starts takes effect
                // here.
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                isCapturing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopCapture() {
        Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, "capture: stop");

        try {
            if (camera != null) {
                camera.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if stopPreview throws, so the next start tries the preview again.
        isCapturing = false;
    }

    public void releaseCamera() {
        try {
            if (camera != null) {
                surface_container.removeView(camera_preview);
                camera.setPreviewCallback(null);
                camera.release();
                // Nulled so the next startCapture opens a new camera and adds a new preview view.
                camera = null;
                isCapturing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCameraSettings(HFCameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * Returns null when Camera.open throws, rather than passing the error on.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // 카메라에 대한 Open 작업 요청 -> AndroidManifest에서의 퍼미션 획득이 필요
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
