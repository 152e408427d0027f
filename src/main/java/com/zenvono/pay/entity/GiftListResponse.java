/*
 * Parses the gift list reply into a page count and a list of GiftItem objects.
 */
package com.zenvono.pay.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 礼包列表返回 */
public class GiftListResponse {
    public Data data;

    public static class Data {
        public int pageCount;
        public List<GiftItem> gifts = new ArrayList<GiftItem>();
    }

    /** 解析失败返回null */
    public static GiftListResponse parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            GiftListResponse response = new GiftListResponse();
            // A missing or non-object data field is not an error: the response comes back with
            // data left null.
            JSONObject dataNode = obj.optJSONObject("data");
            if (dataNode != null) {
                response.data = new Data();
                // Once data is present, page_count, gifts and every field of each gift are
                // required, and one missing field makes the whole parse return null.
                response.data.pageCount = dataNode.getInt("page_count");
                JSONArray array = dataNode.getJSONArray("gifts");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject node = array.getJSONObject(i);
                    GiftItem item = new GiftItem();
                    item.giftId = node.getString("gift_id");
                    item.title = node.getString("title");
                    item.content = node.getString("content");
                    item.totalCount = node.getString("total_count");
                    item.remainCount = node.getString("remain_count");
                    item.expireTime = node.getString("expire_time");
                    response.data.gifts.add(item);
                }
            }
            return response;
        } catch (JSONException e) {
            // Invalid JSON also ends here, so callers get null rather than a partial list.
            return null;
        }
    }
}
