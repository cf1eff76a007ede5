/*
 * Pairs with the dAuth server over HTTP. connect sends the analyzed key to TryConnect, stores the
 * returned connection id and starts a PollingThread that checks GetIsConnected until that id stops
 * being current. disconnect and the polling thread both end the pairing through endPairing, and
 * only the one that clears the id notifies the listener. All other calls build their URLs from the
 * shared config and the current id, and go through request.
 */
package com.obrevio.dauth.network;

import android.util.Log;

import com.obrevio.dauth.HFDefaultConfig;
import com.obrevio.dauth.IHFConfig;
import com.obrevio.dauth.IHFDAuthManagerListener;
import com.obrevio.dauth.type.HFDAuthManagerMessage;
import com.obrevio.takeout.MessageHandler;
import com.obrevio.takeout.PhotoSenseMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * dAuth 서버와 HTTP 로 통신하는 기본 네트워크 입니다. 모든 요청은 메인 쓰레드 밖에서 불립니다.
 */
public class HFNetworkHttp implements IHFNetwork {
    /**
     * Each is appended to the base URL and filled in order: apikey, connection id, then target and
     * encoded message, or the encoded file name.
     */
    public static final String HF_URL_GETMESSAGE = "GetMessage?apikey=%s&connectionid=%s";
    public static final String HF_URL_SENDMESSAGE = "SendMessage?apikey=%s&connectionid=%s&target=%s&message=%s";
    public static final String HF_URL_UPLOADFILE = "UploadFile?apikey=%s&connectionid=%s&name=%s";

    /**
     * Milliseconds slept after each poll, so a poll that takes 100 ms repeats about every 600 ms.
     */
    private static final int POLLING_INTERVAL = 500;

    private IHFDAuthManagerListener listener;
    /**
     * Volatile, so a polling thread sees a cleared or replaced id at its next loop check.
     */
    private volatile String connectionid;

    @Override
    public void setNetworkEventListener(IHFDAuthManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean connect(String analyzedString) throws IOException {
        HFDefaultConfig config = HFDefaultConfig.getInstance();
        String answer = request(String.format(config.getTryConnectUrl(), config.getApikey(),
                URLEncoder.encode(analyzedString, "utf-8"), config.getUsertoken()));
        // "-1" means the key was refused: nothing is stored and no thread starts.
        if (answer.equals("-1")) {
            return false;
        }
        // This is set before the thread starts, because PollingThread loops only while its id
        // equals connectionid and would otherwise exit at once.
        connectionid = answer;
        new Thread(new PollingThread(answer)).start();
        listener.authConnected(answer);
        return true;
    }

    @Override
    public void disconnect() {
        final String id = connectionid;
        // Returns without a request when nothing is paired or polling already ended this pairing;
        // clearing the id also stops that pairing's polling thread.
        if (!endPairing(id)) {
            return;
        }
        // authDisconnected follows on this new thread even if the Disconnect request failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HFDefaultConfig config = HFDefaultConfig.getInstance();
                try {
                    request(String.format(config.getDisconnectUrl(), config.getApikey(), id));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                listener.authDisconnected();
            }
        }).start();
    }

    @Override
    public String getConnectionid() {
        return connectionid;
    }

    @Override
    public String uploadFile(File file) {
        HFDefaultConfig config = HFDefaultConfig.getInstance();
        try {
            // An encoding or upload failure yields null, not an exception.
            return uploadFile(file, String.format(config.getBaseUrl() + HF_URL_UPLOADFILE, config.getApikey(),
                    connectionid, URLEncoder.encode(file.getName(), "utf-8")));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String uploadFile(File file, String url) {
        try {
            // Opens its own connection instead of going through request, so uploads stay on HTTP
            // in subclasses too.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            // Streams the file into the POST body in 4096-byte chunks; any IOException gives null.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return readAnswer(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ArrayList<HFDAuthManagerMessage> getMessage() {
        HFDefaultConfig config = HFDefaultConfig.getInstance();
        ArrayList<HFDAuthManagerMessage> messages = new ArrayList<>();
        try {
            String xml = request(String.format(config.getBaseUrl() + HF_URL_GETMESSAGE, config.getApikey(), connectionid));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            MessageHandler handler = new MessageHandler();
            // MessageHandler collects the messages of the XML answer during the SAX parse.
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
            for (PhotoSenseMessage message : handler.getData()) {
                messages.add(new HFDAuthManagerMessage(message.senderConnectionId, message.message));
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            // Failures are only printed; the list is still returned, never null, and it is empty
            // when the request or the parse failed.
            e.printStackTrace();
        }
        return messages;
    }

    @Override
    public void sendMessage(String target, String message, int sequence) throws IOException {
        HFDefaultConfig config = HFDefaultConfig.getInstance();
        request(String.format(config.getBaseUrl() + HF_URL_SENDMESSAGE, config.getApikey(), connectionid,
                target, URLEncoder.encode(message, "utf-8")));
    }

    /**
     * 요청 하나를 보내고 서버의 대답을 돌려줍니다.
     * @param url 기본 URL 로 시작하는 요청 주소
     */
    protected String request(String url) throws IOException {
        // HFNetworkSocket overrides this method; uploadFile never passes through it.
        return readAnswer((HttpURLConnection) new URL(url).openConnection());
    }

    private static String readAnswer(HttpURLConnection conn) throws IOException {
        // Any status other than 200 becomes an IOException that names the code.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("response: " + conn.getResponseCode());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        // Lines are joined without separators, so "12\n34" comes back as "1234".
        while ((line = in.readLine()) != null) {
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    /**
     * 페어링 id 가 아직 그대로일 때만 페어링을 끝내고 true 를 돌려줍니다.
     */
    private synchronized boolean endPairing(String id) {
        // A compare-and-clear under the lock: a null or replaced id changes nothing, so racing
        // callers end a given pairing only once.
        if (id == null || !id.equals(connectionid)) {
            return false;
        }
        connectionid = null;
        return true;
    }

    /// 페어링 동안 GetIsConnected 로 서버 상태와 메시지 수를 확인하는 쓰레드
    private class PollingThread implements Runnable {
        private final String id;

        PollingThread(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            HFDefaultConfig config = HFDefaultConfig.getInstance();
            while (id.equals(connectionid)) {
                try {
                    JSONObject answer = new JSONObject(request(String.format(config.getGetIsConnectedUrl(), config.getApikey(), id)));
                    int resultCode = answer.getInt(IHFConfig.HF_IS_CONNECTED_RESULT_CODE);
                    // 1 keeps polling; any other code ends the pairing, reported as
                    // requestDisconnect for 2 and authDisconnected otherwise, but only if this
                    // thread cleared the id.
                    if (resultCode != 1) {
                        if (endPairing(id)) {
                            if (resultCode == 2) {
                                listener.requestDisconnect();
                            } else {
                                listener.authDisconnected();
                            }
                        }
                        return;
                    }
                    int messageCount = answer.getInt(IHFConfig.HF_IS_CONNECTED_MESSAGE_COUNT);
                    // Zero messages calls nothing; these listener calls come from the polling
                    // thread.
                    if (messageCount > 0) {
                        listener.onMessageReceive(messageCount);
                    }
                } catch (IOException | JSONException e) {
                    // Request and JSON errors are logged and polling continues, so one bad answer
                    // does not end the pairing.
                    Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, "polling: " + e.getMessage());
                }
                try {
                    Thread.sleep(POLLING_INTERVAL);
                } catch (InterruptedException e) {
                    // An interrupt ends polling but leaves connectionid set.
                    return;
                }
            }
        }
    }
}
