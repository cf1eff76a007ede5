/*
 * Test helpers that feed synthetic camera frames into the app and wait for its screens; pairing
 * means showing KEY and waiting until the disconnect button appears.
 */
package com.obrevio;

import android.hardware.Camera;

import com.obrevio.takeout.R;
import com.obrevio.takeout.TakeOutMainActivity;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.robolectric.Shadows.shadowOf;

/** Camera frames of the colour key and the app's screens, shared by the tests. */
public final class TestSupport {
    public static final String KEY = "red;green;blue;yellow;red";
    public static final String API_KEY = "YOUR_API_KEY";

    /** An NV21 preview frame of the camera's 320x240 size, all of one colour. */
    public static byte[] frame(String colour) {
        // Unknown names, white included, fall back to 0xffffff.
        int rgb = colour.equals("red") ? 0xff0000 : colour.equals("green") ? 0x00ff00
                : colour.equals("blue") ? 0x0000ff : colour.equals("yellow") ? 0xffff00 : 0xffffff;
        int r = rgb >> 16, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        int size = 320 * 240;
        // The frame holds 320*240 = 76800 luma bytes plus half as many chroma bytes, 115200 in
        // all.
        byte[] data = new byte[size * 3 / 2];
        // Luma plane: every Y byte is the BT.601 mix of the colour, which is 76 for red.
        java.util.Arrays.fill(data, 0, size, (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b));
        // Then comes the interleaved chroma in NV21's V, U order, both offset by 128 and capped at
        // 255; red gives V 255 (256 before the cap) and U 85.
        for (int i = size; i < data.length; i += 2) {
            data[i] = (byte) Math.min(255, Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b));
            data[i + 1] = (byte) Math.min(255, Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b));
        }
        return data;
    }

    /** Shows the camera each colour of the key in two frames, then two white frames. */
    public static void showKey(Camera camera, String key) {
        // Appends white, so every colour, including the closing white, arrives in two consecutive
        // frames, which ColorRulesTest shows a colour needs.
        for (String colour : (key + ";white").split(";")) {
            shadowOf(camera).invokePreviewCallback(frame(colour));
            shadowOf(camera).invokePreviewCallback(frame(colour));
        }
    }

    public static Camera camera(TakeOutMainActivity activity) throws ReflectiveOperationException {
        return StartTakeOut.camera(activity.findViewById(R.id.surface_container));
    }

    /** Shows the app the screen's key and waits for its connected screen. */
    public static void pair(TakeOutMainActivity activity) throws Exception {
        showKey(camera(activity), KEY);
        StartTakeOut.waitUntil("the connected screen", () -> StartTakeOut.shown(activity, R.id.buttonDisconnect));
    }

    /** Starts the app on the stand-in and pairs it with the stand-in's screen. */
    public static TakeOutMainActivity pairedApp(DAuthServerStandIn standIn) throws Exception {
        TakeOutMainActivity activity = StartTakeOut.launch(standIn.baseUrl());
        pair(activity);
        return activity;
    }

    /** Waits for the waiting screen with the camera previewing again. */
    public static void waitForWaitingScreen(TakeOutMainActivity activity) throws Exception {
        Camera camera = camera(activity);
        // All three conditions must hold, so a following pair sees live preview frames.
        StartTakeOut.waitUntil("the waiting screen", () -> StartTakeOut.shown(activity, R.id.progressBar1)
                && !StartTakeOut.shown(activity, R.id.buttonDisconnect) && shadowOf(camera).isPreviewing());
    }
}
