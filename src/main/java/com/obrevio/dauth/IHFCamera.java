/*
 * Camera abstraction the manager uses: it exposes its settings, their reader and writer, and its
 * type, and initialize hands it the shared capture object.
 */
package com.obrevio.dauth;

import com.obrevio.dauth.camerasettings.HFCameraSettings;
import com.obrevio.dauth.camerasettings.IHFCameraSettingsReader;
import com.obrevio.dauth.camerasettings.IHFCameraSettingsWriter;
import com.obrevio.dauth.type.HFCamera;

public interface IHFCamera {
    HFCameraSettings getCameraSettings();

    void initialize(HFCameraCapture cameraCapture);

    IHFCameraSettingsReader getCameraSettingsReader();

    IHFCameraSettingsWriter getCameraSettingsWriter();

    HFCamera getCameraTypes();
}
