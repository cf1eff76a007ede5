/*
 * With HFCamera.INTERNET the camera settings live on the server: the first start opens with auto
 * white balance, saving index 4 and exposure -2 sends UpdateCameraSetting with
 * balance=incandescent, and a fresh INTERNET camera opened after release applies both values and
 * previews.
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
import org.robolectric.shadows.ShadowBuild;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InternetCameraSettingsTest {

    @Test
    public void theServerKeepsTheSettingsPerModelAndTheNextReadAppliesThem() throws Exception {
        ShadowBuild.setModel("Pixel 7");
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        Context app = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(app);
        HFDAuthManager manager = HFDAuthManager.initialize(app, null).apikey(TestSupport.API_KEY)
                .addr(standIn.baseUrl()).camera(HFCamera.INTERNET).into(frame).build();
        manager.start();
        // Waits until the capture view is added to frame before reading the camera.
        StartTakeOut.waitUntil("the capture", () -> frame.getChildCount() == 1);
        assertEquals("auto", StartTakeOut.camera(frame).getParameters().getWhiteBalance());

        HFDefaultCamera internet = new HFDefaultCamera(app, HFCamera.INTERNET);
        // Swapping in internet lets the test reach its settings writer while the manager uses it.
        manager.setCamera(internet);
        HFCameraSettings incandescent = new HFCameraSettings();
        incandescent.setWhitebalance(4);
        incandescent.setExposure(-2);
        internet.getCameraSettingsWriter().saveCameraSettings(incandescent);
        // The test polls the server's printed lines for the UpdateCameraSetting request instead of
        // checking at once.
        StartTakeOut.waitUntil("the saved settings", () -> standIn.printed().stream().anyMatch(line ->
                line.startsWith("phone: UpdateCameraSetting") && line.contains("balance=incandescent") && line.contains("exposure=-2")));

        // Releases the camera and sets a new INTERNET camera, so the settings must come back from
        // the server rather than from the saved object.
        manager.releaseCamera();
        manager.setCamera(new HFDefaultCamera(app, HFCamera.INTERNET));
        StartTakeOut.waitUntil("the camera again", () -> frame.getChildCount() == 1);
        Camera camera = StartTakeOut.camera(frame);
        assertEquals("incandescent", camera.getParameters().getWhiteBalance());
        assertEquals(-2, camera.getParameters().getExposureCompensation());
        assertEquals(true, shadowOf(camera).isPreviewing());
        standIn.stop();
    }
}
