/*
 * Checks that a DNURL message from the screen makes the paired app start an ACTION_VIEW intent for
 * that address, with its query string kept.
 */
package com.obrevio.takeout;

import android.content.Intent;

import com.obrevio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Test
    public void aLinkFromTheScreenIsOpened() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = TestSupport.pairedApp(standIn);

        // GetMessage escapes the '&' as &amp; inside its XML, so the app must unescape it to get
        // the address back unchanged.
        standIn.screen("DNURL;https://www.example.com/slides?page=2&view=full");

        AtomicReference<Intent> opened = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the reference rather than lost on the next poll.
        StartTakeOut.waitUntil("the link", () -> opened.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened.get().getAction());
        assertEquals("https://www.example.com/slides?page=2&view=full", opened.get().getDataString());
        standIn.stop();
    }
}
