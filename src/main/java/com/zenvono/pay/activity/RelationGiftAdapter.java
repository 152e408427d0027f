/*
 * Lists gift items in a ListView and lets the user claim one. getView marks each row's button with
 * the gift id, or "-1" when none are left or the gift has expired. onClick sends a signed form
 * request for ids other than "-1", and GiftRequestCallback shows the code through showGiftDialog,
 * whose buttons copy or close it.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.crypto.CipherUtil;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.GiftItem;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.FormRequester;
import com.zenvono.pay.utils.DeviceInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class RelationGiftAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Raw list of GiftItem, held by reference as passed to setGifts; null means empty.
	 */
	private List gifts;
	/**
	 * Read once at class load from the zenvono.gift system property, falling back to the built-in
	 * base.
	 */
	private static String giftGetUrl = System.getProperty("zenvono.gift", "http://api.gamesdk.example/cloud/sdk/") + "game_gift_get";
	
	/**
	 * Both are read when the adapter is created, so a user set in ZenvoNoPaySDK afterwards is not
	 * seen.
	 */
	CPInfo cpInfo=ZenvoNoPaySDK.getCPInfo();
	UserInfo userInfo=ZenvoNoPaySDK.getUserInfo();
	Activity activity;
	/**
	 * The most recent gift dialog; the copy and cancel listeners close whichever dialog is stored
	 * here.
	 */
	AlertDialog dialog;
	
	public RelationGiftAdapter(Activity activity) {
		this.activity=activity;
	}
	
	
	public void setGifts(List gifts) {
		this.gifts = gifts;
	}
	
	@Override
	public int getCount() {
		return gifts==null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView=activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "anfan_item_relation_gift"), null, false);
			holder=new ViewHolder();
			holder.title=(TextView)convertView.findViewById(ResourceUtil.getIdId(activity, "tv_title"));
			holder.remain=(TextView)convertView.findViewById(ResourceUtil.getIdId(activity, "tv_remain"));
			holder.gift=(TextView)convertView.findViewById(ResourceUtil.getIdId(activity, "tv_gift"));
			holder.get=(TextView)convertView.findViewById(ResourceUtil.getIdId(activity, "tv_get"));
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		if(null==gifts || gifts.size()<position){
			return convertView;
		}
		
		GiftItem item=(GiftItem)gifts.get(position);
		
		holder.title.setText(item.title);
		holder.gift.setText(item.content);
		int remain=0;
		// Remaining percent uses integer division: remainCount 45 of totalCount 200 gives 4500/200
		// = 22, shown in red.
		if(Integer.valueOf(item.totalCount)>0 && Integer.valueOf(item.remainCount)>0){
			remain=Integer.valueOf(item.remainCount)*100/Integer.valueOf(item.totalCount);
			holder.get.setTag(item.giftId);
			holder.get.setText("领取");
			holder.get.setBackgroundResource(ResourceUtil.getDrawableId(activity, "anfan_btn_bg_normal"));
		}else{
			// A "-1" tag makes onClick ignore the button.
			holder.get.setTag("-1");
			holder.get.setText("发放完毕");
			holder.get.setTextColor(Color.parseColor("#ff929292"));
			holder.get.setBackgroundColor(Color.TRANSPARENT);
		}
		// expireTime is in seconds, so the clock is divided by 1000; an expired gift is marked
		// unavailable even if stock remains.
		if(Long.valueOf(item.expireTime)<System.currentTimeMillis()/1000){
			holder.get.setTag("-1");
			holder.get.setText("已过期");
			holder.get.setTextColor(Color.parseColor("#ff929292"));
			holder.get.setBackgroundColor(Color.TRANSPARENT);
		}
		
		holder.remain.setText(buildRemainText(remain));
		holder.get.setOnClickListener(this);
		
		return convertView;
	}
	
	private SpannableStringBuilder buildRemainText(int remain) {
		String rtext=remain+"%";
		// Under 50 percent shows red, otherwise orange. The span covers only the number and
		// percent sign, so in "22% 剩余" it colours characters 0 to 3.
		int color=remain<50? Color.RED:Color.parseColor("#f95903");
		SpannableStringBuilder ssb=new SpannableStringBuilder(rtext+" 剩余");
		ForegroundColorSpan colorSpan=new ForegroundColorSpan(color);
		ssb.setSpan(colorSpan, 0, rtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return ssb;
	}

	private final static class ViewHolder{
		public TextView title;
		public TextView remain;
		public TextView gift;
		public TextView get;
	}


	@Override
	public void onClick(View v) {
		String giftId=(String) v.getTag();
		if(!giftId.equals("-1")){
			// Locked until GiftRequestCallback re-enables it one second after the reply, which
			// blocks repeated claims.
			v.setClickable(false);
			requestGift(v);
		}
		
	}


	/**
	 * Builds the claim form: the mac field is the MD5 of the device MAC, uid carries the user's
	 * ucid and username carries its uid.
	 */
	private HashMap buildRequestParams(String giftId) {
		HashMap params = new HashMap();
		params.put("appid", AFGameGiftBag.appId);
		params.put("game_id", String.valueOf(cpInfo.getGameId()));
		params.put("gift_id",giftId);
		params.put("mac", CipherUtil.md5Hex(DeviceInfo.macAddress));
		params.put("uid",userInfo.getUcid());
		params.put("username", userInfo.getUid());
		
		StringBuffer originSign = new StringBuffer();
		// The sign is the MD5 of the fields sorted by key and joined as k=v&, with the final &
		// removed and signKey appended directly, e.g. appid=1&game_id=2&...&username=u followed by
		// the key. sign is added afterwards, so it is not part of its own input.
		TreeMap treeMap = new TreeMap(params);
		Set set = treeMap.keySet();
		for (Iterator it = set.iterator(); it.hasNext();) {
			String k = (String) it.next();
			originSign.append(k + "=" + (String) treeMap.get(k) + "&");
		}
		originSign.deleteCharAt(originSign.length() - 1);
		LogUtil.i("RelationGiftAdapter", "要加密的："+originSign.toString());
		originSign.append(AFGameGiftBag.signKey);
		params.put("sign", CipherUtil.md5Hex(originSign.toString()));
		return params;
	}

	private void requestGift(final View v) {
		LogUtil.i("RelationGiftAdapter", "礼包领取："+giftGetUrl);
		new FormRequester().request(activity, giftGetUrl, new GiftRequestCallback(this,v), buildRequestParams((String) v.getTag()));
	}

	final void showGiftDialog(String title,String code) {
		
		// No dialog is built for a missing or finishing activity.
		if (activity!= null) {
			// 判断Activity是否有效
			if (activity.isFinishing()) {
				LogUtil.i("AlertUtils", "in showDialog() will return !");
				return;
			}
		} else {
			return;
		}

		// The content view is set after show(), since the AlertDialog installs its own layout when
		// first shown and would replace an earlier one.
		dialog=new AlertDialog.Builder(activity).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		dialog.getWindow().setContentView(activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "anfan_gift_get"), null));
		TextView tv_title=(TextView) dialog.getWindow().findViewById(ResourceUtil.getIdId(activity, "tv_title"));
		tv_title.setText(title);
		TextView tv_code=(TextView) dialog.getWindow().findViewById(ResourceUtil.getIdId(activity, "tv_gift_num"));
		tv_code.setText(buildCodeText("礼包码："+code));
		dialog.getWindow().findViewById(ResourceUtil.getIdId(activity, "btn_copy")).setOnClickListener(new CopyGiftCodeListener(this, code));
		dialog.getWindow().findViewById(ResourceUtil.getIdId(activity, "btn_cancel")).setOnClickListener(new GiftDialogCancelListener(this));
	}
	
	
	private SpannableStringBuilder buildCodeText(String text) {
		int color=Color.parseColor("#f95903");
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		// Index 4 skips the four-character prefix 礼包码：, so only the code itself is coloured.
		builder.setSpan(redSpan, 4, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

}
