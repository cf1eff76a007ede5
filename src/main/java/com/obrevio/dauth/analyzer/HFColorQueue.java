package com.obrevio.dauth.analyzer;

import android.util.Log;

import com.obrevio.dauth.HFCameraCapture;
import com.obrevio.dauth.HFDefaultConfig;
import com.obrevio.dauth.eventbus.HFColorEvent;
import com.obrevio.dauth.eventbus.HFEventBus;

import java.util.ArrayList;

/**
 * it is the main class for analyzing capture process. The predominant colors of the
 * camera preview frames are recorded to this class and collected into a sequence.
 * We call this as Digital-Key
 */
public class HFColorQueue implements IHFColorQueueCallback {
    private IHFColorDecision colorDecision = new HFDefaultColorDecision();
    private IHFWhiteDecision whiteDecision = new HFDefaultWhiteDecision();
    private HFCameraPreviewCallback cameraPreviewCallBack;
    private ArrayList<String> colorKey;
    private ArrayList<String> colorQueue = new ArrayList();
    private int signalcount = 0;

    /**
     * The preview callback shares this instance's colour and white decisions. signalcount is the
     * key length that connect requires before posting.
     */
    public HFColorQueue() {
        cameraPreviewCallBack = new HFCameraPreviewCallback(this, colorDecision, whiteDecision);
        signalcount = HFDefaultConfig.getInstance().getSignalcount();
        colorKey = new ArrayList(HFDefaultConfig.getInstance().getSignalcount());
    }

    /**
     * Dismisses the so far processed colors to Digital-Key
     */
    @Override
    public void clearColorQueue() {
        this.colorKey.clear();
    }

    /**
     * registers the preview callback on the capture instance
     *
     * @param hfCapture Instance of HFCameraCapture
     */
    @Override
    public void initialize(HFCameraCapture hfCapture) {
        Log.d("DAUTH_CONSOLE_TAG", "init: HFColorAnalyzer");

        hfCapture.setPreviewCallback(cameraPreviewCallBack);
    }

    /**
     * string colorName is the actual detemined color to be add into the Digital-Key
     *
     * @param colorName current determined color name
     */
    @Override
    public void addColor(String colorName) {
        if (colorName != null) {
            // The newest name goes to index 0. A null name is not queued, but the pair check below
            // still runs.
            colorQueue.add(0, colorName);
        }
        // A colour is accepted only when the two newest entries match. A colour equal to the last
        // key entry is not repeated, so red, red, blue, blue gives "red;blue". On a mismatch only
        // the newest entry is kept, so it can pair with the next one.
        if (colorQueue.size() >= 2) {
            String[] colorList = new String[2];
            colorList[0] = this.colorQueue.get(0);
            colorList[1] = this.colorQueue.get(1);
            // a color is accepted once it is seen in two consecutive entries
            if (colorList[0].equals(colorList[1])) {
                if (this.colorKey.size() > 0) {
                    if (!(colorList[0].equals(this.colorKey.get(this.colorKey.size() - 1)))) {
                        this.colorKey.add(colorList[0]);
                    }
                } else {
                    this.colorKey.add(colorList[0]);
                }
                colorQueue.clear();
            } else {
                colorQueue.clear();
                colorQueue.add(colorList[0]);
            }
        }
        printAnalyzedColor();
    }

    /**
     * posts the collected Digital-Key as an analyzed color event once enough colors are collected
     */
    @Override
    public void connect() {
        // Below signalcount the key is left untouched. After posting, both the key and the queue
        // are emptied.
        if (colorKey.size() >= signalcount) {
            String color = printAnalyzedColor();
            colorKey.clear();
            colorQueue.clear();
            HFEventBus.getInstance().post(new HFColorEvent(color, HFColorEvent.EventType.ANALYZED));
        }
    }

    /**
     * logs the collected colors separated by ";" and returns them
     */
    private String printAnalyzedColor() {
        // An empty key yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < colorKey.size(); ++x) {
            builder.append(colorKey.get(x));
            if (x != colorKey.size() - 1) {
                builder.append(";");
            }
        }
        String str = builder.toString();
        Log.i("DAUTH_CONSOLE_TAG", str);
        return str;
    }

    /**
     * returns size of the color key
     * @return size of colorKey
     */
    @Override
    public int getColorKeySize() {
        return colorKey.size();
    }
}
