/*
 * Fetches white balance and exposure for this device model from a server and hands them back
 * through a callback. retrieveCameraSettings starts a RetrieveCameraSetting AsyncTask. Its
 * doInBackground performs the HTTP GET and parses the reply into the task's own HFCameraSettings.
 * onPostExecute then logs the URL and calls the callback on the main thread. The callback always
 * fires, on success or failure, with settings that default to 0 and 0.
 */
package com.obrevio.dauth.camerasettings;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.obrevio.dauth.HFDefaultConfig;
import com.obrevio.dauth.eventbus.HFDebugMessagePrinterEvent;
import com.obrevio.dauth.eventbus.HFEventBus;
import com.obrevio.dauth.exception.HFCameraSettingsReaderException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 인터넷을 사용하여 카메라 설정값을 읽어와 복원시키는 클래스입니다.
 */
public class HFCameraSettingsReaderFromInternet implements IHFCameraSettingsReader {
    /**
     * Appended to the configured base URL and followed by the URL-encoded Build.MODEL.
     */
    private final String GETCAMERASETTING_ADDR = "GetCameraSettings?DeviceModel=";

    public HFCameraSettingsReaderFromInternet(){
    }

    @Override
    public void retrieveCameraSettings(IHFCameraSettingsCallback callback) {
        new RetrieveCameraSetting(callback).execute();
    }

    private class RetrieveCameraSetting extends AsyncTask<Void, Void, Boolean>{
        private IHFCameraSettingsCallback callback;
        private HFCameraSettings cameraSettings;
        private String url;

        public RetrieveCameraSetting(IHFCameraSettingsCallback callback) {
            this.callback = callback;
            this.cameraSettings = new HFCameraSettings();
        }

        @Override
        protected Boolean doInBackground(Void... param)
        {
            boolean result = true;

            String model = new String();

            try{
                // If encoding fails, model stays empty and the request is still sent with no model
                // value.
                model = URLEncoder.encode(Build.MODEL, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                this.url = HFDefaultConfig.getInstance().getBaseUrl() + GETCAMERASETTING_ADDR + model;
                conn = (HttpURLConnection) new URL(this.url).openConnection();
                conn.connect();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new HFCameraSettingsReaderException();

                BufferedReader inputStream = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined with no separator, so a multi-line body collapses into one
                // string before splitting.
                while ((line = inputStream.readLine()) != null)
                    sb.append(line);

                inputStream.close();
                String received = sb.toString();

                // The first field -1 means no stored entry; otherwise it is the white balance
                // index and the second field is the exposure. Example: "3;-2" gives index 3
                // (fluorescent) and exposure -2. An empty body yields one empty field, so
                // Integer.valueOf throws NumberFormatException.
                String[] fields = received.split(";");
                int serverResult = Integer.valueOf(fields[0]);

                // A -1 reply is reported as failure but still leaves the values 0 and 0.
                if (serverResult == -1) {
                    result = false;
                    this.cameraSettings.setWhitebalance(0);
                    this.cameraSettings.setExposure(0);
                } else {
                    if (fields.length < 2 || serverResult < 0 || serverResult >= HFCameraSettings.WHITE_BALANCE_TABLE.length)
                        throw new HFCameraSettingsReaderException();
                    // Exposure is parsed before either setter runs, so a bad second field leaves
                    // both values at their defaults.
                    int exposure = Integer.valueOf(fields[1]);
                    this.cameraSettings.setWhitebalance(serverResult);
                    this.cameraSettings.setExposure(exposure);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                result = false;
            } catch (HFCameraSettingsReaderException e){
                e.printStackTrace();
                result = false;
            } finally {
                // Runs on every path, so the connection is released even when parsing throws.
                if (conn != null) conn.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            String message = new String();

            if (result)
                message = "  read(internet)-> url: " + this.url;
            else
                message = "  read(internet) failed! -> url: " + this.url;

            Log.i("DAUTH_CONSOLE_TAG", message);
            HFEventBus.getInstance().post(new HFDebugMessagePrinterEvent(HFDebugMessagePrinterEvent.Type.DEBUG_PRINT, message));

            // Called with cameraSettings regardless of result, so a failure and a real 0/0 setting
            // differ only in the logged message.
            this.callback.done(this.cameraSettings);
        }
    }
}
