/*
 * One gift pack; every field is kept as the string from the reply.
 */
package com.zenvono.pay.entity;

/** 礼包 */
public class GiftItem {
    public String giftId;
    public String title;
    public String content;
    public String totalCount;
    public String remainCount;
    public String expireTime;
}
