/*
 * Locks the showBox check box while its update request is running: onStart makes it unclickable,
 * and onSuccess or onFailure makes it clickable again without reading the response.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.net.ResultCallback;

class ShowBoxRequestCallback implements ResultCallback {

    final ShowBoxCheckListener parent;

    ShowBoxRequestCallback(ShowBoxCheckListener checkListener) {
        parent = checkListener;
    }

    @Override
    public void onSuccess(String url, String response) {
        parent.checkBox.setClickable(true);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        parent.checkBox.setClickable(true);
    }

    @Override
    public void onStart(String url) {
        parent.checkBox.setClickable(false);
    }
}
