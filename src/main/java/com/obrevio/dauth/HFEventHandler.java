/*
 * Listens on the Otto bus for analyzed colors and turns each one into a background connect
 * attempt. When a color arrives the preview is stopped and the connect runs in an AsyncTask. Its
 * result, delivered on the main thread, either reports success or restarts the preview for another
 * try, and in both cases an authorize event is posted back on the bus.
 */
package com.obrevio.dauth;

import android.os.AsyncTask;
import android.util.Log;

import com.obrevio.dauth.eventbus.HFAuthorizeEvent;
import com.obrevio.dauth.eventbus.HFColorEvent;
import com.obrevio.dauth.eventbus.HFDebugMessagePrinterEvent;
import com.obrevio.dauth.eventbus.HFEventBus;
import com.obrevio.dauth.log.HFCaptureLog;
import com.obrevio.dauth.network.IHFNetwork;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HFEventHandler
{
    private HFCameraCapture cameraCapture = null;
    private IHFNetwork network = null;

    public HFEventHandler(HFCameraCapture cameraCapture, IHFNetwork network)
    {
        this.cameraCapture = cameraCapture;
        this.network = network;
    }

    @Subscribe
    public void onColorEvent(HFColorEvent event)
    {
        // Other color event types are ignored.
        if (event.getType() == HFColorEvent.EventType.ANALYZED)
        {
            // Stays paused until the connect result arrives; onAuthorizeEvent restarts it only on
            // failure.
            cameraCapture.stopCapture();    /// 미리보기 중지
            new TryConnectToDAuthServerThread().execute(event.getAnalyzedColor());   /// 서버 연결 성공을 대기하기 위한 쓰레드
            HFEventBus.getInstance().post(new HFDebugMessagePrinterEvent(HFDebugMessagePrinterEvent.Type.ANALYZEDCOLOR, event.getAnalyzedColor()));
        }
    }

    /**
     * Called directly from onPostExecute on the main thread; it reposts the same event so other
     * subscribers learn the outcome.
     */
    private void onAuthorizeEvent(HFAuthorizeEvent event)
    {
        if (event.getType() == HFAuthorizeEvent.EventType.AUTHORIZE_SUCCESS)
        {
            Log.d(HFEventHandler.class.getName(), "AUTHORIZE_SUCCESS");
        }
        else
        {
            cameraCapture.startCapture();   /// 미리보기 시작
            Log.d(HFEventHandler.class.getName(), "AUTHORIZE_FAIL");
        }

        HFEventBus.getInstance().post(event);
    }

    private class TryConnectToDAuthServerThread extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean result = false;
            try {
                HFCaptureLog.getInstance().storeLogs("  connecting: " + params[0] + "\n");

                result = network.connect(params[0]);    /// 서버 연결
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (result == true)
            {
                HFEventHandler.this.onAuthorizeEvent(new HFAuthorizeEvent(HFAuthorizeEvent.EventType.AUTHORIZE_SUCCESS));
                // Posted after the success event and reads the connection id the network obtained
                // during connect.
                HFEventBus.getInstance().post(new HFDebugMessagePrinterEvent(HFDebugMessagePrinterEvent.Type.DEBUG_PRINT, "  connected: " + network.getConnectionid()));    /// 접속했을 때
            }
            else
            {
                HFEventHandler.this.onAuthorizeEvent(new HFAuthorizeEvent(HFAuthorizeEvent.EventType.AUTHORIZE_FAIL));
            }
        }
    }
}
