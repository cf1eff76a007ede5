/*
 * Endpoint path templates with %s slots, two result field names and base URL access for config
 * classes.
 */
package com.obrevio.dauth;

public interface IHFConfig {
    String HF_URL_DISCONNECT = "Disconnect?apikey=%s&connectionid=%s";
    String HF_URL_TRYCONNECT = "TryConnect?apikey=%s&sequence=%s&usertoken=%s";
    String HF_URL_GETISCONNECTED = "GetIsConnected?apikey=%s&connectionid=%s";

    String HF_IS_CONNECTED_RESULT_CODE = "result_code";
    String HF_IS_CONNECTED_MESSAGE_COUNT = "message_count";

    void setBaseUrl(String baseUrl);

    String getBaseUrl();
}
