/*
 * Robolectric tests log a game in and then drive the SDK's user-centre screens: the welfare page,
 * account safety with its bind and unbind pages, recharge records, currency detail, gifts and
 * ID-card checks. Each test reaches a screen by clicking views looked up by resource-id name, then
 * checks the next started activity, the latest dialog or toast, saved prefs, the stored user, or
 * the requests the api helper from JobTestBase recorded per path. Before a click whose page
 * matters, the started-activity queue is cleared so that getNextStartedActivity or open() sees
 * that click's page and not one left over from the login. A child page's result reaches its parent
 * only through back(), which replays the child's result code and intent into the parent.
 */
package com.zenvono.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.net.HttpUtil;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.storage.UserDao;
import com.zenvono.pay.utils.PrefsUtil;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountJobsTest extends JobTestBase {

    /** B15 + B25: float menu "center" → AFWelfare with uid, ID, balance, risk; each row opens its page, the forum at its URL. */
    @Test
    public void userCentreShowsTheAccountAndOpensEachRow() throws Exception {
        // The balance is set after the login, so 12.5 can only reach tv_number through the welfare
        // page's own request, which the waitFor below polls for.
        MainActivity game = loginGame("player15", "secret1");
        api.setBalance("player15", 12.5);
        // The float ball is the first ImageView among the window manager's views, and clicking it
        // shows the menu; the center item is then found by id across all window views rather than
        // in the activity's layout.
        window(game, ImageView.class, 0).performClick();
        View center = window(game, View.class, ResourceUtil.getIdId(game, "anfan_menu_center"));
        ((View) center.getParent()).clearAnimation();
        // Cleared so that the first started activity read below is the one opened by the center
        // click.
        shadowOf(app).clearNextStartedActivities();
        center.performClick();
        final AFWelfare w = open();
        waitFor(() -> text(w, "tv_number").equals("12.5"));
        assertEquals("player15", text(w, "tv_name"));
        assertEquals("ID:" + ZenvoNoPaySDK.getUserInfo().getUcid(), text(w, "tv_id"));
        assertEquals("有风险", text(w, "tv_risk"));
        // Pairs of row id and expected activity short name, read two at a time; both record rows
        // lead to AFPayRecord, and rl_call_center leads to WebActivity.
        String[] rows = {"ll_gift", "AFGameGiftBag", "rl_pay_fmoeny", "AFPayFmoney",
                "rl_account_safe", "AFManager", "rl_call_center", "WebActivity", "rl_cost_record", "AFPayRecord",
                "rl_recharge_record", "AFPayRecord", "rl_fcoin_detail", "AFmoneyDetail", "rl_update_pwd", "AFUpdatePWD"};
        for (int i = 0; i < rows.length; i += 2) {
            click(w, rows[i]);
            // The regex drops everything up to the last dot, e.g. ".activity.AFManager" becomes
            // "AFManager"; the row id is the failure message, so a failing row names itself.
            assertEquals(rows[i], rows[i + 1], shadowOf(app).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        click(w, "ll_forum");
        Intent forum = shadowOf(app).getNextStartedActivity();
        // Class, title extra and url extra are joined into one string so a single assertion
        // reports all three; the URL is the zenvono.api system property followed by forum.html.
        assertEquals("WebActivity 论坛 " + System.getProperty("zenvono.api") + "forum.html",
                forum.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + forum.getStringExtra("title") + " " + forum.getStringExtra("url"));
    }

    /** B16: the toggle saves isMemory and switches the icon, also after a login that answered an empty balance. */
    @Test
    public void autoLoginToggleSavesIsMemoryAndSwitchesTheIcon() throws Exception {
        // The empty balance answer is set up before the login, so the toggle is checked on a
        // welfare page reached after that empty answer.
        api.answerEmptyBalance("player16");
        AFWelfare w = centre(loginGame("player16", "secret1"));
        ImageView icon = view(w, "iv_auto_login");
        // The first click turns the option on and the second turns it off; the default passed to
        // getBoolean is the opposite of the expected value, so a missing key fails instead of
        // passing by default.
        for (boolean on : new boolean[] {true, false}) {
            click(w, "tb_auto_login");
            assertEquals(on, PrefsUtil.getBoolean(app, "isMemory", !on));
            // The icon is compared by the resource id its drawable was created from, looked up by
            // name.
            assertEquals(ResourceUtil.getDrawableId(w, on ? "ico_keyon" : "ico_keyoff"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /** B17: hide float ball, confirm → the ball is removed. */
    @Test
    public void hideFloatBallConfirmRemovesTheBall() throws Exception {
        MainActivity game = loginGame("player17", "secret1");
        AFWelfare w = centre(game);
        click(w, "bt_hide");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("隐藏悬浮球后,下次进入游戏才会开启", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal is awaited through the SDK's static isAdd flag; after that, no ImageView may
        // remain among the window views, which window() reports as null.
        waitFor(() -> !ZenvoNoPaySDK.isAdd);
        assertNull(window(game, ImageView.class, 0));
    }

    /** B18: account safety masks phone and e-mail; the phone is unbound with the e-mail's code, then the e-mail.
     *  Recreated with no user in the SDK, the pages open and the (un)bind rows do nothing. */
    @Test
    public void accountSafetyMasksAndUnbindsPhoneThenEmail() throws Exception {
        // The extra arguments give the account a phone number and an e-mail. Masking keeps the
        // first three and last four digits of the phone ("138****8000") and the first three
        // characters of the e-mail's local part ("abcdef" becomes "abc****").
        AFWelfare w = centre(loginGame("player18", "secret1", "13800138000", "abcdef@example.com"));
        click(w, "rl_account_safe");
        AFManager m = open();
        assertEquals("138****8000", text(m, "anfan_manager_phone_num"));
        assertEquals("abc****@example.com", text(m, "anfan_manager_gold_num"));
        click(m, "tv_unbind_phone");
        assertEquals("选择解绑方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Item 1 of the unbind-method list picks the e-mail route, so the code below is awaited at
        // the e-mail address even though the phone is being unbound.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AFUnBoundPhone p = open();
        // Only this first page also checks that an empty code is refused.
        code(m, p, "abcdef@example.com", true);
        assertEquals("未设置", text(m, "tv_unbind_phone"));
        click(m, "tv_unbind_email");
        code(m, open(), "abcdef@example.com", false);
        assertEquals("未设置", text(m, "tv_unbind_email"));
        assertEquals(32, shadowOf(m).getResultCode());
        // Both fields must be empty strings: a null in either would add the text "null" to the
        // concatenation.
        assertEquals("", ZenvoNoPaySDK.getUserInfo().getPhoneNum() + ZenvoNoPaySDK.getUserInfo().getEmail());

        // With no user in the SDK, a freshly built AFManager must start nothing from either row,
        // and each (un)bind page, even when given way=phone, keeps the new-name field hidden.
        ZenvoNoPaySDK.setUserInfo(null);
        shadowOf(app).clearNextStartedActivities();
        AFManager lost = Robolectric.buildActivity(AFManager.class).setup().get();
        click(lost, "tv_unbind_phone");
        click(lost, "tv_unbind_email");
        assertNull(shadowOf(app).getNextStartedActivity());
        for (Class<? extends Activity> page : new Class[] {AFUnBoundPhone.class, AFUnBoundEmail.class})
            assertEquals(View.GONE, view(Robolectric.buildActivity(page, new Intent(app, page).putExtra("way", "phone")).setup().get(), "et_user").getVisibility());
    }

    /** Unbinding the phone that is the user name asks for a new name, checks it, and renames the account. */
    @Test
    public void unbindingThePhoneThatIsTheUserNameRenamesTheAccount() throws Exception {
        // The account name equals its phone number, which makes the page ask for a new name before
        // unbinding the phone.
        AFWelfare w = centre(loginGame("13700137000", "secret1", "13700137000"));
        click(w, "rl_account_safe");
        AFManager m = open();
        click(m, "tv_unbind_phone");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("由于手机与用户名相同,解绑手机需要填写新的用户名", shadowOf(d).getMessage());
        // The negative button goes on to the unbind page; idling the main looper runs the start it
        // posts so open() can find it.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AFUnBoundPhone p = open();
        // A code without a new name is refused, and "abc" is refused for being shorter than six
        // characters; only then is a valid name typed.
        type(p, "et_code", "123456");
        click(p, "anfan_bound_phone_boundbtn");
        assertEquals("请输入新用户名", ShadowToast.getTextOfLatestToast());
        type(p, "et_user", "abc");
        click(p, "anfan_bound_phone_boundbtn");
        assertEquals("用户名为长度6到20位数字或字母组合", ShadowToast.getTextOfLatestToast());
        type(p, "et_user", "newname01");
        // The code goes to the phone itself here; the empty-code check is skipped because et_code
        // already holds a value.
        code(m, p, "13700137000", false);
        // The manager's result is replayed into the welfare page so it reloads the name and risk
        // text checked next.
        back(w, m);
        assertEquals("newname01有风险", text(w, "tv_name") + text(w, "tv_risk"));
        // The rename must reach both the server request (new_uid on the first uc/unbind/phone
        // call) and the locally remembered user.
        assertEquals("newname01", api.calls("uc/unbind/phone").get(0).get("new_uid"));
        assertEquals("newname01", UserDao.getInstance(app).getLoggedInUser().uid);
    }

    /** B19: bind a phone and an e-mail with the codes the stand-in sent; the risk text goes. */
    @Test
    public void bindPhoneAndEmailWithTheSentCodes() throws Exception {
        AFWelfare w = centre(loginGame("player19", "secret1"));
        click(w, "rl_account_safe");
        AFManager m = open();
        click(m, "tv_unbind_phone");
        AFBoundPhone p = open();
        type(p, "et_phone", "13900139000");
        // Binding starts from the same unbind rows; with nothing bound they open the bind pages,
        // and the code is awaited at the number typed into et_phone.
        code(m, p, "13900139000", true);
        assertEquals("139****9000", text(m, "anfan_manager_phone_num"));
        click(m, "tv_unbind_email");
        AFBoundEmail e = open();
        type(e, "et_email", "player19@example.com");
        code(m, e, "player19@example.com", false);
        assertEquals("pla****@example.com", text(m, "anfan_manager_gold_num"));
        // Both rows now show the same unbind label, so the concatenation is that label twice.
        assertEquals("解除绑定解除绑定", text(m, "tv_unbind_phone") + text(m, "tv_unbind_email"));
        back(w, m);
        // With a phone and an e-mail bound, the welfare page shows no risk text.
        assertEquals("", text(w, "tv_risk"));
    }

    /** B22: recharge records list the user's paid orders, 10 a page, then load more. */
    @Test
    public void rechargeRecordsLoadTenAPageThenMore() throws Exception {
        AFWelfare w = centre(loginGame("player22", "secret1"));
        // Eleven paid orders, one more than a page: order i gets fee i and vorderid "R" + i, so
        // order 11 is "R11" with fee 11.
        for (int i = 1; i <= 11; i++) {
            Map<String, String> o = new HashMap<>();
            o.put("uid", "player22");
            o.put("vorderid", "R" + i);
            o.put("subject", i + "个猫币");
            o.put("fee", "" + i);
            HttpUtil.encryptedPost(RequestParams.apiUrl("anfan/order/create"), o);
            api.settleOrder("R" + i);
        }
        click(w, "rl_recharge_record");
        final AFPayRecord r = open();
        // The first request brings ten records; clicking the footer asks for page 2, which adds
        // only R11.
        waitFor(() -> r.records.size() == 10);
        assertEquals("充值记录", r.getPageTitle());
        assertEquals("用户名：player22", text(r, "tv_UserName"));
        r.listView.getFooterView().performClick();
        waitFor(() -> r.records.size() == 11);
        // Position 10 is the eleventh record, so its row shows R11 and 11元.
        View row = r.adapter.getView(10, null, r.listView);
        assertEquals("订单编号: R11", text(row, "anfan_record_anfannum"));
        assertEquals("金       额: 11元", text(row, "anfan_record_fee"));
        assertEquals("已全部加载", text(r.listView.getFooterView(), "xlistview_footer_hint_textview"));
        // The second order/buy/v2.4 call (index 1) is the load-more request and carries page_index
        // "2".
        assertEquals("2", api.calls("order/buy/v2.4").get(1).get("page_index"));
    }

    /** B23: currency detail shows the 猫币 balance once and each other virtual currency. */
    @Test
    public void currencyDetailShowsBalanceAndEachCurrency() throws Exception {
        AFWelfare w = centre(loginGame("player23", "secret1"));
        // Balance 25 and three units of one extra currency, 金券, are set before the page loads.
        api.setBalance("player23", 25);
        api.giveCurrency("player23", "金券", 3);
        click(w, "rl_fcoin_detail");
        final AFmoneyDetail d = open();
        // Three child rows are awaited; the 金券 row is the third (index 2) and shows its amount as
        // a double with the deduction note.
        waitFor(() -> d.detailLayout.getChildCount() == 3);
        assertEquals("25.0猫币", d.balanceText.getText().toString());
        assertEquals("金券：", text(d.detailLayout.getChildAt(2), "tv_assign_balance"));
        assertEquals("3.0\t  (1个金券可抵扣1元)", text(d.detailLayout.getChildAt(2), "tv_balance"));
    }

    /** B24: gifts from the gift host; claim → code dialog, copy → clipboard; claiming again → already claimed. */
    @Test
    public void giftsClaimCopyAndAlreadyClaimed() throws Exception {
        AFWelfare w = centre(loginGame("player24", "secret1"));
        click(w, "ll_gift");
        final AFGameGiftBag g = open();
        // Two gifts are awaited; the second one's button already reads 发放完毕.
        waitFor(() -> g.adapter.getCount() == 2);
        assertEquals("发放完毕", text(g.adapter.getView(1, null, g.listView), "tv_get"));
        View row = g.adapter.getView(0, null, g.listView);
        assertEquals("新手礼包 100% 剩余", text(row, "tv_title") + " " + text(row, "tv_remain"));
        View get = row.findViewById(ResourceUtil.getIdId(g, "tv_get"));
        get.performClick();
        waitFor(() -> g.adapter.dialog != null);
        View dlg = g.adapter.dialog.getWindow().getDecorView();
        String shown = text(dlg, "tv_gift_num");
        assertEquals("领取成功", text(dlg, "tv_title"));
        // The shown text is a four-character label followed by the code, so substring(4) turns
        // "礼包码：GIFT123456" into "GIFT123456", the text the copy button must put on the clipboard.
        assertTrue(shown, shown.matches("礼包码：GIFT\\d{6}"));
        dlg.findViewById(ResourceUtil.getIdId(g, "btn_copy")).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown.substring(4), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // The first dialog is kept so the second claim can wait for a different dialog object.
        final AlertDialog first = g.adapter.dialog;
        get.performClick();
        waitFor(() -> g.adapter.dialog != first);
        dlg = g.adapter.dialog.getWindow().getDecorView();
        // A second claim of the same gift must bring back the already-claimed title with the same
        // code.
        assertEquals("您已领取过该礼包" + shown, text(dlg, "tv_title") + text(dlg, "tv_gift_num"));
    }

    /** B37: AFIDcard refuses a bad id number, verifies a good one through uc/idcard. */
    @Test
    public void idCardRefusesABadNumberAndVerifiesAGoodOne() throws Exception {
        MainActivity game = loginGame("player37", "secret1");
        shadowOf(app).clearNextStartedActivities();
        // Started for a result with request code 30, so the page's result code can be read after
        // it finishes.
        game.startActivityForResult(new Intent(game, AFIDcard.class), 30);
        final AFIDcard id = open();
        type(id, "et_name", "张三");
        // The two numbers differ only in their last character; the first is refused locally with a
        // toast.
        type(id, "et_code", "110105194912310021");
        click(id, "btn_ok");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(id, "et_code", "11010519491231002X");
        click(id, "btn_ok");
        waitFor(id::isFinishing);
        assertEquals("验证身份成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(AFIDcard.verifiedResultCode, shadowOf(id).getResultCode());
        // Only the accepted number reaches uc/idcard, exactly once.
        assertEquals(1, api.calls("uc/idcard").size());
        assertEquals("11010519491231002X", api.calls("uc/idcard").get(0).get("idcard"));
    }

    /**
     * Opens the welfare page through the SDK's public entry point rather than the float menu,
     * clearing the queue first so open() returns that page.
     */
    private AFWelfare centre(MainActivity game) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        ZenvoNoPaySDK.getInstance().anfanViewUserInfo(game);
        return open();
    }

    /** On a (un)bind page: get the code, submit it empty (refused), then with the code sent; hands the result back. */
    private void code(Activity parent, final Activity page, String to, boolean tryEmpty) throws Exception {
        // The code previously recorded for the target is kept so the wait below ends only when a
        // newly sent code arrives.
        final String old = api.codeSentTo(to);
        click(page, "anfan_btn_getcode");
        waitFor(() -> api.codeSentTo(to) != old); // each code sent is a new String
        if (tryEmpty) {
            click(page, "anfan_bound_phone_boundbtn");
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        }
        type(page, "et_code", api.codeSentTo(to));
        click(page, "anfan_bound_phone_boundbtn");
        // The page finishes on success; its result is then relayed to the parent so the parent
        // refreshes its rows.
        waitFor(page::isFinishing);
        back(parent, page);
    }

    private void back(Activity parent, Activity child) {
        // Replays the child's result code and result intent into the parent, keyed by the intent
        // the child was started with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The first window view of that type (or, with an id, the window view holding it). */
    private View window(Activity a, Class<?> type, int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (View v : views)
            if (id == 0 ? type.isInstance(v) : v.findViewById(id) != null) return id == 0 ? v : v.findViewById(id);
        return null;
    }

    private String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private String text(View v, String id) {
        // The id name is resolved against the view's own context, so this also works for adapter
        // rows and dialog windows.
        return ((TextView) v.findViewById(ResourceUtil.getIdId(v.getContext(), id))).getText().toString();
    }
}
