/*
 * Process-wide config holding the API key, user token, signal count and the base URL with its
 * derived endpoint URLs. Only the first initialize call builds it, and getInstance returns null
 * before that.
 */
package com.obrevio.dauth;

import android.util.Log;

/// 싱글톤 패턴
public class HFDefaultConfig implements IHFConfig {
    private static HFDefaultConfig singleton;

    public static final String DAUTH_CONSOLE_TAG = "DAUTH_CONSOLE_TAG";

    private final String apikey;
    private final String usertoken;
    private final int signalcount;

    private String baseUrl;
    private String disconnectUrl;
    private String tryConnectUrl;
    private String getIsConnectedUrl;

    /**
     * Later calls ignore their arguments and return the existing instance.
     */
    public static HFDefaultConfig initialize(String baseUrl, String apiKey, String usertoken, int signalcount) {
        if (singleton == null) {
            singleton = new HFDefaultConfig(baseUrl, apiKey, usertoken, signalcount);
        }
        return singleton;
    }

    public static HFDefaultConfig getInstance() {
        return singleton;
    }

    private HFDefaultConfig(String baseUrl, String apikey, String usertoken, int signalcount) {
        setBaseUrl(baseUrl);
        this.apikey = apikey;
        this.usertoken = usertoken;
        this.signalcount = signalcount;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        this.disconnectUrl = this.baseUrl + HF_URL_DISCONNECT;
        this.tryConnectUrl = this.baseUrl + HF_URL_TRYCONNECT;
        this.getIsConnectedUrl = this.baseUrl + HF_URL_GETISCONNECTED;

        Log.d(DAUTH_CONSOLE_TAG, "base url: " + baseUrl);
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDisconnectUrl() {
        return disconnectUrl;
    }

    public String getTryConnectUrl() {
        return tryConnectUrl;
    }

    public String getGetIsConnectedUrl() {
        return getIsConnectedUrl;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public String getApikey() {
        return apikey;
    }

    public int getSignalcount() {
        return signalcount;
    }
}
