/*
 * Payment outcomes: success or failure with the order id, or cancel.
 */
package com.zenvono.pay.inter;

/** 支付回调 */
public interface PayCallback {
    void onPaySuccess(String orderId);

    void onPayFailure(String orderId);

    void onPayCancel();
}
