/*
 * Callbacks that report a request's start, response text, or failure.
 */
package com.zenvono.pay.net;

public interface ResultCallback {
    void onStart(String url);

    void onSuccess(String url, String jsonString);

    void onFailure(String url, int error_code, String error_msg);

}
