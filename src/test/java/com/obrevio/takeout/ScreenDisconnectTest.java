/*
 * Checks both ways the screen can end a pairing, and that the app pairs again each time.
 * "disconnect" clears the server's paired id, so GetIsConnected then answers result_code 0.
 * "request-disconnect" makes the next GetIsConnected answer 2 and clear the id.
 */
package com.obrevio.takeout;

import com.obrevio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

@RunWith(RobolectricTestRunner.class)
public class ScreenDisconnectTest {

    @Test
    public void theScreenEndingThePairingOrAskingToLeaveSendsTheAppBackToWaiting() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = StartTakeOut.launch(standIn.baseUrl());
        TestSupport.pair(activity);

        standIn.screen("disconnect");
        TestSupport.waitForWaitingScreen(activity);

        TestSupport.pair(activity);
        standIn.screen("request-disconnect");
        TestSupport.waitForWaitingScreen(activity);
        // TryConnect resets the leave request, so this new pairing is not ended at once by it.
        TestSupport.pair(activity);
        standIn.stop();
    }
}
