/*
 * Shows an order's goods name and amount, creates the order on the server as soon as the content
 * view is built, and lets the user pick a payment channel from a grid. The chosen channel is
 * stored as the pay button's tag. Pressing pay either asks to confirm payment from the account
 * balance (when payAmount is 0) or dispatches on the tag. Most channels sign a sorted parameter
 * string with the app key and post it to a channel endpoint; card channels open a card activity
 * instead. When a card activity returns, a Timer posts each pending order in the shared
 * ZenvoNoPaySDK.list to order/info every 10 seconds, and OrderHandler handles the replies on the
 * main thread.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.PayResult;
import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.crypto.SignUtil;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.PayCallback;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.HttpUtil;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.DeviceInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.MyGridView;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.reyun.sdk.TrackingIO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择
 */
public class AFPayType extends BaseActivity implements AdapterView.OnItemClickListener {

    static final String TAG = AFPayType.class.getSimpleName();
    TextView balanceText, payAmountText, payHintText;
    TypedArray payIcons;
    CheckBox amountCheckBox;
    MyGridView payTypeGrid;
    RelativeLayout rootLayout;
    LinearLayout balanceLayout;
    Button payButton;
    PayTypeAdapter payTypeAdapter;
    /**
     * Raw list handed to PayTypeAdapter in createContentView; it starts empty here.
     */
    List payTypes;
    private TextView goodsNameText, amountText;
    OrderInfo orderInfo;
    private String notifyUrl;
    /**
     * Request code shared by both card activities; onActivityResult starts polling only when one
     * of them returns result code 100 under this code.
     */
    private static int cardRequestCode = 100;
    /**
     * A result code of 200 under this request code closes this page.
     */
    static int pageRequestCode = 200;
    /**
     * Created along with the activity on the main thread, so messages sent from PollTask's timer
     * thread are handled on the main thread.
     */
    OrderHandler handler = new OrderHandler();
    /**
     * Grid index of the highlighted channel; 0 by default and after a configuration change.
     */
    int selectedPos = 0;
    /**
     * balanceUsed is sent as usef, formatted to two decimals; deductedAmount is subtracted from
     * the cached user balance in deductBalance.
     */
    double totalAmount = 0, balanceUsed = 0, deductedAmount = 0,
           unusedAmount = 0;
    ProgressDialog progressDialog;
    private Timer timer;
    private TimerTask pollTask;
    /**
     * Counts "still processing" (code 1000) replies; polling is cancelled at the 18th.
     */
    private int pollCount = 0;
    /**
     * Stays -1 until assigned; exactly 0 makes the pay button ask for balance confirmation instead
     * of opening a channel.
     */
    double payAmount = -1;
    /**
     * Read once when the activity is constructed; each notify method skips the callback when it is
     * null.
     */
    PayCallback payCallback = ZenvoNoPaySDK.getInstance().getPayCallback();
    UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
    CPInfo cpInfo = ZenvoNoPaySDK.getCPInfo();

