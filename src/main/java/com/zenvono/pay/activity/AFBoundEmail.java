/*
 * Email version of the bind screen. It reuses AFBoundPhone's layout setup, click handling and
 * timer, and swaps in an email check, the email layout and field, and the uc/bind/email request.
 */
package com.zenvono.pay.activity;

import android.view.View;

import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.AppUtil;

/**
 * 绑定邮箱：与绑定手机同一页面，换成邮箱的布局、检查和请求
 */
public class AFBoundEmail extends AFBoundPhone {

	/**
	 * This static field hides AFBoundPhone.bindType, so a reference through AFBoundPhone still
	 * reads 1.
	 */
	static int bindType = 2;
	String email = "";

	@Override
	boolean checkInput(String emailAddr) {
		if (!AppUtil.isEmail(emailAddr)) {
			showShortToast("请输入正确的邮箱地址");
			return false;
		}
		return true;
	}

	@Override
	void requestAuthCode(String emailAddr) {
		ApiRequester ar = new ApiRequester();
		// The address goes through userPhoneParams, the same builder the phone screen uses, to the
		// same uc/authCode endpoint.
		ar.request(this, RequestParams.apiUrl("uc/authCode"),
				new BoundEmailCallback(AFBoundEmail.this),
				RequestParams.userPhoneParams(emailAddr, userInfo));
	}

	/**
	 * 绑定邮箱
	 */
	@Override
	void bound(String emailAddr, String validCode) {
		// The address is kept in this class's own field, and the inherited phone field stays
		// unchanged.
		email = emailAddr;
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/bind/email"),
				new BindEmailCallback(this),
				RequestParams.userAuthParams(emailAddr, validCode, userInfo));
	}

	@Override
	public String getPageTitle() {
		return "绑定邮箱";
	}

	@Override
	public View createContentView() {
		return createContentView("anfan_bound_email", "et_email");
	}
}
