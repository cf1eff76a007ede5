/*
 * With HFCamera.DEFAULT the settings writer stores white balance and exposure in the "camera"
 * shared preferences under "white" and "exposure"; after a release, the next start opens the
 * camera with those values.
 */
package com.obrevio.dauth.camerasettings;

import android.content.Context;
import android.content.SharedPreferences;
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

@RunWith(RobolectricTestRunner.class)
public class PhoneCameraSettingsTest {

    @Test
    public void settingsSavedOnThePhoneAreReadAndAppliedAtTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(app);
        HFDAuthManager manager = HFDAuthManager.initialize(app, null).apikey(TestSupport.API_KEY).into(frame).build();
        HFDefaultCamera phone = new HFDefaultCamera(app, HFCamera.DEFAULT);
        manager.setCamera(phone);
        HFCameraSettings daylight = new HFCameraSettings();
        daylight.setWhitebalance(2);
        daylight.setExposure(1);

        // The settings are saved while the manager uses phone, before the release and restart that
        // read them back.
        phone.getCameraSettingsWriter().saveCameraSettings(daylight);
        manager.releaseCamera();
        manager.start();

        SharedPreferences prefs = app.getSharedPreferences("camera", Context.MODE_PRIVATE);
        // Checks the raw stored numbers first, then the applied ones below.
        assertEquals(2, prefs.getInt("white", 0));
        assertEquals(1, prefs.getInt("exposure", 0));
        Camera camera = StartTakeOut.camera(frame);
        // Index 2 maps to daylight, and exposure 1 is passed through as the compensation.
        assertEquals("daylight", camera.getParameters().getWhiteBalance());
        assertEquals(1, camera.getParameters().getExposureCompensation());
    }
}
