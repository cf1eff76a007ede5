package com.obrevio.dauth.analyzer;

import android.graphics.Color;
import android.util.Log;

/**
 * Checks for white color by saturation and hue
 */
public class HFDefaultWhiteDecision implements IHFWhiteDecision {

    @Override
    public boolean isWhiteColor(String colorName, int colorInt) {
        float saturation = 0;
        boolean _isWhiteColor = false;
        //convert int color code to hsv color code
        float[] hsv = new float[3];
        Color.colorToHSV(colorInt, hsv);

        /*
         Default case
         */
        saturation = 0.5f;
        /*
         Default case for aler screen colors is 0.5
         colors yellow and green appear in saturation in the range of 0.05
         colors blue appear in saturation in the range of 0.7
         */
        if (colorName != null && (colorName.equals("yellow") || colorName.equals("green"))) {
            // Each named colour has its own saturation cutoff for counting as white. Yellow and
            // green count below 0.05, blue below 0.7, and all other names, including null, below
            // 0.5.
            saturation = 0.05f;
        } else if (colorName != null && (colorName.equals("blue"))) {
            saturation = 0.7f;
        }
        /*
          If the color does not have saturation then it is white color.
         */
        boolean _isWhiteHuesat = hsv[1] < saturation ? true : false;
        /*
         Now check hue value
         */
        double hueVal = HFColorHelper.rgbToHue(colorInt);
        // A hue between 0.495 and 0.505, about 178 to 182 degrees, counts as white whatever the
        // saturation.
        if ((_isWhiteHuesat) || (hueVal > 0.495 && hueVal < 0.505)) {// bounded values specifically for greyh  range.
            _isWhiteColor = true;
            Log.v("white_clear", "  white!");
        }
        return _isWhiteColor;
    }
}
