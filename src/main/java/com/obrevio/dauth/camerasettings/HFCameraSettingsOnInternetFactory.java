/*
 * Supplies the network-backed reader and writer pair; the constructor only logs its class name and
 * keeps nothing from the Context.
 */
package com.obrevio.dauth.camerasettings;

import android.content.Context;
import android.util.Log;

/**
 * 인터넷을 통해서 카메라 세팅 값을 불러올 때 사용되는 팩토리 클래스입니다
 */
public class HFCameraSettingsOnInternetFactory implements IHFCameraSettingsFactory {

    public HFCameraSettingsOnInternetFactory(Context context) {
        Log.d("DAUTH_CONSOLE_TAG", "init: " + HFCameraSettingsOnInternetFactory.class.getName());
    }

    @Override
    public IHFCameraSettingsReader createReader() {
        // Returns a new instance per call, and each reader starts its own request on every
        // retrieveCameraSettings.
        return new HFCameraSettingsReaderFromInternet();
    }


    @Override
    public IHFCameraSettingsWriter createWriter() {
        return new HFCameraSettingsWriterToInternet();
    }
}
