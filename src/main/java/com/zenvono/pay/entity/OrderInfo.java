/*
 * Order fields that can travel between Android components as a Parcel. The four constructor values
 * come from the caller, while generateOrderId is set afterwards and is also carried through the
 * parcel.
 */
package com.zenvono.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** 订单信息 */
public class OrderInfo implements Parcelable {
    private String orderId;
    private String payAmount;
    private String goodsName;
    private String goodsDesc;
    private String generateOrderId;

    public OrderInfo(String orderId, String payAmount, String goodsName, String goodsDesc) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
    }

    /**
     * Reads in the order writeToParcel writes: orderId, payAmount, goodsName, goodsDesc, then
     * generateOrderId. Reordering either side mixes up the fields.
     */
    private OrderInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
        generateOrderId = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and comes back as null.
        dest.writeString(orderId);
        dest.writeString(payAmount);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        dest.writeString(generateOrderId);
    }

    /**
     * Required by Parcelable so the system can rebuild single OrderInfo objects and arrays of
     * them.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
