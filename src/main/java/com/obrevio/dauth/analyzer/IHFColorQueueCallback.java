package com.obrevio.dauth.analyzer;

import com.obrevio.dauth.HFCameraCapture;

/**
 * CallBack interface for color analyzer class
 */
public interface IHFColorQueueCallback {

    /**
     * Dismisses the so far processed colors to Digital-Key
     */
    public void clearColorQueue();

    /**
     * registers the preview callback on the capture instance
     *
     * @param hfCapture Instance of HFCameraCapture
     */
    public void initialize(HFCameraCapture hfCapture);

    /**
     * string colorName is the actual detemined color to be add into the Digital-Key
     *
     * @param colorName current determined color name
     */
    public void addColor(String colorName);

    /**
     * posts the collected Digital-Key once enough colors are collected
     */
    public void connect();

    /**
     * returns size of the color key
     * @return size of colorKey
     */
    public int getColorKeySize();
}
