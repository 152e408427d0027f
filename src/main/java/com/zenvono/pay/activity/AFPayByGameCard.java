/*
 * Builds the game prepaid card payment screen. createContentView reads the order from the
 * launching intent and wires a card-type spinner and a grid of face values. It also fills three
 * index-aligned tables: cardNames, valueLists and cardTypes. selectCategory swaps the grid to one
 * card's values and resets the chosen value and the inputs, while a grid tap records the chosen
 * value's index. On submit, the current category and index give the face value; the fields are
 * signed with the app key and posted to the card endpoint with a callback.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.crypto.SignUtil;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.ClearEditText;
import com.zenvono.pay.view.MyGridView;
import com.zenvono.pay.view.SeePWDEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 游戏点卡支付
 *
 * 这里请求到服务端
 */
public class AFPayByGameCard extends BaseActivity {
	Button submitButton;
	/**
	 * Index shared by valueLists and cardTypes; it stays 0 until selectCategory runs, matching the
	 * first spinner entry and the first grid data.
	 */
	private int selectedCategory;
	ClearEditText cardNumberInput;
	SeePWDEditText cardPasswordInput;
	Spinner cardTypeSpinner;
	private MyGridView valueGrid;
	/**
	 * 选中的点卡额度在二维列表中的列数
	 */
	private int selectedValueIndex = 0;
	/**
	 * Holds the index that was highlighted before the latest grid tap, so that cell can be
	 * cleared.
	 */
	int previousPosition;
	/**
	 * 不同类型点卡的总集合
	 */
	List valueLists;
	/**
	 * 点卡充值金额
	 */
	int parValue;
	/**
	 * 点卡类型，点卡面值数组等
	 */
	private int[] neteaseValues, zhengtuValues, junnetValues, shandaValues, sohuValues,
			wanmeiValues, jiuyouValues, qqValues, guangyuValues;
	/**
	 * Position i here pairs with valueLists.get(i) and cardTypes[i], so a new card must be added
	 * to all three tables in the same order.
	 */
	private String[] cardNames;
	int[] cardTypes;
	/**
	 * 当前选中的点卡类型
	 */
	private int cardType;
	/**
	 * Read from the "orderInfo" intent extra in createContentView; submitCard takes the order id
	 * from it.
	 */
	OrderInfo orderInfo;
	CardValueAdapter valueAdapter;
	ProgressDialog progressDialog;
	/**
	 * 网络请求相关
	 */
	final String apiPath = "heepay/card";
	/**
	 * Both values are read from the SDK's static state once, when the activity object is
	 * constructed.
	 */
	CPInfo cpInfo = ZenvoNoPaySDK.getCPInfo();
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
	/**
	 * Expects category to be a valid index into valueLists and cardTypes. The index is reset to 0
	 * before the new adapter binds because the old one may not fit the new array: index 12 exists
	 * among the 13 junnet values but not among the 3 netease values.
	 */
	public void selectCategory(int category) {
		int[] valueSet = (int[]) valueLists.get(category);
		selectedValueIndex = 0;
		selectedCategory = category;
		cardType = cardTypes[selectedCategory];
		valueAdapter = new CardValueAdapter(valueSet);
		valueGrid.setAdapter(valueAdapter);
		//清空数据
		cardNumberInput.setText("");
		cardPasswordInput.setText("");
	}
	
	/**
	 * Uses cardTypeSpinner, so it must run after that view is found; the listener is attached only
	 * after the spinner has been placed on the first card.
	 */
	public void initSpinner() {
		GameCardDropDownAdapter cardAdapter = new GameCardDropDownAdapter(this,
				this, ResourceUtil.getLayoutId(this, "anfan_pay_spinner_view"), cardNames);
		cardTypeSpinner.setAdapter(cardAdapter);
		cardTypeSpinner.setSelection(0, true);
		cardTypeSpinner.setOnItemSelectedListener(new CardSelectListener(this));
	}
	
	@Override
	protected void handleClick(View v) {
		if (v == submitButton) {
			submitCard();
		}
	}

