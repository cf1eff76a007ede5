/*
 * Checks the builder: build() without an apikey throws HFNullApiKeyException, and a manager built
 * with an apikey and into but no debug() throws HFDebugOffException from getDebugMessagePrinter.
 */
package com.obrevio.dauth;

import android.widget.FrameLayout;

import com.obrevio.dauth.exception.HFDebugOffException;
import com.obrevio.dauth.exception.HFNullApiKeyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class BuilderTest {

    @Test
    public void buildNeedsAnApikeyAndWithoutDebugThereIsNoPrinter() throws Exception {
        // A null listener is accepted; only the missing apikey makes build() fail here.
        assertThrows(HFNullApiKeyException.class,
                () -> HFDAuthManager.initialize(RuntimeEnvironment.getApplication(), null).build());

        HFDAuthManager manager = HFDAuthManager.initialize(RuntimeEnvironment.getApplication(), null)
                .apikey("YOUR_API_KEY").into(new FrameLayout(RuntimeEnvironment.getApplication())).build();
        assertThrows(HFDebugOffException.class, manager::getDebugMessagePrinter);
    }
}
