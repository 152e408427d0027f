/*
 * Single notification delivered when the user logs out.
 */
package com.zenvono.pay.inter;

/** 退出回调 */
public interface LogoutCallback {
    void onLogout();
}
