/*
 * Real-name check dialog. It collects a name and an ID card number, checks them locally, and posts
 * them with the user's uid and ucid to uc/idcard; IdCardCallback handles the reply.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.IdCardUtil;

import java.util.HashMap;

/**
 * 实名认证(身份证验证)
 */
public class AFIDcard extends BaseActivity {
	static int verifiedResultCode = 30;
	EditText nameInput;
	EditText idCardInput;
	View submitButton;
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();

	@Override
	public String getPageTitle() {
		return "实名认证";
	}

	@Override
	public View createContentView() {
		adjustWindowSize();
		setTitleBarVisible(false);
		View v = inflateLayout("anfan_dialog_idcard");
		nameInput = (EditText) findChildView(v, "et_name");
		idCardInput = (EditText) findChildView(v, "et_code");
		submitButton = findChildView(v, "btn_ok");
		submitButton.setOnClickListener(this);
		return v;
	}

	@Override
	protected void handleClick(View v) {
		if (v == submitButton) {
			String name = nameInput.getText().toString().trim();
			String idCard = idCardInput.getText().toString().trim();
			// The first failing check shows its toast and stops. The name only has to be non-empty
			// after trimming, and the ID number must pass IdCardUtil.isValid.
			if (TextUtils.isEmpty(name)) {
				showShortToast("请输入真实姓名");
				return;
			}
			if (!IdCardUtil.isValid(idCard)) {
				showShortToast("请输入正确的身份证号");
				return;
			}
			// Sent only when both checks pass; user info comes from ZenvoNoPaySDK when the
			// activity is created.
			HashMap params = new HashMap();
			params.put("uid", userInfo.getUid());
			params.put("ucid", userInfo.getUcid());
			params.put("name", name);
			params.put("idcard", idCard);
			new ApiRequester().request(this, RequestParams.apiUrl("uc/idcard"),
					new IdCardCallback(this), params);
		}
	}
}
