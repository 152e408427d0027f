/*
 * Handles the reply to a game-card order submission on AFPayByGameCard. onStart disables the
 * submit button and shows the progress dialog, and both onSuccess and onFailure undo that first.
 * Statuses 100 and 98 close the screen with result code 100 and differ only in the toast text. Any
 * other status shows the server's msg and leaves the screen open.
 */
package com.zenvono.pay.activity;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

class OrderSubmitCallback implements ResultCallback {

    final AFPayByGameCard gameCardActivity;

    OrderSubmitCallback(AFPayByGameCard activity) {
        gameCardActivity = activity;
    }

    @Override
    public void onSuccess(String request, String result) {
        gameCardActivity.submitButton.setClickable(true);
        gameCardActivity.progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt(ResponseKeys.KEY_STATUS);
            final String msg = object.getString(ResponseKeys.KEY_MSG);
            // Status 100 shows a fixed confirmation toast and 98 shows the server's msg; both
            // report 100 to the caller through setResult.
            if (status == 100) {
                Toast.makeText(gameCardActivity, "订单已提交，请稍等", Toast.LENGTH_LONG).show();
                gameCardActivity.setResult(100);
                gameCardActivity.finish();
            } else if (status == 98) {
                Toast.makeText(gameCardActivity, msg, Toast.LENGTH_LONG).show();
                gameCardActivity.setResult(100);
                gameCardActivity.finish();
            } else {
                gameCardActivity.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A network failure only restores the button and dialog and shows the user no message.
     */
    @Override
    public void onFailure(String request, int error, String msg) {
        gameCardActivity.submitButton.setClickable(true);
        gameCardActivity.progressDialog.dismiss();
    }

    @Override
    public void onStart(String request) {
        gameCardActivity.submitButton.setClickable(false);
        gameCardActivity.progressDialog.show();


    }
}
