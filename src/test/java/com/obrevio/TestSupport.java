package com.obrevio;

import android.hardware.Camera;

import static org.robolectric.Shadows.shadowOf;

/** Camera frames of the colour key, shared by the tests. */
public final class TestSupport {
    public static final String KEY = "red;green;blue;yellow;red";
    public static final String API_KEY = "YOUR_API_KEY";

    /** An NV21 preview frame of the camera's 320x240 size, all of one colour. */
    public static byte[] frame(String colour) {
        int rgb = colour.equals("red") ? 0xff0000 : colour.equals("green") ? 0x00ff00
                : colour.equals("blue") ? 0x0000ff : colour.equals("yellow") ? 0xffff00 : 0xffffff;
        int r = rgb >> 16, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        int size = 320 * 240;
        byte[] data = new byte[size * 3 / 2];
        java.util.Arrays.fill(data, 0, size, (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b));
        for (int i = size; i < data.length; i += 2) {
            data[i] = (byte) Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
            data[i + 1] = (byte) Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
        }
        return data;
    }

    /** Shows the camera each colour of the key in two frames, then two white frames. */
    public static void showKey(Camera camera, String key) {
        for (String colour : (key + ";white").split(";")) {
            shadowOf(camera).invokePreviewCallback(frame(colour));
            shadowOf(camera).invokePreviewCallback(frame(colour));
        }
    }
}
