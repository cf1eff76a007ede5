/*
 * Keeps one lazily opened socket for all requests, serialized by the method lock, and drops it on
 * any error so that the next call reconnects.
 */
package com.obrevio.dauth.network;

import com.obrevio.dauth.HFDefaultConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URL;

/**
 * HFNetworkHttp 와 같은 요청을 기본 URL 의 호스트와 포트로 연결한 TCP 소켓 하나로 보냅니다:
 * 기본 URL 뒤의 요청 문자열 한 줄에 대답 한 줄. 파일 업로드와 다운로드는 HTTP 그대로 입니다.
 */
public class HFNetworkSocket extends HFNetworkHttp {
    private Socket socket;
    private BufferedReader in;
    private Writer out;

    @Override
    protected synchronized String request(String url) throws IOException {
        String baseUrl = HFDefaultConfig.getInstance().getBaseUrl();
        if (socket == null) {
            URL base = new URL(baseUrl);
            // Uses the port from the base URL, or else the scheme's default port, which is 80 for
            // http.
            socket = new Socket(base.getHost(), base.getPort() == -1 ? base.getDefaultPort() : base.getPort());
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
            out = new OutputStreamWriter(socket.getOutputStream(), "utf-8");
        }
        try {
            // Strips the base-URL prefix by length, so url must begin with the base URL:
            // "<base>GetMessage?apikey=k&connectionid=2" sends
            // "GetMessage?apikey=k&connectionid=2\n".
            out.write(url.substring(baseUrl.length()) + "\n");
            out.flush();
            String line = in.readLine();
            if (line == null) {
                throw new IOException("socket closed");
            }
            return line;
        } catch (IOException e) {
            // Closing and nulling the socket discards any half-read reply, so the next request
            // starts on a fresh connection.
            socket.close();
            socket = null;
            throw e;
        }
    }
}
