/*
 * Pulls the resultStatus value out of a payment result string made of key={value} parts separated
 * by semicolons.
 */
package com.zenvono.pay;

import android.text.TextUtils;

/** 解析支付宝返回的结果: resultStatus={9000};memo={...};result={...} */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                // Takes the text between resultStatus={ and the last }: resultStatus={9000} yields
                // 9000. Empty input leaves it null, and a later resultStatus part overwrites an
                // earlier one.
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
