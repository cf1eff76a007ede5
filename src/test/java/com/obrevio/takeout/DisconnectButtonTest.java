/*
 * Pairs through the app, taps disconnect and checks that the server gets a non-empty capture_*.log
 * file and a Disconnect for connection 2; the waiting screen then returns and the app pairs again.
 */
package com.obrevio.takeout;

import com.obrevio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

@RunWith(RobolectricTestRunner.class)
public class DisconnectButtonTest {

    @Test
    public void theDisconnectButtonSendsTheCaptureLogDisconnectsAndCapturesAgain() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = StartTakeOut.launch(standIn.baseUrl());
        TestSupport.pair(activity);

        activity.findViewById(R.id.buttonDisconnect).performClick();

        StartTakeOut.waitUntil("the capture log", () -> standIn.printed().stream()
                .anyMatch(line -> line.matches("screen receives the file capture_.*\\.log \\([1-9][0-9]* bytes\\)")));
        StartTakeOut.waitUntil("the disconnect", () -> standIn.printed().stream()
                .anyMatch(line -> line.startsWith("phone: Disconnect") && line.contains("connectionid=2")));
        TestSupport.waitForWaitingScreen(activity);
        // A second pair shows that pairing works again after the disconnect.
        TestSupport.pair(activity);
        standIn.stop();
    }
}
