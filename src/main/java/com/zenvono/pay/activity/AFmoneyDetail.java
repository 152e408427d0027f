/*
 * Balance-detail screen. createContentView inflates the layout and keeps its balance text view.
 * loadData, which BaseActivity calls after initViews, requests virtual-currency info with the
 * user's ucid and app id and passes the reply to a MoneyDetailCallback built with this activity.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;

/**
 * @description 猫币详情
 */
public class AFmoneyDetail extends BaseActivity {
	private CPInfo cpInfo = ZenvoNoPaySDK.getCPInfo();
	private UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
	LinearLayout detailLayout;
	TextView balanceText;

	@Override
	public String getPageTitle() {
		return "猫币详情";
	}

	@Override
	public View createContentView() {
		// The returned layout goes into BaseActivity's scroll area, since this class is not in its
		// no-scroll list.
		detailLayout = (LinearLayout) inflateLayout("anfan_f_money_detail");
		balanceText = (TextView) findChildView(detailLayout,
				"tv_balance");
		return detailLayout;
	}

	@Override
	protected void loadData() {
		ApiRequester requester = new ApiRequester();
		requester.request(this,
				RequestParams.apiUrl("info/virtualCurrencies"),
				new MoneyDetailCallback(this),
				RequestParams.ucidVidParams(userInfo.getUcid(),cpInfo.getAppId()));
	}
}
