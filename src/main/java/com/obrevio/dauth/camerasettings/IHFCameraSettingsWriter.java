/*
 * Persists the given settings; implementations return without reporting success.
 */
package com.obrevio.dauth.camerasettings;

/**
 * 등록된 카메라 값을 저장하기 위해 사용되어지는 인터페이스입니다.
 */
public interface IHFCameraSettingsWriter {
    public void saveCameraSettings(HFCameraSettings settings);
}
