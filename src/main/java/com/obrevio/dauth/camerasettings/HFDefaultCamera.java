/*
 * Connects a camera source type to a capture object. initialize chooses the internet or phone
 * factory from the HFCamera value, keeps the writer it creates for later callers and asks the
 * reader for settings. When the reader answers, the callback stores the settings, hands them to
 * HFCameraCapture and logs them, and only then starts capture. Until that callback runs,
 * getCameraSettings returns null.
 */
package com.obrevio.dauth.camerasettings;

import android.content.Context;
import android.util.Log;

import com.obrevio.dauth.HFCameraCapture;
import com.obrevio.dauth.IHFCamera;
import com.obrevio.dauth.eventbus.HFDebugMessagePrinterEvent;
import com.obrevio.dauth.eventbus.HFEventBus;
import com.obrevio.dauth.type.HFCamera;

/**
 * 카메라를 초기화 시켜주는 클래스입니다.
 */
public class HFDefaultCamera implements IHFCamera {

    private Context context;
    private HFCamera camera;
    private HFCameraSettings cameraSettings;
    private IHFCameraSettingsReader cameraSettingsReader;
    private IHFCameraSettingsWriter cameraSettingsWriter;

    public HFDefaultCamera(Context context, HFCamera camera) {
        this.camera = camera;
        this.context = context;
    }

    /**
     * 카메라 타입에 알맞는 Factory를 반환하는 메서드 입니다.
     * @return 카메라의 Factory pattern 반환합니다.
     */
    private IHFCameraSettingsFactory createFactory() {
        // Only INTERNET selects the network factory; every other HFCamera value falls back to the
        // phone one.
        if (this.camera == HFCamera.INTERNET) {
            return new HFCameraSettingsOnInternetFactory(this.context);
        } else {
            return new HFCameraSettingsOnPhoneFactory(this.context);
        }
    }

    /**
     * 설정한 카메라의 셋팅값을 읽어와 세팅해 주는 메서드 입니다.
     * @param cameraCapture 세팅값을 적용하고 캡처를 시작할 대상
     */
    @Override
    public void initialize(HFCameraCapture cameraCapture) {
        Log.d("DAUTH_CONSOLE_TAG", "init: HFDefaultCamera");

        IHFCameraSettingsFactory factory = createFactory();

        this.cameraSettingsWriter = factory.createWriter();
        this.cameraSettingsReader = factory.createReader();
        // With the phone reader the callback runs inside this call; with the internet reader it
        // runs later on the main thread, after the request finishes.
        this.cameraSettingsReader.retrieveCameraSettings(new IHFCameraSettingsCallback() {
            @Override
            public void done(HFCameraSettings cameraSettings) {
                try {
                    // Settings are stored first because printCameraSettings dereferences
                    // this.cameraSettings. A NullPointerException at any step is printed, and the
                    // remaining steps, including startCapture, are skipped.
                    HFDefaultCamera.this.setCameraSettings(cameraSettings);
                    cameraCapture.setCameraSettings(cameraSettings);
                    HFDefaultCamera.this.printCameraSettings();
                    cameraCapture.startCapture();
                } catch(NullPointerException e){
                    e.printStackTrace();
                }
            }
            });
    }

    @Override
    public HFCameraSettings getCameraSettings() {
        return this.cameraSettings;
    }

    @Override
    public IHFCameraSettingsReader getCameraSettingsReader() {
        return this.cameraSettingsReader;
    }

    @Override
    public IHFCameraSettingsWriter getCameraSettingsWriter() {
        return this.cameraSettingsWriter;
    }

    @Override
    public HFCamera getCameraTypes(){
        return this.camera;
    }


    /**
     * Only replaces the field; nothing is applied to a camera or saved through the writer.
     */
    public void setCameraSettings(HFCameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    /**
     * 카메라 세팅값들을 출력해주는 메서드 입니다.
     */
    private void printCameraSettings() {
        String[] message = new String[2];
        message[0] = String.format("  camera(white): %s", this.cameraSettings.getWhiteBalanceToString());
        message[1] = String.format("  camera(exposure): %d", this.cameraSettings.getExposure());

        for (String s : message) {
            Log.i("DAUTH_CONSOLE_TAG", s);
            HFEventBus.getInstance().post(new HFDebugMessagePrinterEvent(HFDebugMessagePrinterEvent.Type.DEBUG_PRINT, s));
        }
    }
}
