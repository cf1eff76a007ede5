package com.obrevio.dauth.analyzer;

import java.util.HashMap;
import java.util.Map;

public class HFDefaultColorDecision implements IHFColorDecision {

    private HashMap<String, Float> hueMap;

    public HFDefaultColorDecision() {
        IHFHueMap hueMap = new HFDefaultHueMap();
        this.hueMap = hueMap.getHueMap();
    }

    @Override
    public String getColorName(int colorInt) {
        float hue = HFColorHelper.rgbToHue(colorInt);
        float sat = HFColorHelper.colorToHSV(colorInt)[1];

        String colorName = null;
        // The nearest entry within 0.061 of the hue wins. For example, 0.12 is within range of
        // both red1 and yellow1, and yellow1 is nearer.
        float nearest = 0.061f;
        for (Map.Entry<String, Float> entry : hueMap.entrySet()) {
            if (Math.abs(entry.getValue() - hue) < nearest) {
                nearest = Math.abs(entry.getValue() - hue);
                colorName = entry.getKey();
            }
        }
        // colorName stays null when no entry is in range. For example, a hue of 0.8 is at least 0.14
        // from every entry.
        if (colorName != null) {
            if (colorName.contains("red")) {
                colorName = "red";
            } else if (colorName.contains("blue")) {
                colorName = "blue";
            } else if (colorName.contains("yellow") || colorName.contains("yellow")) {
                colorName = "yellow";
            } else if (colorName.contains("green")) {
                colorName = "green";
            }
            // low saturation colors other than yellow and green are not recognized
            if (!(colorName == "yellow" || colorName == "green") && sat < 0.10) {
                return null;
            }
        }
        return colorName;

    }

}
