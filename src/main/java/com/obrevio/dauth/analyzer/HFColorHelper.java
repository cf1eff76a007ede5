/*
 * Wraps Android's RGB-to-HSV conversion, exposing hue scaled from degrees to 0..1 and the value
 * channel as lightness.
 */
package com.obrevio.dauth.analyzer;

import android.graphics.Color;

public class HFColorHelper {

    public static float rgbToHue(int rgb) {
        return colorToHSV(rgb)[0] / 360;
    }

    public static float getLight(int rgb) {
        return colorToHSV(rgb)[2];
    }

    public static float[] colorToHSV(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

}
