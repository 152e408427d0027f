/*
 * Entry point and shared state for the game SDK: a single, eagerly created instance plus static
 * user, CP and session fields that other SDK screens read. init must run before anything that
 * reads the CP info, because it stores that info and overwrites its app id with the manifest
 * product id, which later requests send as vid. Login, payment and logout each store the caller's
 * callback on the instance before starting the matching screen or flow. addFloatBall and
 * setRoleData dereference userInfo, so they need a logged-in user. anfanLogout builds its dialog
 * locally and shows it only once the logout-info request answers.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.activity.AFLogin;
import com.zenvono.pay.activity.AFPayType;
import com.zenvono.pay.activity.AFWelfare;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.HttpUtil;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.LoginCallback;
import com.zenvono.pay.inter.LogoutCallback;
import com.zenvono.pay.inter.PayCallback;
import com.zenvono.pay.utils.DeviceInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PrefsUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.widget.FloatDialog;
import com.reyun.sdk.TrackingIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenvoNoPaySDK {

    /**
     * 登录回调接口
     */
    private  LoginCallback loginCallback;
    /**
     * Replaced by every anFanPay call and readable through getPayCallback until the next call
     * replaces it.
     */
    private  PayCallback payCallback;
    /**
     * Overwritten on every gameLogout call, even with null, and then checked there before logout
     * is reported.
     */
    private LogoutCallback logoutCallback;

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }


    public PayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }


    public LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ZenvoNoPaySDK instance = new ZenvoNoPaySDK();
    private static UserInfo userInfo;
    /**
     * Starts as an empty string rather than null, so getRnd can be read before setRnd has been
     * called.
     */
    private static String rnd = "";
    private static CPInfo cpInfo;
    public static boolean isAdd=false;//代表浮球是否添加，防止重复添加

    public static List list = new ArrayList();


    private ZenvoNoPaySDK() {
        LogUtil.e("ZenvoNoPaySDK","初始化sdk");
    }

    public static ZenvoNoPaySDK getInstance() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo _userInfo) {
        ZenvoNoPaySDK.userInfo = _userInfo;
    }

    public static String getRnd() {
        return rnd;
    }

    public static void setRnd(String _rnd) {
        ZenvoNoPaySDK.rnd = _rnd;
    }

    public static CPInfo getCPInfo() {
        return ZenvoNoPaySDK.cpInfo;
    }

    public static void setCPInfo(CPInfo _cpInfo) {
        ZenvoNoPaySDK.cpInfo = _cpInfo;
    }

    /**
     * 添加悬浮球
     */
    public void addFloatBall(Activity activity){
        // Inside this class only this method sets isAdd, and only to true, so the welcome toast,
        // the prompt and the ball attach happen once unless other code clears the flag.
        if( !isAdd ) {
            showWelcomeToast(activity);//显示欢迎登录


            // Stored in seconds, matching currTime below. With no stored value the default 0 makes
            // the gap equal to the whole current epoch-seconds count, so the prompt is due.
            long bindtime = PrefsUtil.getLong(activity, "bindtime", 0L);//上次弹框时间
            LogUtil.i(ZenvoNoPaySDK.class.getSimpleName(), "上次弹框时间:" + bindtime);
            long currTime = System.currentTimeMillis() / 1000;
            LogUtil.i(ZenvoNoPaySDK.class.getSimpleName(), "当前弹框时间:" + currTime);

            if (TextUtils.isEmpty(userInfo.getPhoneNum())) {
                LogUtil.i(ZenvoNoPaySDK.class.getSimpleName(), "时间间隔:" + (currTime - bindtime));
                // Example with an interval of 86400: last prompt at 1000 and now 90000 gives 89000
                // ≥ 86400, so the bind-phone prompt shows and bindtime becomes 90000. Otherwise
                // notices are fetched instead, never both. Math.abs also counts a stored time that
                // lies in the future.
                if( Math.abs(currTime - bindtime) >= SdkInfo.getBindPromptInterval() ){
                    NoticeManager.getInstance().showBindPhoneDialog(activity);
                    PrefsUtil.putLong(activity, "bindtime", currTime);
                }else{
                    NoticeManager.getInstance().fetchNotices(activity);
                }
            }else{
                NoticeManager.getInstance().fetchNotices(activity);
            }



            // Attaches the floating ball to this activity; removeFloatball and gameLogout detach
            // it through the same manager.
            PayManager.getInstance().attach(activity);


            // Set only at the end, so if an earlier step throws, the flag stays false and the next
            // call runs everything again.
            isAdd=true;
        }
    }

    /**
     * 初始化
     * @param activity
     * @param _cpInfo
     */
    @SuppressLint("WrongConstant")
    public void init(Activity activity, CPInfo _cpInfo) {

        LogUtil.e("ZenvoNoPaySDK", "---INIT---");

        // Only warns with a toast; init carries on whatever the target SDK version is.
        if (activity.getApplicationInfo().targetSdkVersion > 22) {
            Toast.makeText(activity,"targetSdkVersion不能大于22",Toast.LENGTH_SHORT).show();
        }

        try {
            // Reads the manifest meta-data. A NameNotFoundException here skips the rest of init,
            // including the customer-service request.
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if( bundle!= null) {
                // Bundle.getInt returns 0 when productid is absent or not an integer, so the id
                // becomes "0" rather than failing.
                HttpUtil.productId = String.valueOf(bundle.getInt("productid"));//取id
                LogUtil.i(ZenvoNoPaySDK.class.getSimpleName(),"id"+HttpUtil.productId);
                // Read with get() and toString() so a retailer value stored as a number or as a
                // string both become text.
                HttpUtil.retailerId = bundle.get("retailer").toString();//取retaile
                LogUtil.i(ZenvoNoPaySDK.class.getSimpleName(),"retailer::"+HttpUtil.retailerId);

                ZenvoNoPaySDK.setCPInfo(_cpInfo);
                // Replaces the CP info's app id with the manifest product id; this is the value
                // later sent as vid.
                ZenvoNoPaySDK.getCPInfo().setAppId(HttpUtil.productId);
                TrackingIO.initWithKeyAndChannelId(activity.getApplicationContext(), _cpInfo.getTrackingAppkey(), _cpInfo.getChannelId());

                DeviceInfo.loadDeviceId(activity);
            }


            // Runs even when the meta-data bundle is null, unlike the CP info, tracking and
            // device-id setup above.
            SdkInfo.requestCustomerService(activity);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示欢迎登录use toast
     */
    private void showWelcomeToast(Activity activity){
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View toastView = layoutInflater.inflate(ResourceUtil.getLayoutId(activity, "anfan_login_toast"), null);
        TextView nameTv= (TextView) toastView.findViewById(ResourceUtil.getIdId(activity,"anfan_login_toast_nametv"));
        // Reads the static userInfo directly, so this needs a logged-in user.
        nameTv.setText(userInfo.uid+",欢迎回来");
        FloatDialog.showView(activity,toastView);
    }

    /**
     * 支付接口
     *
     * @param activity
     * @param orderInfo
     * @param notifyUrl
     */
    public void anFanPay(Activity activity, OrderInfo orderInfo, String notifyUrl, PayCallback callback) {
        // Stored before the pay screen starts so that it can be read through getPayCallback; a
        // later call replaces it.
        setPayCallback( callback );
        Intent intent = new Intent(activity, AFPayType.class);
        // OrderInfo travels as an intent extra, so it has to be Serializable or Parcelable.
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("notifyUrl",notifyUrl);
        activity.startActivity(intent);
    }

    /**
     * 登录
     * @param activity
     * @param callback
     */
    public void anfanLogin(Activity activity,LoginCallback callback) {
        // The login screen is started only after the callback is stored, so the callback is
        // readable through getLoginCallback while that screen runs.
        setLoginCallback(callback);
        activity.startActivity(new Intent(activity, AFLogin.class));
    }

    /**
     * 跳转福利
     * @param activity
     */
    public void anfanViewUserInfo(Activity activity) {
        activity.startActivity(new Intent(activity, AFWelfare.class));
    }

    /**
     * CP 退出游戏
     */
    public  void gameLogout(Activity activity, LogoutCallback callback) {

        setLogoutCallback( callback );

        // The floating ball is detached and all SDK activities are finished before the caller is
        // told about the logout.
        PayManager.getInstance().detach(activity);
        BaseActivity.finishAll();


        // With a null callback the tracking exit is skipped as well, and nothing is reported.
        if( logoutCallback != null ){
            TrackingIO.exitSdk();
            logoutCallback.onLogout();
        }

    }

    public void removeFloatball(Activity activity){
        PayManager.getInstance().detach(activity);
    }

    public  void anfanLogout(final Activity activity, final LogoutCallback callback) {

        // Returns without building a dialog when there is no activity or it is finishing, since a
        // dialog cannot be shown there.
        if( null == activity || activity.isFinishing()) return;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,"anfan_dialog_logout"), null);
        ImageView iv = (ImageView) view.findViewById(ResourceUtil.getIdId(activity,"iv_main"));
        Button btnOk = (Button) view.findViewById(ResourceUtil.getIdId(activity,"btn_ok"));
        TextView tv = (TextView) view.findViewById(ResourceUtil.getIdId(activity,"tv_msg"));
        final Button btnOther = (Button) view.findViewById(ResourceUtil.getIdId(activity,"btn_other"));
        ImageView ivClose = (ImageView) view.findViewById(ResourceUtil.getIdId(activity,"iv_close"));
        // The builder only creates the dialog; LogoutInfoCallback attaches the custom view after
        // show().
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .create();
        // Taps outside the dialog do not dismiss it, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        // One listener serves all three controls and tells them apart by view identity.
        LogoutClickListener logoutClick = new LogoutClickListener(this, ivClose, dialog, btnOk, activity, callback, btnOther);


        ivClose.setOnClickListener(logoutClick);
        btnOk.setOnClickListener(logoutClick);
        btnOther.setOnClickListener(logoutClick);


        Map<String, Object> param = new HashMap<String, Object>();
        param.put("vid", ZenvoNoPaySDK.getCPInfo().getAppId());
        ApiRequester requester = new ApiRequester();
        // The dialog appears only when this request completes, whether it succeeds or fails. The
        // response fills the banner and the secondary button.
        requester.request(activity, RequestParams.apiUrl("info/logout/url"), new LogoutInfoCallback(this, btnOther,activity,iv,dialog,view,tv), param);


    }


    /**
     * 角色信息接口
     * @param activity
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param zoneId
     * @param zoneName
     */
    public void setRoleData(Activity activity,String roleId,String roleName,String roleLevel,String zoneId,String zoneName){
        Map<String, Object> param = new HashMap<String, Object>();
        // Both static getters are dereferenced, so this needs a logged-in user and a completed
        // init.
        param.put("ucid", ZenvoNoPaySDK.getUserInfo().getUcid());
        param.put("vid", ZenvoNoPaySDK.getCPInfo().getAppId());
        //参数
        param.put("roleId", roleId);
        param.put("roleName", roleName);
        param.put("roleLevel", roleLevel);
        param.put("zoneId", zoneId);
        param.put("zoneName", zoneName);
        ApiRequester requester = new ApiRequester();
        // The server's answer is ignored.
        requester.request(activity, RequestParams.apiUrl("uc/role/set"), new NoOpCallback(this), param);
    }


    /**
     * 手动检测游戏是否有更新
     *
     * @param activity
     */
    public void checkGameUpdate(Activity activity) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Stays empty only if the package lookup throws, and in that case no request is sent.
        String versionName = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without meta-data no update request is sent at all.
            if( bundle!= null) {
                // Reads the same manifest keys init reads, but again from the package manager
                // rather than from HttpUtil.
                String pid = String.valueOf(bundle.getInt("productid"));//取id
                String rid = bundle.get("retailer").toString();//取retaile


                param.put("ver", versionName);
                param.put("pid", pid);
                param.put("rid", rid);
                ApiRequester requester = new ApiRequester();
                // The callback opens the update screen only when the server answers with code 0.
                requester.request(activity, RequestParams.apiUrl("info/update/game"), new UpdateCheckCallback(this, activity), param);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }






}
