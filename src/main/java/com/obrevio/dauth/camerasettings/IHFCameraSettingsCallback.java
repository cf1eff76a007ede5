/*
 * Single-method callback through which readers deliver HFCameraSettings to their caller.
 */
package com.obrevio.dauth.camerasettings;

/**
 * HFCameraSettings 클래스를 콜백하기 위해서 사용되는 인터페이스입니다.
 * @see HFCameraSettings
 */
public interface IHFCameraSettingsCallback {
    void done(HFCameraSettings settings);
}
