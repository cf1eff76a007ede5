package com.obrevio.dauth.analyzer;

import com.obrevio.dauth.eventbus.HFDebugMessagePrinterEvent;
import com.obrevio.dauth.eventbus.HFEventBus;

/**
 * measures the refresh rate of the camera
 */
public class HFMeasureFPS {
    private HFDebugMessagePrinterEvent event =
            new HFDebugMessagePrinterEvent(HFDebugMessagePrinterEvent.Type.FPS);
    private long previous_time = 0;
    private int frame_count = 0;
    private float time_elapsed = 0;

    /**
     * calculates the refresh rate of the camera while the capture process.
     */
    public void measureFps() {
        //fps measurement
        long current_time = System.currentTimeMillis();
        // On the first call previous_time is 0, so dt is the whole epoch time. The first report
        // therefore fires at once with a near-zero rate.
        float dt = (current_time - previous_time) * 0.001f;
        ++frame_count;
        time_elapsed += dt;
        // A report is made about once per second. For example, 30 frames over 1.02 s gives "29.4".
        if (time_elapsed >= 1) {
            float fps = frame_count / time_elapsed;
            frame_count = 0;
            time_elapsed = 0;
            event.setMessage(String.format("%2.1f", fps));
            HFEventBus.getInstance().post(event);
        }
        previous_time = System.currentTimeMillis();
        //fps measurement end
    }
}
