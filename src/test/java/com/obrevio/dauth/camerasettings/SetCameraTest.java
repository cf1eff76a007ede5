/*
 * Settings written straight into the "camera" preferences apply only once a new DEFAULT camera is
 * set and the camera reopens: white 5 shows as shade and exposure 2 as compensation 2, with the
 * preview running.
 */
package com.obrevio.dauth.camerasettings;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.obrevio.TestSupport;
import com.obrevio.dauth.HFDAuthManager;
import com.obrevio.dauth.type.HFCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetCameraTest {

    @Test
    public void anotherCamerasSettingsApplyWhenTheCameraOpensAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(app);
        HFDAuthManager manager = HFDAuthManager.initialize(app, null).apikey(TestSupport.API_KEY).into(frame).build();
        manager.start();
        assertEquals("auto", StartTakeOut.camera(frame).getParameters().getWhiteBalance());
        // commit writes synchronously, so the values are in place before the new camera reads
        // them.
        app.getSharedPreferences("camera", Context.MODE_PRIVATE).edit().putInt("white", 5).putInt("exposure", 2).commit();

        // The first start used a camera with auto white balance; the stored values show only after
        // this swap and the restart.
        manager.setCamera(new HFDefaultCamera(app, HFCamera.DEFAULT));
        manager.releaseCamera();
        manager.start();

        Camera camera = StartTakeOut.camera(frame);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("shade", camera.getParameters().getWhiteBalance());
        assertEquals(2, camera.getParameters().getExposureCompensation());
    }
}
