// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (billing): no payment app here, so it starts nothing and returns no result.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return -1;
	}
}
