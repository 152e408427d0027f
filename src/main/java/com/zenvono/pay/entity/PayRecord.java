/*
 * One payment record built from a JSON object: order fields plus a time string.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** 消费/充值记录 */
public class PayRecord {
    public OrderInfo orderInfo;
    public String time;

    public static PayRecord fromJson(JSONObject json) throws JSONException {
        PayRecord record = new PayRecord();
        // vorderid, fee, subject and time are required and throw JSONException if missing. body is
        // optional and becomes an empty string; generateOrderId stays null.
        record.orderInfo = new OrderInfo(json.getString("vorderid"), json.getString("fee"),
                json.getString("subject"), json.optString("body"));
        record.time = json.getString("time");
        return record;
    }
}
