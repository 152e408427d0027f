/*
 * Account-center screen built on BaseActivity. initViews looks up each row by resource name and
 * sends its clicks through the base onClick into handleClick. It fills the header from the user
 * and CP info read when the object is created. loadData asks the server for application data only
 * when CP info exists and hands the reply to a WelfareCallback that receives this activity.
 * handleClick opens the detail screens, two of them for a result, and onActivityResult then
 * refreshes the balance, name or risk label from userInfo. The auto-login switch is seeded from
 * saved preferences before a MemoryCheckedListener starts watching it.
 */
package com.zenvono.pay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.SdkInfo;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PrefsUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.text.DecimalFormat;

/**
 * @description 福利中心
 */
public class AFWelfare extends BaseActivity {
	private LinearLayout giftLayout; // 游戏礼包布局
	LinearLayout strategyLayout; // 游戏攻略布局
	LinearLayout forumLayout; // 论坛布局
	/**
	 * Not assigned in this class; handleClick passes it as the url extra, and WebActivity loads it
	 * only if it is an http or https URL.
	 */
	String forumUrl; // 论坛地址
	String strategyUrl;
	Button hideButton; // 隐藏按钮
	ImageView strategyIcon; // 攻略图标
	ImageView forumIcon; // 论坛图标
	private TextView nameText;
	private TextView idText;
	private ImageView headIcon;
	TextView numberText;
	private RelativeLayout accountSafeLayout; // 账号管理
	private RelativeLayout callCenterLayout; // 客服中心
	private RelativeLayout costRecordLayout; // 消费记录
	private RelativeLayout rechargeRecordLayout; // 充值记录
	private RelativeLayout fcoinDetailLayout; // 猫币详情
	private RelativeLayout payFmoneyLayout; // 购买猫币
	private RelativeLayout updatePwdLayout; // 修改密码
	private TextView riskText; // 风险
	ToggleButton autoLoginToggle; // 自动登录按钮
	ImageButton autoLoginIcon; // 自动登录图标
	/**
	 * Both are read when the activity object is built, before onCreate runs. onActivityResult
	 * later calls userInfo's getters again rather than fetching the object anew.
	 */
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
	CPInfo cpInfo = ZenvoNoPaySDK.getCPInfo();

	@Override
	public String getPageTitle() {
		return "账户中心";
	}

