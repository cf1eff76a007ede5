package com.obrevio.dauth.analyzer;

public interface IHFColorDecision {
    /**
     * determines the color by its rgb value
     * @param colorInt rgb value of the color
     * @return name of the determined color
     */
    public String getColorName(int colorInt);
}