	/**
	 * The face value is looked up from the current category's array at the selected index; for
	 * example, category 1 with index 2 gives 3 from shandaValues.
	 */
	private void submitCard() {
		parValue = ((int[]) valueLists.get(selectedCategory))[selectedValueIndex];
		String cardSN = cardNumberInput.getText().toString().trim();
		String cardPassword = cardPasswordInput.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces is also rejected.
		if (cardSN.equals("") || cardPassword.equals("")) {
			showShortToast("卡号和密码不能为空");
		} else {
			Map<String,String> params = new HashMap<String,String>();
			params.put("vid", cpInfo.getAppId());
			params.put("sn", orderInfo.getGenerateOrderId());
			params.put("cardType",cardType+"");
			params.put("cardSN", cardSN);
			params.put("cardPwd", cardPassword);
			params.put("parValue", parValue+"");
			// TreeMap sorts keys in natural String order, so the signed string is always
			// cardPwd=..&cardSN=..&cardType=..&parValue=..&sn=..&vid=...
			TreeMap<String,String> treeMap = new TreeMap<String,String>(params);
			StringBuffer buffer = new StringBuffer();
			Set<String> keys = treeMap.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = treeMap.get(key);
				buffer.append(key + "=" + value + "&");
			}
			// Drops the trailing "&"; the map always holds six entries here, so the buffer is
			// never empty.
			buffer.deleteCharAt(buffer.length()-1);
			String str = buffer.toString();
			String sign = SignUtil.sign(str, cpInfo.getAppKey());
			// sign and ucid are added only after the string is built, so neither is part of the
			// signed content.
			params.put("sign", sign);
			params.put("ucid", userInfo.getUcid());
			ApiRequester requester = new ApiRequester();
			requester.request(this, RequestParams.apiUrl(apiPath), new OrderSubmitCallback(this), params);
		}
	}

	@Override
	public String getPageTitle() {
		return "返回";
	}

	@Override
	public View createContentView() {
		orderInfo = getIntent().getParcelableExtra("orderInfo");
		View contentView = inflateLayout("anfan_pay_game_card");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");

		// Order matters: entry i is the label for valueLists.get(i) and cardTypes[i].
		cardNames = new String[] { "骏网一卡通", "盛大一卡通", "网易一卡通", "征途一卡通",
				"搜狐一卡通", "完美一卡通", "久游一卡通", "QQ币充值卡", "光宇一卡通" };
		submitButton = (Button) findChildView(contentView, "anfan_recharge_dianka_btn");
		submitButton.setOnClickListener(this);
		cardNumberInput = (ClearEditText) findChildView(contentView,
				"anfan_recharge_dianka_num");
		cardPasswordInput = (SeePWDEditText) findChildView(contentView,
				"anfan_recharge_dianka_pass");
		cardTypeSpinner = (Spinner) findChildView(contentView,
				"anfan_recharge_dianka_spinner");
		initSpinner();
		valueGrid = (MyGridView) findChildView(contentView, "anfan_recharge_dianka__gv");
		//初始化各卡额度值数据
		junnetValues = new int[] { 1, 5, 6, 10, 15, 20, 30, 50, 100, 200, 300,
				500, 1000 };
		shandaValues = new int[] { 1, 2, 3, 5, 9, 10, 15, 25, 30, 35, 45, 50,
				100, 300, 350, 1000 };
		neteaseValues = new int[] { 15, 30, 50 };
		zhengtuValues = new int[] { 10, 15, 20, 25, 30, 50, 60, 100, 300, 500, 1000 };
		wanmeiValues = new int[] { 5, 10, 15, 30, 40, 100 };
		sohuValues = new int[] { 15, 30, 50, 100 };
		jiuyouValues = new int[] { 5, 10, 20, 25, 30, 50, 100 };
		qqValues = new int[] { 5, 10, 15, 30, 60, 100, 200 };
		guangyuValues = new int[] { 10, 20, 30, 50, 100 };
		//将各类点卡的额度值数据存入集合
		valueLists = new ArrayList();
		valueLists.add(junnetValues);
		valueLists.add(shandaValues);
		valueLists.add(neteaseValues);
		valueLists.add(zhengtuValues);
		valueLists.add(sohuValues);
		valueLists.add(wanmeiValues);
		valueLists.add(jiuyouValues);
		valueLists.add(qqValues);
		valueLists.add(guangyuValues);
		//这里是根据各类别添加点卡类型代码
		cardTypes = new int[] { 10, 41, 42, 43, 44, 46, 47, 57, 58 };
		// Defaults match the first spinner entry, so a submit with no card change uses index 0 of
		// every table.
		cardType = cardTypes[0];
		int[] firstData = (int[]) valueLists.get(0);
		valueAdapter = new CardValueAdapter(firstData);
		valueGrid.setAdapter(valueAdapter);
		valueGrid.setOnItemClickListener(new GridItemClickListener());
		// The highlight comes from the item image's selected state, so the grid's own selector is
		// made invisible.
		valueGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return contentView;
	}

	/**
	 * Moves the highlight: it clears the selected state on the first child of the cell at the old
	 * index, then sets it on the tapped cell. The new index is stored for submitCard and getView.
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			previousPosition = selectedValueIndex;
			RelativeLayout prevLayout = (RelativeLayout) valueGrid.getChildAt(previousPosition);
			prevLayout.getChildAt(0).setSelected(false);
			RelativeLayout layout = (RelativeLayout) view;
			selectedValueIndex = position;
			layout.getChildAt(0).setSelected(true);
		}
	}

	/**
	 * getItem and getItemId both return the position itself; the face value is read from values
	 * only for display.
	 */
	private class CardValueAdapter extends BaseAdapter {
		int[] values;
		public CardValueAdapter(int[] values) {
			this.values = values;
		}
		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflateLayout("anfan_pay_game_card_item");
			}
			TextView itemText = (TextView) findChildView(view, "anfan_recharge_item_tv");
			ImageView itemImage = (ImageView) findChildView(view, "anfan_recharge_item_iv");
			// The selected state is recomputed on every bind, so a recycled view does not keep an
			// old highlight.
			itemImage.setSelected(position == selectedValueIndex);
			itemText.setText(values[position] + "元");
			return view;
		}
	}
}
