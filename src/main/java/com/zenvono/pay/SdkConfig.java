/*
 * Supplies the customer-service contact argument for the pay hint text, read from SdkInfo.
 */
package com.zenvono.pay;

/** sdk配置 */
public class SdkConfig {

    /** 支付提示(anfan_pay_hint)中的参数：客服QQ */
    public static String getPayHintArgument() {
        return SdkInfo.getServiceQq();
    }
}
