package com.zenvono.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.zenvono.pay.ZenvoNoPaySDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PayJobsTest extends JobTestBase {
    private static final String PAID = "resultStatus={9000};memo={};result={}";
    private MainActivity game;

    /** A5 + B20: Pay opens the screen for the order; another currency counts by itself, 猫币 only when ticked; back is the game's cancel (33). */
    @Test
    public void payScreenShowsTheOrderAndBackCancels() throws Exception {
        AFPayType pay = checkout(2, 1.5);
        assertEquals("order42|560001", api.calls("order/create").get(0).get("vorderid"));
        assertEquals("元宝", text(pay, "tv_goods_name"));
        assertEquals("6元", text(pay, "tv_amount"));
        assertEquals("2.0(1个猫币可抵扣1元)", text(pay, "tv_balance"));
        assertEquals("金券：", text(pay, "tv_assign_balance"));
        assertEquals("需要支付:4.50元", text(pay, "tv_pay_amount"));
        click(pay, "cb_amount");
        assertEquals("需要支付:2.50元", text(pay, "tv_pay_amount"));
        assertEquals(6, pay.payTypeAdapter.getCount());
        pay.onBackPressed();
        assertEquals("code:33;msg:cancel\n", results());
    }

    /** B20a: 金券 and the ticked 猫币 cover the price; the confirm dialog pays from them (anfan/pay 300), 金券 first. */
    @Test
    public void balanceCoversThePrice() throws Exception {
        AFPayType pay = checkout(10, 2);
        assertEquals(View.VISIBLE, pay.payTypeGrid.getVisibility());
        click(pay, "cb_amount");
        assertEquals(View.GONE, pay.payTypeGrid.getVisibility());
        click(pay, "bt_pay");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本次支付将从您的账户猫币余额中扣除", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> results().contains("code:10"));
        assertEquals("code:10;msg:" + pay.orderInfo.getGenerateOrderId() + "\n", results());
        assertEquals("支付成功", toast());
        AFPayType next = payScreen("order43");
        assertEquals("6.0(1个猫币可抵扣1元)", text(next, "tv_balance"));
        assertEquals("需要支付:6.00元", text(next, "tv_pay_amount"));
    }

    /** B20b: Alipay's unpaid answer is a failure (11); a paid answer a success (10). */
    @Test
    public void alipay() throws Exception {
        AFPayType pay = checkout(0);
        click(pay, "bt_pay");
        waitFor(() -> results().contains("code:11"));
        assertEquals("支付取消", toast());
        assertEquals("code:11;msg:order42|560001\n", results());
        PayTask.setAnswer(PAID);
        click(pay, "bt_pay");
        waitFor(() -> results().contains("code:10"));
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
    }

    /** B20c: WeChat's result intent: 02 cancels without a word to the game, 00 succeeds. */
    @Test
    public void wechat() throws Exception {
        AFPayType pay = signed(1, "wxnownew/sign");
        pay.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("respCode", "02"));
        assertEquals("支付取消", toast());
        assertEquals("", results());
        pay.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("respCode", "00"));
        assertEquals("支付成功", toast());
        assertEquals("code:10;msg:" + pay.orderInfo.getGenerateOrderId() + "\n", results());
    }

    /** B20d: UnionPay's result intent: cancel (33), then success (10). */
    @Test
    public void unionPay() throws Exception {
        AFPayType pay = signed(2, "unionpay5/sign");
        pay.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("支付取消", toast());
        pay.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功", toast());
        assertEquals("code:33;msg:cancel\ncode:10;msg:" + pay.orderInfo.getGenerateOrderId() + "\n", results());
    }

    /** B20e + B20h: a phone card (another type resets the face value) is submitted, then order/info is polled until the order is settled. */
    @Test
    public void phoneCardIsPolledUntilSettled() throws Exception {
        AFPayType pay = checkout(0);
        final AFPayByPhoneCard card = cardPage(pay, 3, "anfan_recharge_shouji__gv", "anfan_recharge_shouji_paybtn");
        ((Spinner) view(card, "anfan_recharge_shouji_spinner")).setSelection(2);
        waitFor(() -> card.cardType == 15);
        type(card, "anfan_recharge_shouji_num", "12345678901234567");
        type(card, "anfan_recharge_shouji_pass", "987654321");
        click(card, "anfan_recharge_shouji_paybtn");
        waitFor(() -> card.isFinishing());
        assertEquals("订单已提交，请稍等", toast());
        assertEquals("15/10", cardSent());
        shadowOf(pay).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
        waitFor(() -> api.calls("order/info").size() == 1);
        assertEquals("", results());
        api.settleOrder(pay.orderInfo.getGenerateOrderId());
        Thread.sleep(8000);
        waitFor(() -> results().contains("code:10"));
        assertEquals("充值成功", toast());
        assertEquals(2, api.calls("order/info").size());
    }

    /** B20f + B20h: a game card brand resets the face values and inputs; submit → result 100; a failed order toasts and pays nothing. */
    @Test
    public void gameCardIsSubmitted() throws Exception {
        AFPayType pay = checkout(0);
        final AFPayByGameCard card = cardPage(pay, 4, "anfan_recharge_dianka__gv", "anfan_recharge_dianka_btn");
        type(card, "anfan_recharge_dianka_num", "1234567890");
        Spinner brands = view(card, "anfan_recharge_dianka_spinner");
        brands.setSelection(2);
        waitFor(() -> text(card, "anfan_recharge_dianka_num").isEmpty());
        type(card, "anfan_recharge_dianka_num", "1234567890");
        type(card, "anfan_recharge_dianka_pass", "55555");
        click(card, "anfan_recharge_dianka_btn");
        waitFor(() -> card.isFinishing());
        assertEquals("订单已提交，请稍等", toast());
        assertEquals("42/15", cardSent());
        assertEquals(100, shadowOf(card).getResultCode());
        api.failOrder(pay.orderInfo.getGenerateOrderId());
        shadowOf(pay).receiveResult(card.getIntent(), 100, null);
        waitFor(() -> "充值失败".equals(toast()));
        assertEquals("", results());
    }

    /** B20g: Mo9's sign opens its web page at the stand-in's URL. */
    @Test
    public void mo9() throws Exception {
        AFPayType pay = checkout(0);
        pick(pay.payTypeGrid, 5);
        click(pay, "bt_pay");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        AFPayByM9 m9 = open();
        String url = shadowOf(m9.webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/mo9.html?sn=" + pay.orderInfo.getGenerateOrderId()));
    }

    /** B21: buy 猫币 from the user centre; a paid Alipay answer raises the balance it shows. */
    @Test
    public void buyPlatformCurrency() throws Exception {
        game = loginGame("player01", "secret1");
        ZenvoNoPaySDK.getInstance().anfanViewUserInfo(game);
        final AFWelfare centre = open();
        waitFor(() -> "0.0".equals(text(centre, "tv_number")));
        click(centre, "rl_pay_fmoeny");
        final AFPayFmoney buy = open();
        click(buy, "bt_amount_1");
        assertEquals("应付金额:20元", text(buy, "tv_amount"));
        type(buy, "et_uid", "");
        click(buy, "bt_pay");
        assertEquals("请填写需要充值猫币的账户", toast());
        type(buy, "et_uid", "player01");
        type(buy, "et_amount", "0");
        click(buy, "bt_pay");
        assertEquals("请至少充值1个猫币", toast());
        type(buy, "et_amount", "20");
        PayTask.setAnswer(PAID);
        click(buy, "bt_pay");
        waitFor(() -> buy.isFinishing());
        assertEquals("充值成功", toast());
        assertEquals("20.00", api.calls("anfan/order/create").get(0).get("fee"));
        shadowOf(centre).receiveResult(buy.getIntent(), shadowOf(buy).getResultCode(), null);
        assertEquals("20.0", text(centre, "tv_number"));
    }

    /** Logged in with that 猫币 balance (and 金券, if given) at the checkout of a 6-yuan order. */
    private AFPayType checkout(double balance, double... coupons) throws Exception {
        game = loginGame("player01", "secret1");
        api.setBalance("player01", balance);
        for (double coupon : coupons)
            api.giveCurrency("player01", "金券", coupon);
        return payScreen("order42");
    }

    /** Unity's Pay() for a 6-yuan order, up to the created order. */
    private AFPayType payScreen(String order) throws Exception {
        game.Pay("6 元宝 " + order + "|x");
        final AFPayType pay = open();
        waitFor(() -> pay.orderInfo.getGenerateOrderId() != null);
        return pay;
    }

    /** The pay screen after the chosen tile's sign request was answered. */
    private AFPayType signed(int tile, final String path) throws Exception {
        final AFPayType pay = checkout(0);
        pick(pay.payTypeGrid, tile);
        click(pay, "bt_pay");
        waitFor(() -> api.calls(path).size() == 1 && !pay.progressDialog.isShowing());
        return pay;
    }

    /** Opens a card page from its tile; picks the second face value; an empty card is refused. */
    private <T extends Activity> T cardPage(AFPayType pay, int tile, String grid, String submit) throws Exception {
        pick(pay.payTypeGrid, tile);
        click(pay, "bt_pay");
        T card = open();
        pick((AdapterView<?>) view(card, grid), 1);
        click(card, submit);
        assertEquals("卡号和密码不能为空", toast());
        return card;
    }

    private void pick(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Card type / face value of the heepay/card request. */
    private String cardSent() {
        Map<String, String> sent = api.calls("heepay/card").get(0);
        return sent.get("cardType") + "/" + sent.get("parValue");
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The pay results MainActivity's U8 listener got, as it logs them. */
    private String results() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lylx"))
            if (item.msg.startsWith("U8SDK  :pay result. ")) b.append(item.msg.substring(20)).append('\n');
        return b.toString();
    }
}
