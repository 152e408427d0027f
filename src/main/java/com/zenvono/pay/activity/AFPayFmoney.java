/*
 * Lets a user buy the in-app currency for an account ID, their own by default or another typed in,
 * by picking a preset amount or typing one, choosing one of three payment icons, and submitting.
 * submitOrder validates the input, stores targetUid and orderInfo, and posts an order-create
 * request. The request*Sign methods then read those same fields to build a key-sorted, signed
 * parameter string for a payment channel's sign endpoint, so they need submitOrder to have run
 * first. Payment outcomes arrive either as a Message to PayHandler or through onActivityResult.
 * Each success path updates the cached balance and sets result 20 only when targetUid equals the
 * current user's uid.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.PayResult;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PaySupportItem;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.crypto.SignUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.ClearEditText;
import com.zenvono.pay.view.MyGridView;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * 充值猫币
 * 
 */
public class AFPayFmoney extends BaseActivity implements TextWatcher, View.OnKeyListener,
		AdapterView.OnItemClickListener {

	/** 猫币充值要输入的用户ID,默认为当前用户 */
	private ClearEditText uidEdit;

	/** 充值猫币的个数 */
	private EditText amountEdit;

	/** 显示当前应付金额 */
	private TextView amountText;

	/** 猫币个数的按钮数组 */
	private Button[] amountButtons;

	/** 支付类型的网格View */
	MyGridView payTypeGrid;

	/** 支付类型的数据源 */
	private List iconList;

	/** 当前支付类型的索引 */
	int payTypeIndex;

	/** 猫币的选项按钮 */
	private String[] amountOptions = { "10", "20", "50", "100", "300", "500" };

	/** 此次充值要用到的猫宝币 */
	private double usedFmoney = 0.0;

	/** 支付类型选项的适配器 */
	private PayTypeAdapter payTypeAdapter;

	/** 支付按钮 */
	Button payButton;

	/** 进度对话框 */
	ProgressDialog progressDialog;

	/** 用户与CP相关信息 */
	private CPInfo cpInfo = ZenvoNoPaySDK.getCPInfo();

	/**
	 * Read once when the activity object is constructed; success paths compare its uid with
	 * targetUid, and updateBalance writes the new balance back through setFmoney.
	 */
	private UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();

	/** 存储订单所需的信息 */
	OrderInfo orderInfo;

	/** 处理后台异步任务的消息 */
	PayHandler handler = new PayHandler();

	/**
	 * Handles payment outcome messages: for what == 1 the Bundle string under "data" is parsed by
	 * PayResult, where "9000" counts as success, "8000" as still being confirmed and any other
	 * status as cancelled; other what values are ignored.
	 */
	@SuppressLint("HandlerLeak")
	class PayHandler extends Handler {

		private PayHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String data = b.getString("data");
			switch (msg.what) {
			case 1:
				// The pay button is made clickable again for every outcome of a what == 1 message,
				// so a pending or cancelled payment can be retried.
				payButton.setClickable(true);
				PayResult payResult = new PayResult(data);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {

					// 如果是为自己充值,充值成功后本地需更新猫币数量
					if (TextUtils.equals(targetUid, userInfo.getUid())) {
						// 充值成功后,本地更新用户余额
						updateBalance();
						setResult(20);// 通知猫币界面更新
					}

					showShortToast("充值成功");
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000” 代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						showShortToast("充值结果确认中");
					} else {
						showShortToast("充值取消");
					}
				}

				break;

			default:
				break;
			}
		}

	}

	@Override
	public String getPageTitle() {
		return "充值猫币";
	}

	@Override
	public View createContentView() {

		WechatPayPlugin.getInstance().init(this);// 初始化微信支付插件
		// 初始化UI
		View contentView = inflateLayout("anfan_buy_fmoney");
		uidEdit = (ClearEditText) findChildView(contentView, "et_uid");
		amountEdit = (EditText) findChildView(contentView, "et_amount");
		amountText = (TextView) findChildView(contentView, "tv_amount");
		payTypeGrid = (MyGridView) findChildView(contentView, "gv_pay_type");
		// Buttons are looked up as bt_amount_0 to bt_amount_5, one per amountOptions entry, and
		// each is tagged with its index so handleClick can map a click back to its option.
		amountButtons = new Button[amountOptions.length];
		for (int i = 0; i < amountButtons.length; i++) {
			amountButtons[i] = (Button) findChildView(contentView, "bt_amount_" + i);
			amountButtons[i].setOnClickListener(this);
			amountButtons[i].setTag(i);
		}
		// Index 0 ("10") is selected to match the initial selectedAmountIndex and the "10" written
		// into amountEdit below.
		amountButtons[0].setSelected(true);

		// 进入界面时, 默认是充值到本人账号,所以用户名默认为当前用户的uid

		uidEdit.setText(userInfo.getUid());

		// 初始化应付金额
		amountText.setText(AppUtil.colorSpan("应付金额:10元", Color.RED, 5, 7));

		// The watcher is registered before setText("10"), so that call already fires onTextChanged
		// and refreshes the payable label.
		amountEdit.addTextChangedListener(this);
		// 初始化充值猫币的数量
		amountEdit.setText("10");
		amountEdit.setOnKeyListener(this);

		// 初始化支付类型列表的数据源
		iconList = new ArrayList();
		TypedArray typeArray = getResources().obtainTypedArray(ResourceUtil.getArrayId(getActivity(), "anfan_pay_icons"));
		// Only the first three drawables of the icon array become grid items, whatever the array's
		// length.
		for (int i = 0; i < 3; i++) { //只显示三种支付
			PaySupportItem item = new PaySupportItem(typeArray.getDrawable(i));
			iconList.add(item);
		}
		typeArray.recycle();

		// 初始化支付类型列表的适配器
		payTypeAdapter = new PayTypeAdapter(this, iconList);
		payTypeGrid.setAdapter(payTypeAdapter);
		payTypeGrid.setOnItemClickListener(this);

		// 初始化支付按钮
		payButton = (Button) findChildView(contentView, "bt_pay");
		payButton.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCanceledOnTouchOutside(true);

		return contentView;
	}

	@Override
	protected void handleClick(View v) {
		// Any click other than the pay button is treated as an amount button, since those are the
		// only other views given this listener here.
		if (v == payButton) {
			// 点击支付按钮提交订单
			submitOrder();
		} else {
			amountButtons[selectedAmountIndex].setSelected(false);
			v.setSelected(true);
			// The tag set in createContentView gives the option index; clicking bt_amount_3, for
			// example, selects "100".
			selectedAmountIndex = (Integer) v.getTag();

			String amount = amountOptions[selectedAmountIndex];

			// 请求改变的金额
			amountEdit.setText(amount);
			// 应付金额
			amountText.setText("应付金额:" + amount + "元");
			// 信息的修饰效果
			SpannableStringBuilder style = new SpannableStringBuilder(amountText.getText().toString());
			// The prefix "应付金额:" is five characters, so the red span covers exactly the amount
			// digits: for "100" it runs from 5 to 8.
			style.setSpan(new ForegroundColorSpan(Color.RED), 5, amount.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			amountText.setText(style);

		}
	}

	/** 目标用户的ID */
	String targetUid;

	/** 提交订单 */
	private void submitOrder() {
		String amount = amountEdit.getText().toString().trim();
		// targetUid is kept in a field because the signing requests and the success handlers send
		// or compare it after this method returns.
		targetUid = uidEdit.getText().toString().trim();
		if (TextUtils.isEmpty(targetUid)) {
			showShortToast("请填写需要充值猫币的账户");
			return;
		}
		if (TextUtils.isEmpty(amount)) {
			showShortToast("请至少充值1个猫币");
			return;
		}
		// Empty text was rejected above, so parseDouble only sees typed input; "25" gives 25.0,
		// later formatted as "25.00".
		double amountCost = Double.parseDouble(amount);

		if (amountCost <= 0) {
			showShortToast("请至少充值1个猫币");
			return;
		}

		String generateId = AppUtil.generateOrderId(userInfo.getUcid());

		// The order carries the pay amount as a two-decimal string and a goods name such as
		// "25个猫币"; the currency count and the payable yuan are the same number.
		orderInfo = new OrderInfo(generateId, new DecimalFormat("0.00").format(amountCost), amount + "个猫币", "充值猫币");

		createOrder(orderInfo);
	}

	/**
	 * Only logs the old text and its length; nothing is changed before an edit.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// 输入框改变的个数
		LogUtil.i(getLogTag(), "1:" + s);
		LogUtil.i(getLogTag(), "2:" + s.length());

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rebuilds the label on every edit with the red span sized to the new text: typing "25"
		// gives "应付金额:25元" coloured from 5 to 7.
		amountText.setText(AppUtil.colorSpan("应付金额:" + s + "元", Color.RED, 5, 5 + s.length()));

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field would leave "应付金额:元", so an explicit 0 is shown instead, its single digit
		// coloured from 5 to 6.
		if (TextUtils.isEmpty(s)) {
			amountText.setText(AppUtil.colorSpan("应付金额:0元", Color.RED, 5, 6));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
		// 切换列表项时, 修改背景
		previousPayTypeIndex = payTypeIndex;
		// The row at the old index is reset before the tapped row is highlighted; payTypeIndex
		// starts at 0, so the first item counts as selected initially.
		adapterView.getChildAt(previousPayTypeIndex).setBackgroundResource(
				ResourceUtil.getDrawableId(this, "af_paytype_normal_bg"));
		v.setBackgroundResource(ResourceUtil.getDrawableId(this, "af_paytype_sel"));
		payTypeIndex = i;
	}

	/** 请求服务器创建订单 */
	private void createOrder(OrderInfo orderInfo) {
		// The order-create request sends orderInfo, targetUid and cpInfo, and FmoneyOrderCallback
		// is given this activity to act on the response.
		ApiRequester orderCreator = new ApiRequester();
		orderCreator.request(this, RequestParams.apiUrl("anfan/order/create"), new FmoneyOrderCallback(this),
				RequestParams.orderParams(orderInfo, targetUid, cpInfo));
	}

	/**
	 * 用微信支付
	 * 
	 * @param ucid
	 */
	final void requestWechatSign(String ucid) {
		// The parameters are copied into a TreeMap so they join in ascending key order, here
		// "sn=..&ucid=..&uid=..&usef=..&vid=.."; the signature over that string is then added
		// under "sign".
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("vid", cpInfo.getAppId());
		params.put("sn", orderInfo.getGenerateOrderId());
		params.put("ucid", ucid);
		// usedFmoney is never changed in this class, so "usef" is sent as "0.00".
		params.put("usef", new DecimalFormat("0.00").format(usedFmoney));
		params.put("uid", targetUid);

		TreeMap<String, String> tmp = new TreeMap<String, String>(params);
		StringBuilder signBf = new StringBuilder();

		Set<String> keys = tmp.keySet();
		for (String key : keys) {
			signBf.append(key + "=" + tmp.get(key) + "&");
		}
		// The loop leaves a trailing '&', which is removed; the map always has entries, so the
		// string is never empty here.
		signBf.deleteCharAt(signBf.length() - 1);
		String rawSign = SignUtil.sign(signBf.toString(), cpInfo.getAppKey());
		params.put("sign", rawSign);
		ApiRequester request = new ApiRequester();
		request.request(this, RequestParams.apiUrl("wxnow/sign"), new FmoneyWechatCallback(this), params);
	}

	/**
	 * 请求支付宝签名
	 * 
	 * @param ucid
	 */
	final void requestAlipaySign(String ucid) {

		// Only sn, uid and vid are signed, in that sorted order; usef and ucid are added after the
		// signature is computed, so they are sent but not covered by it.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("vid", cpInfo.getAppId());
		params.put("sn", orderInfo.getGenerateOrderId());
		params.put("uid", targetUid);

		TreeMap<String, String> tmp = new TreeMap<String, String>(params);
		StringBuilder signBf = new StringBuilder();

		Set<String> keys = tmp.keySet();
		for (String key : keys) {
			signBf.append(key + "=" + tmp.get(key) + "&");
		}
		signBf.deleteCharAt(signBf.length() - 1);

		String rawSign = SignUtil.sign(signBf.toString(), cpInfo.getAppKey());
		params.put("sign", rawSign);
		params.put("usef", new DecimalFormat("0.00").format(usedFmoney));// 使用的猫宝币数量
		params.put("ucid", ucid);// 用户的id

		ApiRequester orderCreator = new ApiRequester();
		orderCreator.request(this, RequestParams.apiUrl("alipay/sign"), new FmoneyAlipayCallback(this), params);
	}

	private int selectedAmountIndex = 0;

	/** 上一个选中的支付方式 */
	private int previousPayTypeIndex = -1;

	/**
	 * Two result formats are handled: request code 10 carries a "pay_result" extra of success,
	 * fail or cancel, and request code 0 carries respCode 00 success, 01 failure, 02 cancel or 03
	 * unknown, with errorCode and respMsg added to the toast for 01 and 03.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtil.i(getLogTag(), "请求码:" + requestCode);
		LogUtil.i(getLogTag(), "响应码:" + resultCode);
		// The pay button is re-enabled for every result, whatever the request code.
		payButton.setClickable(true);
		if (requestCode == 10) {
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				if (str != null) {
					if (str.equalsIgnoreCase("success")) {
						// 支付成功后尝试更新本地用户信息
						if (TextUtils.equals(targetUid, userInfo.getUid())) {
							// 充值成功后,本地更新用户余额
							updateBalance();
							setResult(20);// 通知猫币界面更新
						}

						showShortToast("充值成功");
						finish();
					} else if (str.equalsIgnoreCase("fail")) {
						showShortToast("充值失败");

					} else if (str.equalsIgnoreCase("cancel")) {
						showShortToast("充值取消");
					}
				}
			}
			return;
		} else if (requestCode == 0) {
			// Without a data Intent there is nothing to report, so no toast is shown.
			if (data == null) {
				return;
			}

			String respCode = data.getExtras().getString("respCode");
			String errorCode = data.getExtras().getString("errorCode");
			String respMsg = data.getExtras().getString("respMsg");

			StringBuilder msgBuilder = new StringBuilder();
			if (respCode.equals("00")) {
				msgBuilder.append("支付成功");

				// 支付成功后尝试更新本地用户信息
				if (TextUtils.equals(targetUid, userInfo.getUid())) {
					// 充值成功后,本地更新用户余额
					updateBalance();
					setResult(20);// 通知猫币界面更新
				}

				// Only success closes the screen; the toast built in this branch is still shown
				// afterwards.
				finish();
			} else if (respCode.equals("02")) {
				msgBuilder.append("支付取消");

			} else if (respCode.equals("01")) {
				msgBuilder.append("支付失败,").append("错误码:").append(errorCode).append("原因:" + respMsg);
			} else if (respCode.equals("03")) {
				msgBuilder.append("未知错误,").append("错误码:").append(errorCode).append("原因:" + respMsg);
			}
			showShortToast(msgBuilder.toString());
		}

	}

	/** 更新本地用户余额 */
	private void updateBalance() {
		// Adds the order's pay amount to the cached balance: "12.5" plus "25.00" gives 37.5,
		// stored back with one decimal as "37.5".
		double currentBalance = Double.parseDouble(userInfo.getFmoney());
		double addedBalance = Double.parseDouble(orderInfo.getPayAmount());
		currentBalance += addedBalance;
		userInfo.setFmoney(new DecimalFormat("0.0").format(currentBalance));// 更新后保存
	}

	/**
	 * 请求银联支付签名
	 * 
	 * @param ucid
	 */
	final void requestUnionPaySign(String ucid) {

		// Same signing scheme as the Alipay request, sn, uid and vid signed with usef and ucid
		// appended afterwards, sent to the unionpay5 endpoint.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("vid", cpInfo.getAppId());
		params.put("sn", orderInfo.getGenerateOrderId());
		params.put("uid", targetUid);

		TreeMap<String, String> tmp = new TreeMap<String, String>(params);
		StringBuilder signBf = new StringBuilder();

		Set<String> keys = tmp.keySet();
		for (String key : keys) {
			signBf.append(key + "=" + tmp.get(key) + "&");
		}
		signBf.deleteCharAt(signBf.length() - 1);

		String rawSign = SignUtil.sign(signBf.toString(), cpInfo.getAppKey());
		params.put("sign", rawSign);
		params.put("usef", new DecimalFormat("0.00").format(usedFmoney));// 使用的猫宝币数量
		params.put("ucid", ucid);// 用户的id

		ApiRequester orderCreator = new ApiRequester();
		orderCreator.request(this, RequestParams.apiUrl("unionpay5/sign"), new FmoneyUnionPayCallback(this), params);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Typing a digit by hand deselects the highlighted preset button, since the amount may no
		// longer match it; only key-up events count.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// 移除之前点击的状态
			amountButtons[selectedAmountIndex].setSelected(false);
		}

		// Returning false leaves the key unconsumed, so the EditText still inserts the digit.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a configuration change the remembered selections go back to their starting values:
		// no previous row and the first pay type.
		super.onConfigurationChanged(newConfig);
		// 当屏幕方向切换时, 重置对选项的记忆
		previousPayTypeIndex = -1;
		payTypeIndex = 0;

	}

}
