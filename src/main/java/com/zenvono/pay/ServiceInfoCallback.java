/*
 * Handles the reply to SdkInfo.requestCustomerService: on code 0 it copies each field of the data
 * object into SdkInfo's static settings, and any other code leaves them unchanged. onStart and
 * onFailure do nothing, so a failed request keeps the defaults or earlier values.
 */
package com.zenvono.pay;

import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceInfoCallback implements ResultCallback {
	@Override
    public void onStart(String url) {
    }

    @Override
    public void onSuccess(String url, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int result = json.getInt(ResponseKeys.CODE);
            String data = json.getString(ResponseKeys.DATA);
            if (result != 0) {
                return;
            }
            // Fields are written in order; a missing key throws at that point, keeping the values
            // already written and leaving the rest as they were.
            JSONObject info = new JSONObject(data);
            SdkInfo.serviceQqOverride = info.getString("serviceQQ");
            SdkInfo.serviceUrlOverride = info.getString("serviceUrl");
            SdkInfo.servicePhoneOverride = info.getString("servicePhone");
            // A delaylogin or bindPrompt of 0 makes the matching getter fall back to its default.
            SdkInfo.loginDelay = info.getInt("delaylogin");
            SdkInfo.bindPromptInterval = info.getLong("bindPrompt");
            SdkInfo.manualPayInfo = info.getString("payByRengong");
            SdkInfo.downloadApkUrl = info.getString("downloadAPKUrl");
            SdkInfo.registerLicenseUrl = info.getString("registerLicense");
            SdkInfo.aboutAnfanUrl = info.getString("aboutAnfan");
            SdkInfo.shareGameInfo = info.getString("shareGame");
            SdkInfo.downloadApkText = info.getString("downloadAPK");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String url, int errorCode, String msg) {
    }
}
