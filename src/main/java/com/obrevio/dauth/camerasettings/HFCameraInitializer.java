/*
 * Configures an android.hardware.Camera once before use. initialize reads the current parameters
 * and picks a small preview size through getBestPreviewSize. It fixes NV21 format and infinity
 * focus, applies the stored white balance and exposure, writes the parameters back, and logs the
 * resulting preview size through printCameraSettings. All methods are static and share no state.
 */
package com.obrevio.dauth.camerasettings;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import com.obrevio.dauth.eventbus.HFDebugMessagePrinterEvent;
import com.obrevio.dauth.eventbus.HFEventBus;

import java.util.List;
import java.util.Locale;

/**
 * 카메라를 처음 초기화 할때 호출되기 위해서 사용되어지는 클래스입니다.
 */
public class HFCameraInitializer {

    /**
     * 카메라를 초기화 하는 메서드 입니다.
     * @param cameraDev 초기화할 카메라입니다.
     * @param settings 카메라 세팅값을 가져오기 위해서 사용되는 인자값입니다.
     */
    public static void initialize(Camera cameraDev, HFCameraSettings settings) {
        Camera.Parameters cameraParam = cameraDev.getParameters();

        // For supported sizes 1920x1080, 640x480 and 176x144, this returns 176x144, the first size
        // with both sides between 100 and 300.
        Camera.Size bestPreviewSize = getBestPreviewSize(cameraParam);

        cameraParam.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        cameraParam.setPreviewFormat(ImageFormat.NV21);

        cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);

        // A -1 in either field skips both setters, so the camera keeps its own white balance and
        // exposure compensation.
        if (settings.getExposure() != -1 && settings.getWhitebalance() != -1) {
            cameraParam.setWhiteBalance(settings.getWhiteBalanceToString());
            cameraParam.setExposureCompensation(settings.getExposure());
        }

        try {
            // setParameters throws a RuntimeException when the device rejects a value; it is
            // printed and initialization still goes on to the log step.
            cameraDev.setParameters(cameraParam);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The size is read back from the camera rather than from cameraParam, so the log shows
        // what the device holds after setParameters.
        printCameraSettings(cameraDev, settings);
    }


    /**
     * 지원되는 preview size 중 가로, 세로가 모두 100~300 사이인 첫 번째 크기를,
     * 없으면 그때까지 찾은 가장 작은 크기를 반환하는 메서드 입니다.
     * @param camparam camera의 Parameter 입니다.
     * @return 선택된 preview size를 반환해 줍니다.
     */
    private static Camera.Size getBestPreviewSize(Camera.Parameters camparam) {
        List<Camera.Size> previewSizes = camparam.getSupportedPreviewSizes();
        // An empty list makes get(0) throw, so at least one supported size is required.
        Camera.Size tempSize = previewSizes.get(0);

        for (int i = 0; i < previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);

            if (size.width >= 100 && size.width <= 300 && size.height >= 100 && size.height <= 300) {
                tempSize = size;
                break;
            }
            // The fallback replaces tempSize only with a size strictly smaller in both width and
            // height. Example: from 1920x1080 (out of range), 640x480 replaces it because 1920>640
            // and 1080>480.
            if (tempSize.width > size.width && tempSize.height > size.height)
                tempSize = size;
        }
        return tempSize;
    }

    /**
     * 카메라의 preview size를 프린트해 주는 메서드 입니다.
     * @param dev Camera 클래스
     * @param settings 각 세팅별 값을 저장해 두는 클래스
     */
    private static void printCameraSettings(Camera dev, HFCameraSettings settings) {
        Camera.Parameters cameraParam = dev.getParameters();
        String message = String.format(Locale.ENGLISH, "  camera(size): %d, %d", cameraParam.getPreviewSize().width, cameraParam.getPreviewSize().height);
        Log.i("DAUTH_CONSOLE_TAG", message);
        HFEventBus.getInstance().post(new HFDebugMessagePrinterEvent(HFDebugMessagePrinterEvent.Type.DEBUG_PRINT, message));
    }
}
