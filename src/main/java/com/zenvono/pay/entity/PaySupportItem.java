/*
 * Payment method entry holding a display name and an icon.
 */
package com.zenvono.pay.entity;

import android.graphics.drawable.Drawable;

/** 支付方式 */
public class PaySupportItem {
    private String name;
    public Drawable icon;

    /**
     * Icon-only entry: getName returns null.
     */
    public PaySupportItem(Drawable icon) {
        this.icon = icon;
    }

    public PaySupportItem(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }
}
