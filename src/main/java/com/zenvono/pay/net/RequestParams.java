/*
 * Builds the API base URL and the parameter maps the SDK sends. Most builders put their arguments
 * under fixed keys in a new HashMap. The order-list, order and pay builders also sign their
 * fields: they sort them by key, join them as key=value pairs with &, and sign that string with
 * the app key through SignUtil. The result is then added as sign.
 */
package com.zenvono.pay.net;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.crypto.SignUtil;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {
    public static String apiUrl(String path) {
        // The base comes from the zenvono.api system property, with a fallback; path is appended
        // as is. HttpUtil compares whole URLs built here to choose its timeout.
        return System.getProperty("zenvono.api", "https://api7.example/") + path;
    }

    /**
     * 登录参数
     */
    public static Map loginParams(String uid, String pwd) {
        Map params = new HashMap();
        params.put("uid", uid);
        params.put("pwd", pwd);
        // getRnd() is read each time the map is built, so each login carries the value current at
        // that moment.
        params.put("rnd", ZenvoNoPaySDK.getRnd());
        return params;
    }
    /**
     * Builds the same three entries as loginParams.
     */
    public static Map rndLoginParams(String uid, String pwd) {
        Map params = new HashMap();
        params.put("uid",uid);
        params.put("pwd",pwd);
        params.put("rnd", ZenvoNoPaySDK.getRnd());
        return params;
    }

    public static Map uidPwdParams(String uid, String pwd) {
        Map params = new HashMap();
        params.put("uid", uid);
        params.put("pwd", pwd);
        return params;
    }

    public static Map phoneParams(String phoneNumber){
        Map params = new HashMap();
        params.put("phoneNumber", phoneNumber);
        return params;
    }

    public static Map phoneAuthParams(String phoneNumber, String pwd, String authCode){
        Map params = new HashMap();
        params.put("phoneNumber", phoneNumber);
        params.put("pwd", pwd);
        params.put("authCode", authCode);
        return params;
    }

    public static Map ucidPidParams(String ucid, String pid) {
        Map params = new HashMap();
        params.put("ucid", ucid);
        params.put("pid", pid);
        return params;
    }

    public static Map ucidVidParams(String ucid, String vid) {
        Map params = new HashMap();
        params.put("ucid", ucid);
        params.put("vid", vid);
        return params;
    }

    public static Map userPhoneParams(String phoneNumber, UserInfo userInfo) {
        Map params = new HashMap();
        params.put("uid", userInfo.getUid());
        params.put("ucid", userInfo.getUcid());
        params.put("uuid", userInfo.getUuid());
        params.put("phoneNumber", phoneNumber);
        return params;
    }

    public static Map userAuthParams(String phoneNumber, String authCode, UserInfo userInfo){
        Map params = new HashMap();
        params.put("uid", userInfo.getUid());
        params.put("ucid", userInfo.getUcid());
        params.put("uuid", userInfo.getUuid());
        params.put("phoneNumber", phoneNumber);
        params.put("authCode", authCode);
        return params;
    }

    public static Map newUidParams(String phoneNumber, String authCode, String newUid, UserInfo userInfo){
        Map params = new HashMap();
        params.put("uid", userInfo.getUid());
        params.put("uuid", userInfo.getUuid());
        params.put("ucid", userInfo.getUcid());
        params.put("phoneNumber", phoneNumber);
        params.put("authCode", authCode);
        params.put("new_uid", newUid);
        return params;
    }

    /**
     * Even with only an empty uid, this non-null map makes ApiRequester and FormRequester post
     * instead of sending a GET.
     */
    public static Map emptyUidParams(){
        Map params = new HashMap();
        params.put("uid", "");

        return params;
    }

    public static Map changePasswordParams(String uid, String ucid, String uuid, String newPwd, String oldPwd){
        Map params = new HashMap();
        params.put("uid", uid);
        params.put("ucid", ucid);
        params.put("uuid", uuid);
        params.put("newpwd", newPwd);
        params.put("oldpwd", oldPwd);
        return params;
    }

    /**
     * 用户充值记录参数
     * @param pageIndex 页码
     * @param userInfo 登录用户信息
     * @param cpInfo CP信息
     */
    public static Map orderListParams(String pageIndex, UserInfo userInfo, CPInfo cpInfo) {
        Map params = new HashMap();
        params.put("ucid", userInfo.getUcid());
        params.put("vid", cpInfo.getAppId());
        params.put("status", "1");
        params.put("page_size", "10");
        params.put("page_index", pageIndex);

        //对参数排序
        Map sortedMap = new TreeMap(params);

        StringBuffer sb = new StringBuffer();

        for(Object sortedKey : sortedMap.keySet()){
            sb.append((String)sortedKey+"="+sortedMap.get(sortedKey)+"&");
        }

        // Removes the trailing &; five entries are always present, so sb is never empty here.
        sb.deleteCharAt(sb.length()-1);
        String sign = SignUtil.sign(sb.toString(), cpInfo.getAppKey());
        // sign is added after signing, so it is not part of the signed string.
        params.put("sign", sign);
        return params;
    }

    /**
     * 订单号参数
     * @param orderInfo CP下单提交过来的参数信息
     * @param uid 账号名
     * @param cpInfo CP信息
     */
    public static Map orderParams(OrderInfo orderInfo, String uid, CPInfo cpInfo) {
        Map params = new HashMap();
        params.put("uid", uid);
        params.put("vid", cpInfo.getAppId());
        params.put("vorderid", orderInfo.getOrderId());
        params.put("subject", orderInfo.getGoodsName());
        params.put("body", orderInfo.getGoodsDesc());
        params.put("fee", orderInfo.getPayAmount());

        //对参数排序
        Map sortedMap = new TreeMap(params);

        StringBuffer sb = new StringBuffer();

        for(Object sortedKey : sortedMap.keySet()){
            sb.append((String)sortedKey+"="+sortedMap.get(sortedKey)+"&");
        }

        // Strips the final &; the six fixed entries keep sb non-empty.
        sb.deleteCharAt(sb.length()-1);
        String sign = SignUtil.sign(sb.toString(), cpInfo.getAppKey());
        params.put("sign", sign);
        return params;
    }

    /**
     * 创建订单的参数
     * @param orderInfo CP下单提交过来的参数信息
     * @param callBackUrl 支付回调地址
     * @param userInfo 支付用户信息
     * @param cpInfo CP信息
     */
    public static Map payParams(OrderInfo orderInfo, String callBackUrl, UserInfo userInfo, CPInfo cpInfo) {
        Map params = new HashMap();
        params.put("uid", userInfo.getUid());
        params.put("vid", cpInfo.getAppId());
        params.put("notify_url", callBackUrl);
        params.put("vorderid", orderInfo.getOrderId());
        params.put("subject", orderInfo.getGoodsName());
        params.put("body", orderInfo.getGoodsDesc());
        params.put("fee", orderInfo.getPayAmount());

        //对参数排序
        Map sortedMap = new TreeMap(params);

        StringBuffer sb = new StringBuffer();

        for(Object sortedKey : sortedMap.keySet()){
            sb.append((String)sortedKey+"="+sortedMap.get(sortedKey)+"&");
        }

        sb.deleteCharAt(sb.length()-1);
        String sign = SignUtil.sign(sb.toString(), cpInfo.getAppKey());
        params.put("sign", sign);
        // ucid is added after the signature is computed, so, like sign, it is not covered by it.
        params.put("ucid", userInfo.getUcid());
        return params;
    }
}
