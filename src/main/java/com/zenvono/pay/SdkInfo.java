/*
 * Holds the SDK's service settings: fixed defaults, plus override fields that
 * requestCustomerService asks the server for and ServiceInfoCallback writes. Each getter returns
 * the override when it is set and the default when it is null, empty or zero.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.storage.UserDao;

import java.util.HashMap;
import java.util.UUID;

/** 存储sdk信息和sdk设置信息 */
public class SdkInfo {
	public static String defaultServiceQq = "1000000001";
	/**
	 * Three days in seconds: 3*24*60*60 = 259200.
	 */
	public static long defaultBindPrompt = 3*24*60*60;
	public static String defaultServiceUrl = "http://m.gamesite.example/contact.html";
	public static String defaultAgreementUrl = "http://m.gamesite.example/agreement.html";
	public static String defaultServicePhone = "4000000000";
	public static String shareSlogan = "星辰游戏，只淘精品，点击下载";
	
     /**
      * Written by ServiceInfoCallback; until then they keep their static defaults of null or 0, so
      * the getters return the fixed defaults.
      */
     static String serviceQqOverride;
     static String serviceUrlOverride;
     private static String agreementUrlOverride;
     static String servicePhoneOverride;
     static int loginDelay;
     static long bindPromptInterval;
     static String manualPayInfo;
     static String downloadApkUrl;
     static String registerLicenseUrl;
     static String aboutAnfanUrl;
     static String shareGameInfo;
     static String downloadApkText;

    public static String getServiceQq() {
        return TextUtils.isEmpty(serviceQqOverride) ? defaultServiceQq : serviceQqOverride;
    }

    public static String getServiceUrl() {
        return TextUtils.isEmpty(serviceUrlOverride) ? defaultServiceUrl : serviceUrlOverride;
    }
    
    public static String getServicePhone() {
        return TextUtils.isEmpty(servicePhoneOverride) ? defaultServicePhone : servicePhoneOverride;
    }
    
    /**
     * Uses the registerLicense value from the service-info reply, falling back to the default
     * agreement page when it is null or empty.
     */
    public static String getAgreementUrl() {
        return TextUtils.isEmpty(registerLicenseUrl) ? defaultAgreementUrl : registerLicenseUrl;
    }

    /**
     * Zero, the initial value of a static int, gives 1500; a server value of 0 also gives 1500.
     */
    public static int getLoginDelay() {
        return (loginDelay == 0) ? 1500 : loginDelay;
    }

    /**
     * Zero, whether unset or sent by the server, gives the three-day default.
     */
    public static long getBindPromptInterval() {
        return (bindPromptInterval == 0) ? defaultBindPrompt : bindPromptInterval;
    }
    
    /**
     * With no logged-in user, a fresh random UUID is stored as the SDK's rnd before it is sent; a
     * logged-in user keeps whatever rnd is already set.
     */
    public static void requestCustomerService(Activity activity){
        if (UserDao.getInstance(activity).getLoggedInUser() == null) {
        	ZenvoNoPaySDK.setRnd(UUID.randomUUID().toString());
        }        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", ZenvoNoPaySDK.getCPInfo().getAppId());
        params.put("rnd", ZenvoNoPaySDK.getRnd()) ;
        // The reply is handled by ServiceInfoCallback, which fills the override fields; the
        // getters return defaults until that has happened.
        new ApiRequester().request(activity, RequestParams.apiUrl("info/kefu"), new ServiceInfoCallback(), params);
    }
}
