package com.obrevio.dauth.analyzer;

/**
 * interface responsible for detecting a white screen by hue saturation
 */
public interface IHFWhiteDecision {
    /**
     * This method  detects if this a white colored pic
     * @param colorName string name of the color
     * @param colorInt value of color in int
     * @return returns true if white is found else false
     */
    public boolean isWhiteColor(String colorName, int colorInt);
}
