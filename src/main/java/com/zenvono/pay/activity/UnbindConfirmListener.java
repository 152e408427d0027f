/*
 * Runs the verification step for an unbind after the user confirms a dialog. It picks one of four
 * AFManager verify methods from the action type and the unbind target.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

class UnbindConfirmListener implements DialogInterface.OnClickListener {

    final AFManager manager;
    final int actionType;
    final AFManager.UnbindWay unbindType;

    UnbindConfirmListener(AFManager manager, int actionType, AFManager.UnbindWay unbindType) {
        this.manager = manager;
        this.actionType = actionType;
        this.unbindType = unbindType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // actionType 0 verifies through the phone and any other value through email. UNBINDPHONE
        // verifies the phone, and any other UnbindWay verifies the email; for example, 1 with
        // UNBINDPHONE calls verifyPhoneByEmail.
        dialogInterface.cancel();
        //0:通过手机  1：通过邮箱
        if (actionType == 0) {
            if (unbindType == AFManager.UnbindWay.UNBINDPHONE) {
                manager.verifyPhoneByPhone();
            } else {
                manager.verifyEmailByPhone();
            }
        } else {
            if (unbindType == AFManager.UnbindWay.UNBINDPHONE) {
                manager.verifyPhoneByEmail();
            } else {
                manager.verifyEmailByEmail();
            }
        }
    }
}