    /**
     * Each run posts every pending order map in ZenvoNoPaySDK.list to order/info and hands each
     * reply's code and data to the handler.
     */
    private class PollTask extends TimerTask {
        @Override
        public void run() {
            // The size is read once per run, so entries appended during a run wait for the next
            // run.
            int len = ZenvoNoPaySDK.list.size();
            for (int i = 0; i < len; i++) {
                try {
                    String result = null;
                    result = HttpUtil.encryptedPost(
                            RequestParams.apiUrl("order/info"),
                            (Map) ZenvoNoPaySDK.list.get(i));
                    // A null reply sends no message; a reply lacking the code or data key throws,
                    // the exception is only printed, and the remaining orders are still queried.
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        Message msg = handler.obtainMessage();
                        // The reply code becomes msg.what and selects the branch in
                        // OrderHandler.handleMessage.
                        msg.what = json.getInt(ResponseKeys.KEY_CODE);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", json.getString(ResponseKeys.KEY_DATA));
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class OrderHandler extends Handler {
        private OrderHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String responseData = msg.getData().getString("data");
            switch (msg.what) {
            // The button is made clickable again first; status 9000 completes the payment, 8000
            // only shows a toast with no callback, and any other status is reported as a failure
            // for the merchant order id.
            case 1:
                payButton.setClickable(true);
                PayResult payResult = new PayResult(responseData);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    deductBalance();
                    showShortToast("支付成功");
                    // finish only schedules the close, so notifyPaySuccess can still read
                    // orderInfo afterwards.
                    finish();
                    notifyPaySuccess();
                    // 判断resultStatus 为“9000”则代表支付成功
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showShortToast("支付结果确认中");
                } else {
                    showShortToast("支付取消");
                    notifyPayFailure(orderInfo.getOrderId());
                }
                break;
            // pollCount counts these replies across all pending orders, so with one order polled
            // from time 0 every 10 seconds, the 18th reply arrives at about 170 seconds and the
            // task is cancelled.
            case 1000:
                pollCount++;
                if (pollCount == 18) {
                    LogUtil.e(TAG, "取消查询");
                    pollTask.cancel();
                } else {
                    LogUtil.e(TAG, "订单处理中,请稍候");
                }
                break;
            // Finds the first pending map holding a value equal to the returned sn, removes it,
            // reports success, and cancels the task once no orders remain.
            case 1001:
                try {
                    JSONObject json = new JSONObject(responseData);
                    String sn = json.getString("sn");
                    for (int i = 0; i < ZenvoNoPaySDK.list.size(); i++) {
                        HashMap<String, String> map = (HashMap<String, String>) ZenvoNoPaySDK.list.get(i);
                        // containsValue compares sn with every value in the map, not only with its
                        // sn entry.
                        if (map.containsValue(sn)) {
                            ZenvoNoPaySDK.list.remove(i);
                            Toast.makeText(AFPayType.this, "充值成功",
                                    Toast.LENGTH_SHORT).show();
                            notifyPaySuccess();

                            if (ZenvoNoPaySDK.list.size() == 0) {
                                pollTask.cancel();
                                LogUtil.e(TAG, "查询完毕");
                            }
                            // Leaves the for loop after the first match; the break below leaves
                            // the switch.
                            break;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // Uses the same matching and removal as 1001 but sends no callback; when the list
            // empties, both the task and the timer are cancelled.
            case 999:
                try {
                    JSONObject json = new JSONObject(responseData);
                    String sn = json.getString("sn");
                    for (int i = 0; i < ZenvoNoPaySDK.list.size(); i++) {
                        HashMap<String, String> map = (HashMap<String, String>) ZenvoNoPaySDK.list.get(i);
                        if (map.containsValue(sn)) {
                            ZenvoNoPaySDK.list.remove(i);
                            Toast.makeText(AFPayType.this, "充值失败",
                                    Toast.LENGTH_SHORT).show();
                            if (ZenvoNoPaySDK.list.size() == 0) {
                                pollTask.cancel();
                                LogUtil.e(TAG, "查询完毕");
                                timer.cancel();
                            }
                            break;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // Any other code shows the raw payload as a long toast.
            default:
                Toast.makeText(AFPayType.this, responseData, Toast.LENGTH_LONG)
                        .show();
                break;
            }
        }
    }

    /**
     * Reports failure with the merchant order id, whereas notifyPaySuccess reports the generated
     * order id.
     */
    final void notifyPayFailure(String orderId) {
        if (payCallback != null)
            payCallback.onPayFailure(orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(getLogTag(), "请求码:" + requestCode);
        LogUtil.i(getLogTag(), "响应码:" + resultCode);
        payButton.setClickable(true);
        // Queues the order for polling before closing this page; the Timer is not tied to the
        // activity, so polling continues after finish.
        if (requestCode == cardRequestCode && resultCode == 100) {
            startPolling(this, orderInfo);
            finish();
        } else if (requestCode == pageRequestCode) {
            if (resultCode == 200)
                finish();
        } else if (requestCode == 0) {
            // respCode 00 is success, 02 is a cancel with no callback, and 01 and 03 are failures
            // whose toast carries errorCode and respMsg; any other respCode shows an empty toast.
            if (data != null) {
                // 支付返回码
                String respCode = data.getExtras().getString("respCode");
                String errorCode = data.getExtras().getString("errorCode");
                String respMsg = data.getExtras().getString("respMsg");
                StringBuilder stb = new StringBuilder();
                if (respCode.equals("00")) {
                    stb.append("支付成功");
                    deductBalance();
                    finish();
                    notifyPaySuccess();
                } else if (respCode.equals("02")) {
                    stb.append("支付取消");
                } else if (respCode.equals("01")) {
                    stb.append("支付失败,").append("错误码:").append(errorCode)
                            .append("原因:" + respMsg);
                    notifyPayFailure(orderInfo.getOrderId());
                } else if (respCode.equals("03")) {
                    stb.append("未知错误,").append("错误码:").append(errorCode)
                            .append("原因:" + respMsg);
                    notifyPayFailure(orderInfo.getOrderId());
                }
                showLongToast(stb.toString());
            }
        } else if (requestCode == 10) {
            // pay_result is compared ignoring case: success records the payment with TrackingIO
            // and completes, fail reports failure, and cancel reports a cancel; a missing or other
            // value does nothing.
            if (data != null) {
                String payResult = data.getExtras().getString("pay_result");
                if (payResult != null) {
                    LogUtil.i(getLogTag(), "银联:" + payResult);
                    if (payResult.equalsIgnoreCase("success")) {
                        // 统计调用
                        TrackingIO.setPayment(orderInfo.getOrderId(),
                                "unionpay", "RMB", (float) payAmount);

                        deductBalance();
                        showShortToast("支付成功");
                        finish();
                        notifyPaySuccess();
                    } else if (payResult.equalsIgnoreCase("fail")) {
                        showShortToast("支付失败");
                        notifyPayFailure(orderInfo.getOrderId());
                    } else if (payResult.equalsIgnoreCase("cancel")) {
                        showShortToast("支付取消");
                        notifyPayCancel();
                    }
                }
            }
        }
    }

    @Override
    protected void handleClick(View view) {
        String payType = "";
        if (view == payButton) {
            // A remaining amount of exactly 0 shows the balance-deduction dialog instead of
            // opening a channel.
            if (payAmount == 0) {
                payType = "maobipay";
                showBalanceDialog();
            } else {
                // The tag holds the channel name set by onItemClick or onConfigurationChanged; a
                // null or unknown tag starts no payment but is still tracked below.
                String curType = (String) payButton.getTag();
                if ("微信".equals(curType)) {
                    payType = "weixinpay";
                    payWithWechat();
                } else if ("支付宝".equals(curType)) {
                    payType = "alipay";
                    payWithAlipay();
                } else if ("银联".equals(curType)) {
                    payType = "unionpay";
                    payWithUnionPay();
                } else if ("手机充值卡".equals(curType)) {
                    payType = "phonecardpay";
                    payWithPhoneCard();
                } else if ("游戏点卡".equals(curType)) {
                    payType = "GameCardpay";
                    payWithGameCard();
                } else if ("Mo9".equals(curType)) {
                    payType = "M9pay";
                    payWithMo9();
                }
            }
            // 统计调用
            TrackingIO.setPaymentStart(orderInfo.getOrderId(), payType, "RMB",
                    Float.parseFloat(orderInfo.getPayAmount()));
        }
    }

    /**
     * 微信支付
     */
    private void payWithWechat() {

        // Every key in this map is covered by the signature, including usef and ucid.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("vid", cpInfo.getAppId());
        map.put("sn", orderInfo.getGenerateOrderId());
        map.put("ucid", userInfo.getUcid());

        DecimalFormat df = new DecimalFormat("0.00");
        String balance = df.format(balanceUsed);
        map.put("usef", balance);

        map.put("uid", userInfo.getUid());
        map.put("idfa", "wx" + orderInfo.getOrderId());
        map.put("idfv", "wx" + orderInfo.getOrderId());
        map.put("appid", TrackingIO.getAppId());
        map.put("deviceid", TrackingIO.getDeviceId());
        map.put("transactionid", orderInfo.getOrderId());
        map.put("imei", DeviceInfo.getDeviceIdCompat(this));
        map.put("idxh", "99");

        // TreeMap orders keys alphabetically, so {vid=A, sn=B, uid=C} yields "sn=B&uid=C&vid=A"
        // once the trailing & is removed.
        TreeMap<String, String> map1 = new TreeMap<String, String>(map);
        StringBuilder stringBuilder = new StringBuilder();
        for (String obj : map1.keySet()) {
            stringBuilder.append(obj + "=" + map1.get(obj) + "&");
        }
        // Removes the last &; the map is never empty here, so the builder has at least one
        // character.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        String sign = SignUtil.sign(
                stringBuilder.toString(),
                cpInfo.getAppKey());

        // sign is put in after signing, so it is not part of its own input.
        map.put("sign", sign);

        // The reply is handled by TypeWechatCallback.
        new ApiRequester().request(AFPayType.this,
                RequestParams.apiUrl("wxnownew/sign"),
                new TypeWechatCallback(AFPayType.this), map);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns without any notice when any SDK info is missing; otherwise posts the order with
     * notifyUrl, and TypeOrderCallback handles the reply.
     */
    private void createOrder() {
        if (cpInfo == null || userInfo == null || orderInfo == null)
            return;
        new ApiRequester().request(
                this,
                RequestParams.apiUrl("order/create"),
                new TypeOrderCallback(this),
                RequestParams.payParams(orderInfo, notifyUrl, userInfo, cpInfo));
    }

    /**
     * Both dialog buttons delegate to listener classes that receive this activity.
     */
    public void showBalanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("本次支付将从您的账户猫币余额中扣除")
                .setCancelable(true)
                .setPositiveButton("确认", new ConfirmPayListener(this))
                .setNegativeButton("取消", new CancelDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Subtracts deductedAmount from the cached balance string and stores the result with one
     * decimal; for example, "12.5" minus 2.0 stores "10.5". A non-numeric fmoney throws
     * NumberFormatException.
     */
    final void deductBalance() {
        double balance = Double.parseDouble(userInfo.getFmoney())
                - deductedAmount;
        LogUtil.i(getLogTag(), "余额:" + userInfo.getFmoney());
        LogUtil.i(getLogTag(), "被剪掉的金额:" + deductedAmount);
        userInfo.setFmoney(new DecimalFormat("0.0").format(balance));
    }

    @Override
    public String getPageTitle() {
        return "支付订单";
    }

    @Override
    public View createContentView() {

        // The WeChat plugin is initialised with this activity before any view is built.
        WechatPayPlugin.getInstance().init(this);

        Intent intent = getIntent();
        payTypes = new ArrayList();
        // The intent must carry orderInfo, since setText below dereferences it.
        orderInfo = intent.getParcelableExtra("orderInfo");
        notifyUrl = intent.getStringExtra("notifyUrl");

        rootLayout = (RelativeLayout) inflateLayout("anfan_pay_type");
        goodsNameText = (TextView) findChildView(rootLayout, "tv_goods_name");
        amountText = (TextView) findChildView(rootLayout, "tv_amount");
        balanceLayout = (LinearLayout) findChildView(rootLayout, "ll_balance");
        balanceText = (TextView) findChildView(balanceLayout, "tv_balance");
        amountCheckBox = (CheckBox) findChildView(balanceLayout, "cb_amount");
        payAmountText = (TextView) findChildView(rootLayout, "tv_pay_amount");

        payButton = (Button) findChildView(rootLayout, "bt_pay");
        payHintText = (TextView) findChildView(rootLayout, "tv_pay_hint");
        // The hint resource is a format string filled with the SDK's configured argument.
        payHintText.setText(String.format(getStringByName("anfan_pay_hint"),
                SdkConfig.getPayHintArgument()));

        goodsNameText.setText(orderInfo.getGoodsName());
        amountText.setText(orderInfo.getPayAmount() + "元");
        payTypeGrid = (MyGridView) findChildView(rootLayout, "gv_pay_type");
        // The icon array is resolved by resource name at runtime.
        payIcons = getResources().obtainTypedArray(
                ResourceUtil.getArrayId(getActivity(), "anfan_pay_icons"));
        payTypeAdapter = new PayTypeAdapter(this, payTypes);
        payTypeGrid.setAdapter(payTypeAdapter);
        payTypeGrid.setOnItemClickListener(this);
        payButton.setOnClickListener(this);
        amountCheckBox.setChecked(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中...");
        progressDialog.setCanceledOnTouchOutside(true);
        // Runs last, after orderInfo, notifyUrl and all views are set.
        createOrder();
        return rootLayout;
    }

    final void notifyPaySuccess() {
        if (payCallback != null)
            payCallback.onPaySuccess(orderInfo.getGenerateOrderId());
    }

    public void notifyPayCancel() {
        if (payCallback != null)
            payCallback.onPayCancel();
    }

    /**
     * 记录订单并每10秒查询一次支付结果
     */
    private void startPolling(Context mContext, OrderInfo orderInfo) {
        // Only sn, uid and vid are signed; ucid is added after the signature.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sn", orderInfo.getGenerateOrderId());
        map.put("uid", userInfo.getUid());
        map.put("vid", cpInfo.getAppId());

        TreeMap<String, String> map1 = new TreeMap<String, String>(map);
        StringBuffer stringBuilder = new StringBuffer();
        for (String obj : map1.keySet()) {
            stringBuilder.append(obj + "=" + map1.get(obj) + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        String sign = SignUtil.sign(
                stringBuilder.toString(),
                cpInfo.getAppKey());

        map.put("sign", sign);

        map.put("ucid", userInfo.getUcid());
        // Queued in the SDK-wide list that PollTask reads on every run and OrderHandler removes
        // from.
        ZenvoNoPaySDK.list.add(map);

        // The Timer and the task are created once and reused for later calls.
        if (timer == null)
            timer = new Timer();
        if (pollTask == null)
            pollTask = new PollTask();
        // A TimerTask can be scheduled only once, so a later call throws IllegalStateException,
        // which is only printed; the added order is then polled only while the earlier schedule is
        // still running.
        try {
            timer.schedule(pollTask, 0, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previous selection, used to reset its background; reset to -1 after a configuration change.
     */
    private int prePos = -1;

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {

        // The previously selected cell gets the normal background and the tapped cell the selected
        // background.
        prePos = selectedPos;
        LogUtil.i(getLogTag(), "mPrePos::" + prePos);
        parent.getChildAt(prePos).setBackgroundResource(
                ResourceUtil.getDrawableId(AFPayType.this, "af_paytype_normal_bg"));
        view.setBackgroundResource(ResourceUtil.getDrawableId(AFPayType.this, "af_paytype_sel"));

        selectedPos = position;
        String curType = payTypeAdapter.getPayType(position).getName();
        LogUtil.i(getLogTag(), "curType:" + curType);
        // handleClick compares this tag against the channel names.
        payButton.setTag(curType);
        LogUtil.i(getLogTag(), "mClickedPos::" + selectedPos);
        // Selecting position 5 unchecks the balance checkbox.
        if (selectedPos == 5 && amountCheckBox.isChecked()) {
            LogUtil.i(getLogTag(), "取消选中");
            amountCheckBox.setChecked(false);
        }
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay() {
        // Unlike the WeChat request, usef and ucid are added after signing, so only the keys below
        // are signed.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("vid", cpInfo.getAppId());
        map.put("sn", orderInfo.getGenerateOrderId());
        map.put("uid", userInfo.getUid());
        map.put("idfa", "wx" + orderInfo.getOrderId());
        map.put("idfv", "wx" + orderInfo.getOrderId());
        map.put("appid", TrackingIO.getAppId());
        map.put("deviceid", TrackingIO.getDeviceId());
        map.put("transactionid", orderInfo.getOrderId());
        map.put("imei", DeviceInfo.getDeviceIdCompat(this));
        map.put("idxh", "99");

        TreeMap<String, String> map1 = new TreeMap<String, String>(map);
        StringBuilder stringBuilder = new StringBuilder();
        for (String obj : map1.keySet()) {
            stringBuilder.append(obj + "=" + map1.get(obj) + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        String sign = SignUtil.sign(
                stringBuilder.toString(),
                cpInfo.getAppKey());

        map.put("sign", sign);

        DecimalFormat df = new DecimalFormat("0.00");
        String balance = df.format(balanceUsed);
        map.put("usef", balance);
        map.put("ucid", userInfo.getUcid());
        new ApiRequester().request(AFPayType.this,
                RequestParams.apiUrl("alipaynew/sign"),
                new TypeRequestCallback(AFPayType.this), map);
    }

    /**
     * 银联支付
     */
    private void payWithUnionPay() {
        // Only vid, sn and uid are signed; usef and ucid are appended afterwards.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vid", cpInfo.getAppId());
        map.put("sn", orderInfo.getGenerateOrderId());
        map.put("uid", userInfo.getUid());
        TreeMap<String, String> map1 = new TreeMap<String, String>(map);
        StringBuilder stringBuilder = new StringBuilder();
        for (String obj : map1.keySet()) {
            stringBuilder.append(obj + "=" + map1.get(obj) + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        String sign = SignUtil.sign(
                stringBuilder.toString(),
                cpInfo.getAppKey());

        map.put("sign", sign);
        DecimalFormat df = new DecimalFormat("0.00");
        String balance = df.format(balanceUsed);
        map.put("usef", balance);
        map.put("ucid", userInfo.getUcid());
        new ApiRequester().request(AFPayType.this,
                RequestParams.apiUrl("unionpay5/sign"),
                new TypeUnionPayCallback(AFPayType.this), map);
    }

    /**
     * The game-card and phone-card pages share cardRequestCode, so both end in the same polling
     * branch of onActivityResult.
     */
    private void payWithGameCard() {
        Intent intent = new Intent(this, AFPayByGameCard.class);
        intent.putExtra("orderInfo", orderInfo);
        startActivityForResult(intent, cardRequestCode);

    }

    /**
     * 手机卡充值
     */
    private void payWithPhoneCard() {
        Intent intent = new Intent(this, AFPayByPhoneCard.class);
        intent.putExtra("orderInfo", orderInfo);
        startActivityForResult(intent, cardRequestCode);
    }

    private void payWithMo9() {
        // usef is included in the signature here, while ucid is added after signing.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vid", cpInfo.getAppId());
        map.put("sn", orderInfo.getGenerateOrderId());
        map.put("uid", userInfo.getUid());
        DecimalFormat df = new DecimalFormat("0.00");
        String balance = df.format(balanceUsed);
        map.put("usef", balance);
        TreeMap<String, String> map1 = new TreeMap<String, String>(map);
        StringBuilder stringBuilder = new StringBuilder();
        for (String obj : map1.keySet()) {
            stringBuilder.append(obj + "=" + map1.get(obj) + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        String sign = SignUtil.sign(
                stringBuilder.toString(),
                cpInfo.getAppKey());

        map.put("sign", sign);
        map.put("ucid", userInfo.getUcid());
        new ApiRequester().request(AFPayType.this,
                RequestParams.apiUrl("mo9/sign"),
                new TypeM9Callback(AFPayType.this), map);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(getLogTag(), "---------------");
        prePos = -1;
        selectedPos = 0;
        if (payTypeAdapter.getCount() > 0)
            payButton.setTag(payTypeAdapter.getPayType(selectedPos).getName());
    }

    @Override
    public void onBackPressed() {
        // Closes the page first, then reports the cancellation to the payment callback.
        super.onBackPressed();
        notifyPayCancel();
    }
}
