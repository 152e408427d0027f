/*
 * Handles the reply to a verification-code request on AFMissPass. onStart disables the send button
 * and swaps its background drawable. Any reply or failure makes the button clickable again, and
 * this class does not set the background back. Status 17 shows the server's msg and starts
 * resendTimer; other statuses only show the msg.
 */
package com.zenvono.pay.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.ResourceUtil;

class VerifyCodeCallback implements ResultCallback {

    final AFMissPass missPassActivity;

    VerifyCodeCallback(AFMissPass activity) {
        missPassActivity = activity;
    }

    @Override
    public void onSuccess(String request, String result) {
        missPassActivity.sendCodeButton.setClickable(true);
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt(ResponseKeys.KEY_STATUS);
            String msg = object.getString(ResponseKeys.KEY_MSG);
            if (status == 17) {
                missPassActivity.showShortToast(msg);
                missPassActivity.resendTimer.start();
            } else {
                missPassActivity.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String request, int error, String msg) {
        // A failure shows nothing and does not start resendTimer.
        missPassActivity.sendCodeButton.setClickable(true);

    }

    @Override
    public void onStart(String request) {
        missPassActivity.sendCodeButton.setClickable(false);
        missPassActivity.sendCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(missPassActivity.getActivity(), "anfan_cBBC2CA"));

    }
}
