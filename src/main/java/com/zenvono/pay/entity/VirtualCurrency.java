/*
 * Holds another currency's name, amount and description, read from JSON.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** 其他币种 */
public class VirtualCurrency {
    private String name;
    private String amount;
    private String description;

    public static VirtualCurrency fromJson(JSONObject json) throws JSONException {
        VirtualCurrency currency = new VirtualCurrency();
        currency.name = json.getString("name");
        // Prefers amount. Without it, balance is required, and a missing balance throws
        // JSONException.
        currency.amount = json.has("amount") ? json.getString("amount") : json.getString("balance");
        currency.description = json.optString("description");
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Returns the same value as getAmount, since both read the one field.
     */
    public String getBalance() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
