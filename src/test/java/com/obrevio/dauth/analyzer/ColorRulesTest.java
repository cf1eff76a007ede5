/*
 * Exercises colour reading without the network: Keys collects every key posted on the bus,
 * HFColorQueue is fed colour names directly, and the white and name decisions are checked on
 * single ARGB values before a preview callback reads KEY from frames.
 */
package com.obrevio.dauth.analyzer;

import android.hardware.Camera;

import com.obrevio.TestSupport;
import com.obrevio.dauth.HFDefaultConfig;
import com.obrevio.dauth.camerasettings.HFCameraInitializer;
import com.obrevio.dauth.camerasettings.HFCameraSettings;
import com.obrevio.dauth.eventbus.HFColorEvent;
import com.obrevio.dauth.eventbus.HFEventBus;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorRulesTest {
    public static class Keys {
        /**
         * JUnit makes a new instance for each test, so every test starts with an empty list.
         */
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void onColorEvent(HFColorEvent event) {
            posted.add(event.getAnalyzedColor());
        }
    }

    private final Keys keys = new Keys();
    private HFColorQueue queue;

    @Before
    public void setUp() {
        // connectPostsOnlyFromSignalcountColours shows that this 5 is the number of colours
        // connect needs before it posts.
        HFDefaultConfig.initialize("unused/", "YOUR_API_KEY", "userauthtoken", 5);
        HFEventBus.getInstance().register(keys);
        queue = new HFColorQueue();
    }

    private void add(String... colours) {
        for (String colour : colours) {
            queue.addColor(colour);
        }
    }

    @Test
    public void aColourCountsWhenTwoFramesInARowShowItAndIsNotRepeated() {
        // Trace: the lone red is ignored, the four blues count once, null breaks the run, green
        // counts, the lone red is ignored, the second green pair repeats green and is dropped,
        // then red, blue and yellow count.
        add("red", "blue", "blue", "blue", "blue", null, "green", "green", "red", "green", "green",
                "red", "red", "blue", "blue", "yellow", "yellow");
        queue.connect();
        assertEquals(List.of("blue;green;red;blue;yellow"), keys.posted);
        // Posting empties the queue.
        assertEquals(0, queue.getColorKeySize());
    }

    @Test
    public void connectPostsOnlyFromSignalcountColours() {
        add("red", "red", "green", "green", "blue", "blue", "yellow", "yellow");
        queue.connect();
        // Four colours are too few, and connect keeps them queued.
        assertTrue(keys.posted.isEmpty());
        assertEquals(4, queue.getColorKeySize());
        add("red", "red");
        queue.connect();
        // Red may follow yellow; only an immediate repeat is dropped.
        assertEquals(List.of("red;green;blue;yellow;red"), keys.posted);
    }

    @Test
    public void whiteGoesBySaturationPerColourNameOrByTheGreyHueBand() {
        IHFWhiteDecision white = new HFDefaultWhiteDecision();
        assertTrue(white.isWhiteColor(null, 0xffffffff));
        assertFalse(white.isWhiteColor("blue", 0xff0000ff));
        assertTrue(white.isWhiteColor("blue", 0xff6464ff));
        // The same pale yellow (255, 255, 200) is not white when named yellow but is white when
        // unnamed, so the name changes the rule.
        assertFalse(white.isWhiteColor("yellow", 0xffffffc8));
        assertTrue(white.isWhiteColor(null, 0xffffffc8));
        // Pure cyan counts as white when it is named blue.
        assertTrue(white.isWhiteColor("blue", 0xff00ffff));
    }

    @Test
    public void coloursAreNamedByHueAndPaleOnesOnlyAsYellowOrGreen() {
        IHFColorDecision names = new HFDefaultColorDecision();
        assertEquals("red", names.getColorName(0xffff0000));
        assertEquals("yellow", names.getColorName(0xffffff00));
        assertEquals("green", names.getColorName(0xff00ff00));
        assertEquals("blue", names.getColorName(0xff0000ff));
        // Magenta and mid grey get no name, while the pale (200, 220, 200) below is still green.
        assertNull(names.getColorName(0xffff00ff));
        assertNull(names.getColorName(0xff808080));
        assertEquals("green", names.getColorName(0xffc8dcc8));
    }

    @Test
    public void aPreviewCallbackMadeWithoutAWhiteDecisionReadsTheKey() {
        Camera camera = Camera.open();
        HFCameraInitializer.initialize(camera, new HFCameraSettings());
        // Built with no white decision, this callback still turns the frames from showKey into
        // exactly one posted key.
        camera.setPreviewCallback(new HFCameraPreviewCallback(queue, new HFDefaultColorDecision()));
        TestSupport.showKey(camera, TestSupport.KEY);
        assertEquals(List.of(TestSupport.KEY), keys.posted);
    }
}
