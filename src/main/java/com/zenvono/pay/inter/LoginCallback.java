/*
 * Results a login reports: success with three ids, failure, or cancel.
 */
package com.zenvono.pay.inter;

/** 登录回调 */
public interface LoginCallback {
    void onLoginSuccess(String uid, String uuid, String ucid);

    void onLoginFailure();

    void onLoginCancel();
}
