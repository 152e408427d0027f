/*
 * Account data, built either from a uid and password or from a login reply JSON.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户信息 */
public class UserInfo {
    public String uid;
    public String password;
    public String ucid;
    public String uuid;
    public int status;
    /**
     * Optional profile fields start as empty strings and the balance as "0", so their getters
     * return non-null values unless a setter stores null.
     */
    private String phoneNum = "";
    private String email = "";
    private String fmoney = "0";
    private String picurl = "";

    public UserInfo() {
    }

    public UserInfo(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    /** 解析登录返回的用户信息，失败返回null */
    public static UserInfo newUserInfoWithJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UserInfo user = new UserInfo();
            // uid, uuid and ucid must be present; if any one is missing the method returns null.
            user.uid = obj.getString("uid");
            user.uuid = obj.getString("uuid");
            user.ucid = obj.getString("ucid");
            // optString gives an empty string for a missing key, and fmoney falls back to "0".
            // Password and status are not read from the reply.
            user.phoneNum = obj.optString("phoneNum");
            user.email = obj.optString("email");
            user.fmoney = obj.optString("fmoney", "0");
            user.picurl = obj.optString("picurl");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUcid() {
        return ucid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFmoney() {
        return fmoney;
    }

    public void setFmoney(String fmoney) {
        this.fmoney = fmoney;
    }

    public String getPicurl() {
        return picurl;
    }
}
