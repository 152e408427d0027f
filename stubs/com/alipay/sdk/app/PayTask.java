// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing): answers unpaid (6001, cancelled) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static String answer = UNPAID;

	/** For tests only: the text pay() returns from now on, e.g. "resultStatus={9000};memo={};result={}". */
	public static void setAnswer(String result) {
		answer = result;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return answer;
	}
}
