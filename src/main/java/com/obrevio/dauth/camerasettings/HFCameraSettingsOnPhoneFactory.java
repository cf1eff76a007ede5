/*
 * Supplies the SharedPreferences-backed reader and writer pair, handing each the Context kept from
 * construction so both open the same "camera" preferences file.
 */
package com.obrevio.dauth.camerasettings;

import android.content.Context;
import android.util.Log;

/**
 * <p>
 * IHFCameraSettingsFactory 를 구현한 클래스 입니다.
 * </p>
 * <p>
 *     Phone(Local Phone) 을 통해서 카메라 세팅 값을 불러올 때 사용되는 팩토리 클래스입니다
 * </p>
 */
public class HFCameraSettingsOnPhoneFactory implements IHFCameraSettingsFactory {
    private Context context;

    public HFCameraSettingsOnPhoneFactory(Context context) {
        Log.d("DAUTH_CONSOLE_TAG", "init: " + HFCameraSettingsOnPhoneFactory.class.getName());
        this.context = context;
    }

    @Override
    public IHFCameraSettingsReader createReader() {
        // Reader and writer share the keys white and exposure, so values saved through the writer
        // are what this reader later returns.
        return new HFCameraSettingsReaderFromPhone(this.context);
    }

    @Override
    public IHFCameraSettingsWriter createWriter() {
        return new HFCameraSettingsWriterToPhone(this.context);
    }
}
