/*
 * Handles the choice of verification route when unbinding a phone number or email from AFManager's
 * current user. The clicked item index picks the route, 0 for phone and anything else for email,
 * and the unbind type picks what is verified. When the uid equals the phone number or email being
 * unbound, confirmUnbind is called with that index instead of starting verification.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

import com.zenvono.pay.utils.LogUtil;

class UnbindDialogClickListener implements DialogInterface.OnClickListener {
    final AFManager manager;
    final AFManager.UnbindWay unbindType;

    UnbindDialogClickListener(AFManager manager, AFManager.UnbindWay unbindType) {
        this.manager = manager;
        this.unbindType = unbindType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        LogUtil.i(manager.getLogTag(), "which::" + i);
        if (i == 0) {
            if (unbindType == AFManager.UnbindWay.UNBINDPHONE) {
                // For example, if the uid equals the phone number and item 0 is chosen, the result
                // is confirmUnbind(0, UNBINDPHONE); otherwise verifyPhoneByPhone runs.
                if (manager.userInfo.getUid().equals(manager.userInfo.getPhoneNum())) {
                    manager.confirmUnbind(i, unbindType);
                } else {
                    manager.verifyPhoneByPhone();
                }
            } else {
                if (manager.userInfo.getUid().equals(manager.userInfo.getEmail())) {
                    manager.confirmUnbind(i, unbindType);
                } else {
                    manager.verifyEmailByPhone();
                }
            }
        } else {
            // This is the email route with the same rule: a uid that matches the target leads to
            // confirmUnbind with this index, and any other uid goes straight to the ByEmail verify
            // method.
            if (unbindType == AFManager.UnbindWay.UNBINDPHONE) {
                if (manager.userInfo.getUid().equals(manager.userInfo.getPhoneNum())) {
                    manager.confirmUnbind(i, unbindType);
                } else {
                    manager.verifyPhoneByEmail();
                }
            } else {
                if (manager.userInfo.getUid().equals(manager.userInfo.getEmail())) {
                    manager.confirmUnbind(i, unbindType);
                } else {
                    manager.verifyEmailByEmail();
                }
            }
        }

    }
}
