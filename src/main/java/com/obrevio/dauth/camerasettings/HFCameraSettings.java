/*
 * Holds one white balance choice, stored as an index into WHITE_BALANCE_TABLE, and one exposure
 * compensation value; readers fill it, writers persist it and HFCameraInitializer applies it.
 */
package com.obrevio.dauth.camerasettings;

import android.hardware.Camera;

/**
 * 카메라 세팅값을 저장하는 클래스 입니다.
 * WHITE_BALANCE_TABLE:
 * 1) 카메라 화이트밸런스 테이블
 * 2) setWhiteBalance에 전달되어 지는 값이 CameraParameters 고정값으로 지정되어져 있기 때문에 static으로 고정값에 할당
 * */
public class HFCameraSettings {
    public final static String WHITE_BALANCE_TABLE[] = {
            Camera.Parameters.WHITE_BALANCE_AUTO,
            Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_DAYLIGHT,
            Camera.Parameters.WHITE_BALANCE_FLUORESCENT,
            Camera.Parameters.WHITE_BALANCE_INCANDESCENT,
            Camera.Parameters.WHITE_BALANCE_SHADE,
            Camera.Parameters.WHITE_BALANCE_TWILIGHT,
            Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT,
    };

    /**
     * Index into WHITE_BALANCE_TABLE, where 0 selects auto; HFCameraInitializer treats -1 as not
     * set.
     */
    private int whiteBalance = 0;

    private int exposure = 0;

    public HFCameraSettings(){
    }

    public int getWhitebalance() {
        return this.whiteBalance;
    }

    public void setWhitebalance(int white) {
        this.whiteBalance = white;
    }

    public int getExposure() {
        return this.exposure;
    }

    public void setExposure(int expo) {
        this.exposure = expo;
    }

    /**
     * Any index outside 0..7, including -1, makes the array lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getWhiteBalanceToString(){
        return HFCameraSettings.WHITE_BALANCE_TABLE[this.whiteBalance];
    }
}
