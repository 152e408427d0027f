/*
 * Handles each gift-list page for AFGameGiftBag: the reply is URL-decoded and parsed, page 1
 * replaces the list, later pages are appended, and page then advances. Failures and empty results
 * set an empty state on page 1 or a footer state later.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.entity.GiftListResponse;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.net.NetworkUtil;
import com.zenvono.pay.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class GiftBagCallback implements ResultCallback {
	final AFGameGiftBag giftBag;

	GiftBagCallback(AFGameGiftBag giftBag) {
		this.giftBag = giftBag;
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onSuccess(String url, String s) {
		giftBag.listView.stopLoad();
		try {
			String obj = URLDecoder.decode(s, "UTF-8");
			LogUtil.i("AFGameGiftBag", "obj----" + obj);
			GiftListResponse response = GiftListResponse.parse(obj);
			if (response != null) {
				if (response.data != null) {
					// maxPage is static, so it is shared by all AFGameGiftBag instances.
					AFGameGiftBag.maxPage = response.data.pageCount;

					if (response.data.gifts != null && response.data.gifts.size() > 0) {
						if (giftBag.page == 1) {
							// 第一页
							giftBag.giftInfo=response;
							
							// The gift header is added only while the list has exactly one header
							// view.
							if (giftBag.listView.getHeaderViewsCount() == 1) {
								giftBag.addGiftHeader();
							}
						} else {
							giftBag.giftInfo.data.gifts.addAll(response.data.gifts);
						}
						giftBag.adapter.setGifts(giftBag.giftInfo.data.gifts);
						giftBag.adapter.notifyDataSetChanged();

						giftBag.page++;

						// A total that is not a multiple of 10 means the last page was short: 10
						// then 7 gives 17, which ends pull-to-load. An exact multiple keeps it on
						// until an empty page arrives.
						if (giftBag.giftInfo.data.gifts.size() % 10 != 0) {
							giftBag.listView.setPullLoadEnable(false);
							giftBag.listView.getFooterView().setState(4);
						}
					} else {
						if (giftBag.page == 1) {
							giftBag.showEmptyState(3);
						} else {
							giftBag.listView.getFooterView().setState(3);
						}

					}
				}
			} else {
				onFailure(obj, 0, s);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(String url, final int errorCode, String failureMessage) {
		LogUtil.i("AFGameGiftBag", "s----" + url);
		if (giftBag.page == 1) {
			if (NetworkUtil.isConnected(giftBag)) {
				giftBag.showEmptyState(3);
			} else {
				giftBag.showEmptyState(1);
			}
		} else {
			giftBag.listView.getFooterView().setState(3);
		}

	}
}
