/*
 * Stores the white balance index and exposure under the keys white and exposure in the private
 * "camera" SharedPreferences read by HFCameraSettingsReaderFromPhone.
 */
package com.obrevio.dauth.camerasettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 핸드폰에 저장되어 있는 데이터에 저장하는 클래스 입니다.
 */
public class HFCameraSettingsWriterToPhone implements IHFCameraSettingsWriter {
    private Context context;

    public HFCameraSettingsWriterToPhone(Context context) {
        this.context = context;
    }

    @Override
    public void saveCameraSettings(HFCameraSettings settings) {
        SharedPreferences prefs = this.context.getSharedPreferences("camera", Context.MODE_PRIVATE);

        SharedPreferences.Editor edt = prefs.edit();
        edt.putInt("white", settings.getWhitebalance());
        edt.putInt("exposure", settings.getExposure());

        // commit writes synchronously before returning, and its boolean result is ignored.
        edt.commit();
    }
}
