/*
 * Checks the app after pairing: the background image and hidden progress bar of the paired screen,
 * the device-name message sent to the server, and the debug lines logged under DAUTH_CONSOLE_TAG.
 */
package com.obrevio.takeout;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obrevio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    @Test
    public void theKeyOnTheScreenPairsAndTheDebugPrinterLogsIt() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = StartTakeOut.launch(standIn.baseUrl());

        TestSupport.pair(activity);

        Bitmap background = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertEquals(0xff2e7d32, background.getPixel(0, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        // Ticket 1 goes to the screen when the server object is built, and the first accepted
        // TryConnect gets 2. So "from 2" is the phone's first pairing id, and the pattern also
        // requires target 2.
        StartTakeOut.waitUntil("the device name", () -> standIn.printed().stream()
                .anyMatch(line -> line.matches("screen receives from 2 for 2: DEVICENAME;.+")));
        StartTakeOut.waitUntil("the connected event", () -> ShadowLog.getLogsForTag("DAUTH_CONSOLE_TAG").stream()
                .anyMatch(log -> log.msg.equals("DEBUG_PRINT:   connected: 2")));
        List<String> log = ShadowLog.getLogsForTag("DAUTH_CONSOLE_TAG").stream().map(item -> item.msg).collect(Collectors.toList());
        // The server keeps no camera settings until UpdateCameraSetting is called, so any
        // GetCameraSettings before that is answered "-1". "auto" is index 0 of WHITE_BALANCES.
        assertTrue(log.contains("DEBUG_PRINT:   camera(size): 320, 240"));
        assertTrue(log.contains("DEBUG_PRINT:   camera(white): auto"));
        assertTrue(log.contains("ANALYZEDCOLOR: " + TestSupport.KEY));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("FPS: ")));
        standIn.stop();
    }
}
