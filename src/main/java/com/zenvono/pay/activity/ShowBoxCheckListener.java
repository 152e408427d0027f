/*
 * Sends the user's showBox preference to the server, keyed by ucid, each time the check box
 * toggles. ShowBoxRequestCallback handles the reply.
 */
package com.zenvono.pay.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;

import java.util.HashMap;

class ShowBoxCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AFLogin login;
    final UserInfo userInfo;
    final CheckBox checkBox;

    ShowBoxCheckListener(AFLogin login, UserInfo userInfo, CheckBox checkBox) {
        this.login = login;
        this.userInfo = userInfo;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        HashMap<String, String> values = new HashMap<>();
        values.put("ucid", userInfo.getUcid());
        // The value is inverted: checked sends "0" and unchecked sends "1". This matches the login
        // reply, where a non-zero showBox opens the try-play dialog.
        values.put("showBox", isChecked ? "0" : "1");

        ApiRequester apiRequester = new ApiRequester();

        apiRequester.request(login.getActivity(), RequestParams.apiUrl("uc/showbox/set"), new ShowBoxRequestCallback(this), values);
    }
}
