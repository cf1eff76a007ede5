/*
 * Checks the waiting screen at launch, before any pairing: its background pixel, a visible
 * progress bar and file-list button, a hidden disconnect button, and a previewing camera. It then
 * replays a surface loss and return on the camera preview view.
 */
package com.obrevio.takeout;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrevio.TestSupport;
import com.obrevio.dauth.HFCameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakeOutStartTest {

    @Test
    public void startsToTheWaitingScreenWithTheCameraPreviewing() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = StartTakeOut.launch(standIn.baseUrl());

        Bitmap background = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // Compared as a raw pixel value; PairingTest expects a different one once paired.
        assertEquals(0xff455a64, background.getPixel(0, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonDisconnect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonListOpen).getVisibility());
        Camera camera = TestSupport.camera(activity);
        // isPreviewing comes from Robolectric's shadow of the Camera, so it reflects the calls the
        // app made on it.
        assertTrue(shadowOf(camera).isPreviewing());

        // In the background and back, the preview's surface is destroyed and made anew.
        HFCameraPreview preview = (HFCameraPreview) ((FrameLayout) activity.findViewById(R.id.surface_container)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        preview.surfaceDestroyed(holder);
        preview.surfaceCreated(holder);
        // After the surface returns, the camera must be pointed at this holder again.
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        standIn.stop();
    }
}
