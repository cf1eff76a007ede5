package com.obrevio.dauth.analyzer;

import java.util.HashMap;

/**
 * The class provides default color settings
 */
public class HFDefaultHueMap implements IHFHueMap {

    private HashMap<String, Float> hueMap = new HashMap();

    /**
     * Default Constructor provides default hue values for red, yellow, green and blue
     */
    public HFDefaultHueMap() {
        // Hues are on the 0..1 scale (degrees / 360). Red appears at both ends because hue wraps
        // around. Numbered names are collapsed to their family name by HFDefaultColorDecision.
        hueMap.put("red1", 0.060f);
        hueMap.put("yellow1", 0.170f);
        hueMap.put("yellow2", 0.210f);
        hueMap.put("green1", 0.330f);
        hueMap.put("green2", 0.4f);
        hueMap.put("blue1", 0.560f);
        hueMap.put("blue2", 0.60f);
        hueMap.put("blue3", 0.660f);
        hueMap.put("red2", 0.940f);

    }

    /**
     * @return color hashmap
     */
    @Override
    public HashMap<String, Float> getHueMap() {
        return this.hueMap;
    }
}