	@Override
	public View createContentView() {
		// The inflated view has no parent here; BaseActivity puts it inside its scroll area, since
		// this class is not in its no-scroll list.
		return getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "anfan_account_center"), null);
	}

	@Override
	protected void initViews() {
		nameText = (TextView) findViewById(ResourceUtil.getIdId(this,
				"tv_name"));
		idText = (TextView) findViewById(ResourceUtil.getIdId(this, "tv_id"));
		numberText = (TextView) findViewById(ResourceUtil.getIdId(this,
				"tv_number"));
		giftLayout = (LinearLayout) findViewById(ResourceUtil.getIdId(this,
				"ll_gift"));
		strategyLayout = (LinearLayout) findViewById(ResourceUtil.getIdId(
				this, "ll_strategy"));
		forumLayout = (LinearLayout) findViewById(ResourceUtil.getIdId(this,
				"ll_forum"));
		hideButton = (Button) findViewById(ResourceUtil.getIdId(this,
				"bt_hide"));
		updatePwdLayout = (RelativeLayout) findViewById(ResourceUtil
				.getIdId(this, "rl_update_pwd"));
		payFmoneyLayout = (RelativeLayout) findViewById(ResourceUtil
				.getIdId(this, "rl_pay_fmoeny"));
		strategyIcon = (ImageView) findViewById(ResourceUtil.getIdId(this,
				"iv_strategy"));
		forumIcon = (ImageView) findViewById(ResourceUtil.getIdId(this,
				"iv_forum"));
		headIcon = (ImageView) findViewById(ResourceUtil.getIdId(this,
				"iv_head"));
		accountSafeLayout = (RelativeLayout) findViewById(ResourceUtil
				.getIdId(this, "rl_account_safe"));
		callCenterLayout = (RelativeLayout) findViewById(ResourceUtil
				.getIdId(this, "rl_call_center"));
		costRecordLayout = (RelativeLayout) findViewById(ResourceUtil
				.getIdId(this, "rl_cost_record"));
		rechargeRecordLayout = (RelativeLayout) findViewById(ResourceUtil
				.getIdId(this, "rl_recharge_record"));
		fcoinDetailLayout = (RelativeLayout) findViewById(ResourceUtil
				.getIdId(this, "rl_fcoin_detail"));
		// 自动登录
		autoLoginToggle = (ToggleButton) findViewById(ResourceUtil.getIdId(
				this, "tb_auto_login"));
		autoLoginIcon = (ImageButton) findViewById(ResourceUtil.getIdId(this,
				"iv_auto_login"));
		riskText = (TextView) findViewById(ResourceUtil.getIdId(this,
				"tv_risk"));
		// Every listener is this activity, so taps reach BaseActivity.onClick first; it keeps the
		// back and back-to-game views for itself and passes these to handleClick.
		hideButton.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		strategyLayout.setOnClickListener(this);
		forumLayout.setOnClickListener(this);
		accountSafeLayout.setOnClickListener(this);
		callCenterLayout.setOnClickListener(this);
		costRecordLayout.setOnClickListener(this);
		rechargeRecordLayout.setOnClickListener(this);
		fcoinDetailLayout.setOnClickListener(this);
		payFmoneyLayout.setOnClickListener(this);
		updatePwdLayout.setOnClickListener(this);

		// With no user info the header keeps its layout defaults, but the auto-login switch below
		// is still set up.
		if (userInfo != null) {
			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader
					.load(ImageLoader.ImageSource.FILE_URL, userInfo.getPicurl(),
							headIcon);

			// 风险信息
			if (!TextUtils.isEmpty(userInfo.getPhoneNum())
					&& !TextUtils.isEmpty(userInfo.getEmail())) {
				// Reached only when both phone number and email are non-empty; if either one is
				// empty the else branch shows the risk text.
				LogUtil.i(getLogTag(), "无风险");
				riskText.setText("");
			} else {
				LogUtil.i(getLogTag(), "有风险");
				riskText.setText("有风险");
			}

			nameText.setText(userInfo.getUid());
			idText.setText("ID:" + userInfo.getUcid());

			// The stored string is parsed as a double and shown with one decimal: "12" becomes
			// "12.0" and "7.26" becomes "7.3". A non-numeric value throws NumberFormatException
			// out of initViews.
			if (!TextUtils.isEmpty(userInfo.getFmoney())) {
				String text = new DecimalFormat("0.0").format(Double
						.parseDouble(userInfo.getFmoney()));
				// The span covers offsets 0 to the text's length, so the whole balance is red.
				numberText.setText(AppUtil.colorSpan(text, Color.RED, 0,
						text.length()));
			}
		}

		// The preference defaults to false when it was never saved. The switch and icon are set
		// before the listener is attached, so this initial setChecked does not reach
		// MemoryCheckedListener.
		Boolean isMemory = PrefsUtil.getBoolean(getActivity(), "isMemory",
				false);
		autoLoginToggle.setChecked(isMemory);
		autoLoginIcon
				.setImageResource(isMemory ? ResourceUtil.getDrawableId(
						getActivity(), "ico_keyon") : ResourceUtil
						.getDrawableId(getActivity(), "ico_keyoff"));

		// 自动登录设置监听
		autoLoginToggle.setOnCheckedChangeListener(new MemoryCheckedListener(
				this));
	}

	@Override
	protected void loadData() {
		// Sends the user's ucid together with the app id; when cpInfo is null no request is made
		// and nothing on the screen changes.
		if (cpInfo != null) {
			new ApiRequester().request(this,
					RequestParams.apiUrl("info/sdk3/application"),
					new WelfareCallback(this),
					RequestParams.ucidPidParams(userInfo.getUcid(),cpInfo.getAppId()));
		}
	}

	@Override
	protected void handleClick(View v) {
		// The confirm dialog appears only while ZenvoNoPaySDK.isAdd is true; otherwise the tap
		// does nothing. Both button listeners receive this activity.
		if (hideButton == v) {
			if (ZenvoNoPaySDK.isAdd) {
				new AlertDialog.Builder(this)
						.setCancelable(true)
						.setMessage("隐藏悬浮球后,下次进入游戏才会开启")
						.setPositiveButton("确定",
								new ConfirmDialogListener(this))
						.setNegativeButton("取消",
								new DismissDialogListener(this))
						.show();
			}
		} else {
			// One Intent serves every branch; a view that matches no branch leaves it unused and
			// starts nothing.
			Intent intent = new Intent();
			if (forumLayout == v) {
				intent.putExtra("title", "论坛");
				intent.putExtra("url", forumUrl);
				intent.setClass(AFWelfare.this, WebActivity.class);
				startActivity(intent);
			} else if (giftLayout == v) {
				intent.setClass(AFWelfare.this, AFGameGiftBag.class);
				startActivity(intent);
			} else if (strategyLayout == v) {
				intent.putExtra("title", "游戏");
				intent.putExtra("url", strategyUrl);
				intent.setClass(AFWelfare.this, WebActivity.class);
				startActivity(intent);
			} else if (payFmoneyLayout == v) {
				intent.setClass(AFWelfare.this, AFPayFmoney.class);
				// Request codes 10 and 30 are the ones onActivityResult checks; the other screens
				// are started without a result.
				startActivityForResult(intent, 10);
			} else if (accountSafeLayout == v) {
				intent.setClass(AFWelfare.this, AFManager.class);
				startActivityForResult(intent, 30);
			} else if (callCenterLayout == v) {
				intent.putExtra("url", SdkInfo.getServiceUrl());
				intent.putExtra("title", "客服");
				intent.setClass(AFWelfare.this, WebActivity.class);
				startActivity(intent);
			} else if (costRecordLayout == v) {
				intent.setClass(AFWelfare.this, AFPayRecord.class);
				// The cost and recharge rows open the same AFPayRecord screen and differ only in
				// the string extra they pass.
				intent.putExtra("tile", "消费记录");
				startActivity(intent);
			} else if (rechargeRecordLayout == v) {
				intent.setClass(AFWelfare.this, AFPayRecord.class);
				intent.putExtra("tile", "充值记录");
				startActivity(intent);
			} else if (fcoinDetailLayout == v) {
				intent.setClass(AFWelfare.this, AFmoneyDetail.class);
				startActivity(intent);
			} else if (updatePwdLayout == v) {
				intent.setClass(AFWelfare.this, AFUpdatePWD.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(getLogTag(), "requestCode:" + requestCode);
		LogUtil.i(getLogTag(), "resultCode:" + resultCode);
		// After the pay screen returns with result 20, the balance shows getFmoney as stored,
		// without the one-decimal formatting that initViews applies.
		if (requestCode == 10) {
			if (resultCode == 20) {
				numberText.setText(AppUtil.colorSpan(userInfo.getFmoney(),
						Color.RED, 0, userInfo.getFmoney().length()));
			}
		} else if (requestCode == 30) {
			switch (resultCode) {
			// For result 64 the risk text is cleared only if both phone and email are now present;
			// otherwise the label is left as it was.
			case 64:
				if (!TextUtils.isEmpty(userInfo.getPhoneNum())
						&& !TextUtils.isEmpty(userInfo.getEmail())) {
					riskText.setText("");
				}
				break;
			case 32:
			// For results 32 and 16 the name is reloaded from userInfo and the risk text is set
			// back unconditionally.
			case 16:
				LogUtil.i("AFWelfare", "更新用户名");
				nameText.setText(userInfo.getUid());
				riskText.setText("有风险");
				break;
			}
		}
	}

	/**
	 * A saturation of 0 turns the drawable's colors into gray; the filter is set on the Drawable
	 * object passed in, which is changed in place.
	 */
	public void grayscale(Drawable img) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0F);
		img.setColorFilter(new ColorMatrixColorFilter(cm));
	}
}
