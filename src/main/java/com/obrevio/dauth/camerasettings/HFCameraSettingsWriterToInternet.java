/*
 * Uploads the current white balance and exposure for this device model to a server.
 * saveCameraSettings keeps the settings in a field, builds name/value pairs and joins them into a
 * query string with getArguments. It then starts CameraSettingUploadAsyncTask, which sends a GET
 * to the update address and posts a success or failure message to the event bus. Nothing is
 * returned to the caller; the outcome shows only in that message.
 */
package com.obrevio.dauth.camerasettings;

import android.os.AsyncTask;
import android.os.Build;

import com.obrevio.dauth.HFDefaultConfig;
import com.obrevio.dauth.eventbus.HFDebugMessagePrinterEvent;
import com.obrevio.dauth.eventbus.HFEventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 인터넷을 통해서 카메라 세팅값을 저장하는 클래스 입니다.
 */
public class HFCameraSettingsWriterToInternet implements IHFCameraSettingsWriter {
    /**
     * Query parameter names sent to the server, one per pair built in saveCameraSettings.
     */
    public static final String MODELNAME = "modelName";
    public static final String BALANCE = "balance";
    public static final String EXPOSURE = "exposure";
    public static final String ENCPASS = "encPass";

    private final String UPDATECAMERASETTINGSADDR = "UpdateCameraSetting?";

    /**
     * Set on each save and read later by the task's onPostExecute, so the message shows the most
     * recently saved settings.
     */
    private HFCameraSettings cameraSettings;

    public HFCameraSettingsWriterToInternet(){
    }

    @Override
    public void saveCameraSettings(HFCameraSettings settings) {
        String model = new String();

        try {
            model = URLEncoder.encode(Build.MODEL, "utf-8");

            this.cameraSettings = settings;

            ArrayList<BasicNameValuePair> params = new ArrayList<>();

            try{
                params.add(new BasicNameValuePair(MODELNAME, model));
                // Sends the white balance as its Camera.Parameters string, not as the table index
                // that the internet reader receives back.
                params.add(new BasicNameValuePair(BALANCE, settings.getWhiteBalanceToString()));
                params.add(new BasicNameValuePair(EXPOSURE, Integer.toString(settings.getExposure())));
                params.add(new BasicNameValuePair(ENCPASS, this.getMD5Hash("PASSWORD_PLACEHOLDER")));

                // Produces a query such as modelName=<encoded
                // model>&balance=auto&exposure=0&encPass=<hex hash>. Any exception before this
                // point, such as an out-of-range white balance index, is printed and no upload
                // starts.
                new CameraSettingUploadAsyncTask().execute(getArguments(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 비밀번호를 MD5 해쉬를 사용해서 한번 해쉬를 돌려서 보내주기 위해 사용되는 메서드 입니다.
     * @param pass 서버에 보내고 할 비밀번호
     * @return 한번 해쉬를 돌린 해쉬 값을 보내줍니다.
     */
    private String getMD5Hash(String pass) {
        String result = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes(), 0, pass.length());
            // Signum 1 keeps the digest positive, and toString(16) drops leading zeros, so the hex
            // string can be shorter than 32 characters.
            BigInteger i = new BigInteger(1, md.digest());
            result = i.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Returns null when MD5 is unavailable; StringBuilder then appends the text null as the
        // encPass value.
        return result;
    }

    /**
     * 이름/값 쌍의 리스트를 "name=value&..." 형태의 인자 문자열로 만들어주는 메서드 입니다.
     * @param params 이름/값 쌍으로 이루어진 매개변수 리스트
     * @return 인자화 된 문자열을 return해줍니다.
     */
    private String getArguments(ArrayList<BasicNameValuePair> params){
        StringBuilder sb = new StringBuilder();

        // Example: pairs (a,1) and (b,2) give a=1&b=2&, trimmed to a=1&b=2. An empty list would
        // make deleteCharAt(-1) throw, but four pairs are always passed here.
        for (BasicNameValuePair nameValuePair : params) {
            sb.append(nameValuePair.getName());
            sb.append("=");
            sb.append(nameValuePair.getValue());
            sb.append("&");
        }

        // remove last one char '&'
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    // update/save setting values
    private class CameraSettingUploadAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private HttpURLConnection conn;
        private InputStream is;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean res = false;

            try {
                this.conn = (HttpURLConnection) new URL(HFDefaultConfig.getInstance().getBaseUrl() + UPDATECAMERASETTINGSADDR + params[0]).openConnection();
                // Connect attempts give up after 1000 ms, which surfaces as an IOException printed
                // below.
                this.conn.setConnectTimeout(1000);
                this.conn.connect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            byte[] arr = new byte[256];

            try {
                // Success needs both HTTP 200 and the expected first byte; every other outcome
                // leaves res false.
                if (this.conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    this.is = this.conn.getInputStream();
                    // A single read of up to 256 bytes, of which only the first byte decides the
                    // result.
                    this.is.read(arr);

                    //1 == 49
                    if (arr[0] == 49)
                        res = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                this.conn.disconnect();
            }

            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            String message = new String();

            if (result)
                message = String.format("saved camerasettings to server -> white: %s, exp: %d", cameraSettings.getWhiteBalanceToString(), cameraSettings.getExposure());
            else
                message = "failed camerasettings to server";

            // Unlike the reader, nothing goes to Log; the message reaches only the event bus.
            HFEventBus.getInstance().post(new HFDebugMessagePrinterEvent(HFDebugMessagePrinterEvent.Type.DEBUG_PRINT, message));
        }
    }
}
