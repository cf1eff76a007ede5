/*
 * Checks that colour sequences the screen does not show lead to a refused TryConnect and leave the
 * app on the waiting screen. A later pairing with the right key must still work.
 */
package com.obrevio.takeout;

import com.obrevio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class WrongKeyTest {

    @Test
    public void aKeyTheScreenDoesNotShowLeavesTheAppCapturingUntilTheRightOne() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = StartTakeOut.launch(standIn.baseUrl());

        TestSupport.showKey(TestSupport.camera(activity), "red;green;blue;yellow");
        TestSupport.showKey(TestSupport.camera(activity), "red;green;blue;yellow;green");
        StartTakeOut.waitUntil("the refused key", () -> standIn.printed().stream().anyMatch(line -> line.startsWith("phone: TryConnect")));
        TestSupport.waitForWaitingScreen(activity);
        // HTTP requests print as "phone: " while socket requests print as "phone (socket): ". So
        // this counts exactly one HTTP TryConnect for the two sequences shown.
        assertEquals(1, standIn.printed().stream().filter(line -> line.startsWith("phone: TryConnect")).count());
        // The server prints "screen paired" only when both apikey and sequence match, and answers
        // -1 otherwise.
        assertFalse(standIn.printed().stream().anyMatch(line -> line.startsWith("screen paired")));

        TestSupport.pair(activity);
        standIn.stop();
    }
}
