/*
 * Paged list of gift packs for the current game. loadData posts a signed form request with the app
 * id, game id, user ucid and page number, and GiftBagCallback handles the reply. Pull-to-refresh
 * is turned off. Scrolling up or tapping at the bottom calls onLoadMore, which loads again while
 * page does not exceed maxPage and otherwise stops the footer. Other helpers add a list header or
 * show a no-network or no-data view.
 */
package com.zenvono.pay.activity;

import android.view.View;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.crypto.CipherUtil;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.GiftListResponse;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.FormRequester;
import com.zenvono.pay.view.XListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 游戏礼包列表
 */
public class AFGameGiftBag extends BaseActivity implements XListView.XListViewListener {
	static String appId = "YOUR_GIFT_APP_ID";
	static String signKey = "YOUR_GIFT_SIGN_KEY";
	private static String giftListUrl = System.getProperty("zenvono.gift",
			"http://api.gamesdk.example/cloud/sdk/") + "game_gift_list";
	/**
	 * Static, so shared by every instance. No code in this class assigns it, and while it is 0
	 * onLoadMore never loads, since page starts at 1.
	 */
	static int maxPage;

	XListView listView;
	RelationGiftAdapter adapter;
	GiftListResponse giftInfo;
	/**
	 * Starts at 1; onLoadMore compares it with maxPage, and no code in this class advances it.
	 */
	int page = 1;// 请求的礼包页数

	CPInfo cpInfo = ZenvoNoPaySDK.getCPInfo();
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
	private View contentView;

	@Override
	public String getPageTitle() {
		return "游戏礼包";
	}

	@Override
	public View createContentView() {
		contentView = inflateLayout("anfan_gift_list");
		return contentView;
	}

	@Override
	protected void initViews() {
		listView = (XListView) findChildView(contentView, "anfan_list");
		listView.setEmptyView(findChildView(contentView, "empty_view"));
		listView.setPullRefreshEnable(false);
		adapter = new RelationGiftAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}

	@Override
	protected void loadData() {
		new FormRequester().request(this, giftListUrl, new GiftBagCallback(this), buildRequestParams());
	}

	private HashMap buildRequestParams() {
		HashMap params = new HashMap();
		params.put("appid", appId);
		params.put("game_id", String.valueOf(cpInfo.getGameId()));
		params.put("uid", userInfo.getUcid());
		params.put("page", String.valueOf(page));

		// The signature sorts the four params by key, joins them as k=v with &, appends signKey
		// with no separator, and takes the MD5. With game 7, uid U and page 2 the text is
		// appid=…&game_id=7&page=2&uid=U followed by the key.
		StringBuffer originSign = new StringBuffer();
		TreeMap treeMap = new TreeMap(params);
		for (Iterator it = treeMap.keySet().iterator(); it.hasNext();) {
			String k = (String) it.next();
			originSign.append(k + "=" + (String) treeMap.get(k) + "&");
		}
		// Drops the trailing & left by the loop; params always has four entries here, so there is
		// one to remove.
		originSign.deleteCharAt(originSign.length() - 1);
		originSign.append(signKey);
		// sign is added after the sorted copy was taken, so it is not part of its own input.
		params.put("sign", CipherUtil.md5Hex(originSign.toString()));
		return params;
	}

	/** 第一页加载成功后添加列表头 */
	void addGiftHeader() {
		listView.addHeaderView(inflateLayout("anfan_header_relation_gift"));
	}

	/**
	 * 无礼包时的提示
	 * @param state 1 无网络, 3 无数据
	 */
	void showEmptyState(int state) {
		findChildView(contentView, "loading").setVisibility(View.GONE);
		// Any state other than 1 shows the no-data view, so 3 and every other value behave the
		// same.
		findChildView(contentView, state == 1 ? "no_net" : "no_data").setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (page <= maxPage) {
			loadData();
		} else {
			listView.stopLoad();
			// Disabling pull-load also blocks footer taps, because XListView checks the same flag
			// for both.
			listView.setPullLoadEnable(false);
			listView.getFooterView().setState(4);
		}
	}
}
