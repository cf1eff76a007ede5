/*
 * Fetches stored settings and delivers them to a callback, possibly asynchronously.
 */
package com.obrevio.dauth.camerasettings;

/**
 * 등록된 카메라 값을 불러오기 위해서 사용되어지는 인터페이스 입니다.
 */
public interface IHFCameraSettingsReader {
    public void retrieveCameraSettings(IHFCameraSettingsCallback callback);
}
