/*
 * Turns each camera preview frame into one averaged RGB color, names it through the color
 * decision, and passes the name to the color queue callback. A frame judged white is a separator:
 * its name is held back and forwarded only if the next frame is non-white, so one stray white
 * frame does not break a run. A second white frame in a row either asks the callback to connect,
 * when its key already holds at least five colors, or clears the key. The preview size and the
 * crop rectangle are read once, on the first frame, and reused for every later frame.
 */
package com.obrevio.dauth.analyzer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import com.obrevio.dauth.log.HFCaptureLog;
import com.obrevio.dauth.log.HFPrintColorLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class HFCameraPreviewCallback implements Camera.PreviewCallback {

    private HFMeasureFPS fps = new HFMeasureFPS();
    private long previous_time;
    /**
     * Side length of the square the crop is scaled down to; divider is its pixel count, 32 * 32 =
     * 1024, used to turn channel sums into means.
     */
    private final int DOT_FIND_VALUE = 32;
    private final int divider = DOT_FIND_VALUE * DOT_FIND_VALUE;
    private IHFColorQueueCallback colorAnalyzerCallback;
    private IHFColorDecision colorDecision;
    private IHFWhiteDecision whiteDecision;
    private int cropLeft = 0, cropRight = 0, cropBottom = 0, cropTop = 0;
    private int cameraPreviewWidth = 0;
    private int cameraPreviewHeight = 0;
    /**
     * Set by the first white frame; while it is set, the next white frame takes the
     * connect-or-clear branch instead of starting the timer again.
     */
    private boolean _isWhiteStarting = false;
    /**
     * Names of white frames held back; they go to the callback ahead of the next non-white name,
     * and are dropped on a second consecutive white frame.
     */
    private ArrayList<String> colortemplist = new ArrayList();


    public HFCameraPreviewCallback(IHFColorQueueCallback colorAnalyzerCallback,
                                   IHFColorDecision colorDecision) {
        this.colorDecision = colorDecision;
        this.colorAnalyzerCallback = colorAnalyzerCallback;
        // Without an explicit white decision, the default saturation and hue check is used.
        this.whiteDecision = new HFDefaultWhiteDecision();
    }

    public HFCameraPreviewCallback(IHFColorQueueCallback colorAnalyzerCallback,
                                   IHFColorDecision colorDecision, IHFWhiteDecision whiteDecision) {
        this.colorDecision = colorDecision;
        this.colorAnalyzerCallback = colorAnalyzerCallback;
        this.whiteDecision = whiteDecision;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int color_norm = normalizedColor(data, camera);
        String colorName = colorDecision.getColorName(color_norm);
        boolean _isWhiteColor = whiteDecision.isWhiteColor(colorName, color_norm);
        HFPrintColorLog.printLog(colorName, color_norm, _isWhiteColor);
        if (!_isWhiteColor) {
            for (String colorElement : colortemplist) {
                colorAnalyzerCallback.addColor(colorElement);
            }
            colorAnalyzerCallback.addColor(colorName);
            _isWhiteStarting = false;
            colortemplist.clear();
        } else {

            if (colorName != null) {
                colortemplist.add(colorName);
            }
            if (!_isWhiteStarting) {
                previous_time = System.currentTimeMillis();
                _isWhiteStarting = true;
            } else {
                long elapsedTimeMillis = System.currentTimeMillis() - previous_time;
                Log.v("capture_time", "  --> " + elapsedTimeMillis);
                // Five or more collected colors lets the callback post the key; with fewer, the
                // partial key is discarded so a new sequence starts from empty.
                if (this.colorAnalyzerCallback.getColorKeySize() >= 5) {
                    colortemplist.clear();
                    colorAnalyzerCallback.connect();
                    Log.v("white_clear", "  --> color queue clear!");
                    HFCaptureLog.getInstance().storeLogs(" --> color queue clear!\n");
                } else {
                    colortemplist.clear();
                    colorAnalyzerCallback.clearColorQueue();
                }
            }
        }
        fps.measureFps();
    }

    private int normalizedColor(byte[] data, Camera camera) {

        // Zero means the size has not been read yet, so the camera parameters are queried only
        // once.
        if (cameraPreviewWidth == 0 || cameraPreviewHeight == 0) {
            cameraPreviewWidth = camera.getParameters().getPreviewSize().width;
            cameraPreviewHeight = camera.getParameters().getPreviewSize().height;
        }

        // An all-zero crop means it is not set yet; it is computed once from the cached preview
        // size.
        if (cropLeft == 0 && cropRight == 0 && cropBottom == 0 && cropTop == 0) {
            // 100x100 area centred in the preview
            cropLeft = getCropPosition(cameraPreviewWidth);
            cropRight = cropLeft + 100;
            cropTop = getCropPosition(cameraPreviewHeight);
            cropBottom = cropTop + 100;
        }
        // The NV21 frame is compressed to JPEG only inside the crop, at quality 80, and then
        // decoded back to a bitmap.
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, cameraPreviewWidth, cameraPreviewHeight, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(cropLeft, cropTop, cropRight, cropBottom), 80, baos);
        byte[] jdata = baos.toByteArray();
        Bitmap original = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
        // Scaling with filtering to 32x32 makes the loop below sum exactly 1024 pixels; the large
        // original is recycled right away.
        Bitmap image = Bitmap.createScaledBitmap(original, DOT_FIND_VALUE, DOT_FIND_VALUE, true);
        original.recycle();
        int R, G, B, color;
        R = G = B = 0;
        for (int x = 0; x < DOT_FIND_VALUE; ++x) {
            for (int y = 0; y < DOT_FIND_VALUE; ++y) {
                color = image.getPixel(x, y);
                R += Color.red(color);
                G += Color.green(color);
                B += Color.blue(color);
            }
        }
        image.recycle();
        // Integer division gives per-channel means from 0 to 255; for example, a red sum of 130048
        // becomes 127.
        R = R / (divider);
        G = G / (divider);
        B = B / (divider);
        return Color.rgb(R, G, B);
    }

    private int getCropPosition(int camera_view_max_val) {
        int result = 0;
        try {
            // For a 640-wide preview, (640 - 100) / 2 = 270, so the crop spans from 270 to 370.
            result = (camera_view_max_val - 100) / 2;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
