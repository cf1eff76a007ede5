/*
 * Reads white balance and exposure from the private "camera" SharedPreferences, where
 * HFCameraSettingsWriterToPhone stores them, and returns them through the callback.
 */
package com.obrevio.dauth.camerasettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 핸드폰에 저장되어 있는 데이터를 읽어와 카메라의 세팅값을 복원하는 클래스 입니다.
 */
public class HFCameraSettingsReaderFromPhone implements IHFCameraSettingsReader {
    private Context context;

    public HFCameraSettingsReaderFromPhone(Context context) {
        this.context = context;
    }

    @Override
    public void retrieveCameraSettings(IHFCameraSettingsCallback callback) {
        SharedPreferences prefs = this.context.getSharedPreferences("camera", Context.MODE_PRIVATE);
        HFCameraSettings settings = new HFCameraSettings();

        settings.setWhitebalance(prefs.getInt("white", 0));
        settings.setExposure(prefs.getInt("exposure", 0));

        // Runs synchronously, so the callback finishes before retrieveCameraSettings returns;
        // missing keys give 0 and 0.
        callback.done(settings);
    }
}
