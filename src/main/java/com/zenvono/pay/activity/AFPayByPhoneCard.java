/*
 * Builds the mobile phone card payment screen. createContentView reads the order from the intent
 * and defaults to the first carrier code and the first amount. It then wires a spinner of three
 * carrier names and a grid of five amounts, passing this activity to separate listener classes.
 * submitCard reads cardType and amount as they stand, signs the sorted fields with the app key,
 * and posts them to the card endpoint with PhoneCardCallback.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenvono.pay.view.MyGridView;
import com.zenvono.pay.view.SeePWDEditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 手机卡支付
 */
public class AFPayByPhoneCard extends BaseActivity {
    Button submitButton;
    EditText numberInput;
    SeePWDEditText passwordInput;
    Spinner cardTypeSpinner;
    int previousIndex;
    /**
     * Grid position that AmountAdapter draws as selected; it starts at 0, matching the default
     * amount.
     */
    int valueIndex;
    ProgressDialog progressDialog;
    MyGridView gridView;
    /**
     * 当前选择的充值金额
     */
    String amount;
    /**
     * 当前选择的支付卡类型代码
     */
    int cardType;
    private OrderInfo orderInfo;
    private AmountAdapter amountAdapter;
    /**
     * Kept as strings, so the chosen entry goes into the request as parValue without conversion.
     */
    String[] amounts = new String[] { "10", "20", "30", "50", "100" };
    private String[] cardTypeNames = new String[] { "移动卡", "联通卡", "电信卡" };
    /**
     * cardTypeCodes[i] is the code for cardTypeNames[i]; the spinner lists the names in this
     * order.
     */
    int[] cardTypeCodes = new int[] { 13,14,15 };
    final String apiPath = "heepay/card";
    private CPInfo cpInfo = ZenvoNoPaySDK.getCPInfo();
    UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();

    /**
     * Uses cardTypeSpinner, so it runs only after createContentView has found that view; the
     * listener is attached after the first entry is selected.
     */
    public void initSpinner() {
        CardSpinnerAdapter cardAdapter = new CardSpinnerAdapter(this, this,
                ResourceUtil.getLayoutId(this, "anfan_pay_spinner_view"), cardTypeNames);
        cardTypeSpinner.setAdapter(cardAdapter);
        cardTypeSpinner.setSelection(0, true);
        cardTypeSpinner.setOnItemSelectedListener(new CardSpinnerItemSelectedListener(this));
    }

    @Override
    protected void handleClick(View v) {
        if (v == submitButton) {
            submitCard();
        }
    }

    /**
     * Sends whatever amount and cardType hold at this moment; with no selection change the request
     * carries "10" and cardTypeCodes[0].
     */
    private void submitCard() {
        String cardSN = numberInput.getText().toString().trim();
        String cardPassword = passwordInput.getText().toString().trim();
        // Both inputs are trimmed first, so input made only of spaces is also rejected.
        if (cardSN.equals("") || cardPassword.equals("")) {
            showShortToast("卡号和密码不能为空");
        } else {
            // 提交到服务器
            Map<String, String> params = new HashMap<String, String>();
            params.put("vid", cpInfo.getAppId());
            params.put("sn", orderInfo.getGenerateOrderId());
            params.put("cardType", cardType + "");
            params.put("cardSN", cardSN);
            params.put("cardPwd", cardPassword);
            params.put("parValue", amount);
            // Sorted keys give the signed string the fixed order cardPwd, cardSN, cardType,
            // parValue, sn, vid, joined with "&".
            TreeMap<String, String> treeMap = new TreeMap<String, String>(
                    params);
            StringBuffer buffer = new StringBuffer();
            Set<String> keys = treeMap.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = treeMap.get(key);
                buffer.append(key + "=" + value + "&");
            }
            // Removes the trailing "&"; six entries are always present, so the buffer is never
            // empty here.
            buffer.deleteCharAt(buffer.length()-1);
            String str = buffer.toString();
            String sign = SignUtil.sign(str, cpInfo.getAppKey());
            // sign and ucid are added after signing, so neither is covered by the signature.
            params.put("sign", sign);
            params.put("ucid", userInfo.getUcid());
            ApiRequester requester = new ApiRequester();
            requester.request(this, RequestParams.apiUrl(apiPath), new PhoneCardCallback(this), params);
        }
    }

    @Override
    public String getPageTitle() {
        return "返回";
    }

    @Override
    public View createContentView() {
        orderInfo = getIntent().getParcelableExtra("orderInfo");
        View contentView = inflateLayout("anfan_pay_phone_card");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        // These defaults line up with spinner entry 0 and grid position 0, so the first view
        // matches what a submit would send.
        cardType = cardTypeCodes[0];
        amount = amounts[0];
        submitButton = (Button) findChildView(contentView, "anfan_recharge_shouji_paybtn");
        numberInput = (EditText) findChildView(contentView, "anfan_recharge_shouji_num");
        passwordInput = (SeePWDEditText) findChildView(contentView,
                "anfan_recharge_shouji_pass");
        cardTypeSpinner = (Spinner) findChildView(contentView,
                "anfan_recharge_shouji_spinner");
        initSpinner();
        gridView = (MyGridView) findChildView(contentView, "anfan_recharge_shouji__gv");
        amountAdapter = new AmountAdapter();
        gridView.setAdapter(amountAdapter);
        gridView.requestFocus();
        gridView.setOnItemClickListener(new CardItemClickListener(this));
        submitButton.setOnClickListener(this);
        return contentView;
    }

    /**
     * Lists the fixed amounts in order and reuses the game-card item layout; getItem and getItemId
     * return the position, not the amount.
     */
    private class AmountAdapter extends BaseAdapter {

        public AmountAdapter() {
        }

        @Override
        public int getCount() {
            return amounts.length;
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
            // The highlight is recomputed from valueIndex on every bind, so a recycled view does
            // not keep an old selection.
            itemImage.setSelected(position == valueIndex);
            itemText.setText(amounts[position] + "元");
            return view;
        }
    }
}
