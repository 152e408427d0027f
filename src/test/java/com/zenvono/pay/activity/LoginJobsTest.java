/*
 * Robolectric tests drive the SDK's login, register, forgot-password and change-password screens,
 * started from the game activity, and check what the game's Unity bridge receives. A completed
 * login shows up in unity() as an "OnMessage(2;" message carrying r, uid and token, and tests wait
 * for that text instead of for screens to close. Server requests are recorded per path by the api
 * helper from JobTestBase, so tests count them and read their parameters. AFLogin starts child
 * screens whose finished results are relayed back into it by returnResult, and remembered accounts
 * in UserDao with the isMemory pref decide which login screen appears first.
 */
package com.zenvono.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zenvono.pay.SdkInfo;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.storage.UserDao;
import com.zenvono.pay.utils.PrefsUtil;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class LoginJobsTest extends JobTestBase {

    @Test
    public void unityLoginLogsInThroughTheSdkScreens() throws Exception {
        api.register("player01", "secret1");
        MainActivity game = startGame();
        game.Login();
        final AFLogin login = open();
        // The register screen is opened on top of the login screen, so two open() calls are needed
        // before typing into the form.
        open(); // first run: the register screen on top
        type(login, "et_name", "player01");
        type(login, "et_pwd", "wrong99");
        click(login, "anfan_login_loginbtn");
        // A wrong password brings a failure dialog whose status text starts with 操作失败, and nothing
        // must reach Unity yet.
        waitFor(() -> dialogView("loginfail_status") != null);
        assertTrue(text(dialogView("loginfail_status")).startsWith("操作失败："));
        assertFalse(unity().contains("OnMessage(2;"));

        type(login, "et_pwd", "secret1");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> unity().contains("OnMessage(2;"));
        String uuid = ZenvoNoPaySDK.getUserInfo().getUuid();
        // The token in the Unity message is the uuid the SDK keeps for the logged-in user.
        assertTrue(unity(), unity().contains("OnMessage(2;r=maowanand&uid=player01&token=" + uuid + ")"));
    }

    /** B1: the service phone and QQ that init's info/kefu answers are shown on the login screen. */
    @Test
    public void initShowsTheServerServiceContacts() throws Exception {
        // Clearing the override makes the service phone come from the server's init answer, which
        // arrives asynchronously.
        ReflectionHelpers.setStaticField(SdkInfo.class, "servicePhoneOverride", null);
        startGame().Login();
        waitFor(() -> SdkInfo.getServicePhone().equals("4008001234"));
        assertTrue(text(view(open(), "tv_msg")).startsWith("客服电话：4008001234，客服QQ：800012345"));
    }

    /** B2: first run → login form under the register screen; remembered → auto-login (isMemory on) or one-tap screen. */
    @Test
    public void firstScreenFollowsTheRememberedUser() throws Exception {
        api.register("player02", "secret2");
        MainActivity game = startGame();
        game.Login();
        AFLogin login = open();
        assertTrue(open() instanceof AFRegister);
        type(login, "et_name", "player02");
        type(login, "et_pwd", "secret2");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> unity().contains("OnMessage(2;"));
        // With the account now remembered, isMemory true brings the auto-login screen's greeting
        // and false the one-tap screen showing the account.
        PrefsUtil.putBoolean(app, "isMemory", true);
        game.Login();
        assertEquals("欢迎您，player02", text(view(open(), "tv_username")));
        PrefsUtil.putBoolean(app, "isMemory", false);
        game.Login();
        assertEquals("已登录账号:player02", text(view(open(), "tv_username")));
    }

    /** B3: the auto-login screen logs in silently after the delay; 切换账号 cancels it. */
    @Test
    public void autoLoginLogsInSilentlyAndSwitchCancelsIt() throws Exception {
        MainActivity game = remembered("player03", "secret3", true);
        game.Login();
        AFLogin login = open();
        // 切换账号 is clicked before the delay runs out; idling two seconds of main-looper time would
        // run a still-posted login, so uc/login must stay at the single call made by remembered().
        click(login, "ll_change_user");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, api.calls("uc/login").size());
        assertNotNull(view(login, "anfan_login_loginbtn"));
        game.Login();
        // Without the cancel, the same two seconds let the silent login run and reach Unity.
        open();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> unity().contains("OnMessage(2;r=maowanand&uid=player03&"));
    }

    /** B4: the one-tap screen logs in with the remembered account. */
    @Test
    public void oneTapLoginUsesTheRememberedAccount() throws Exception {
        MainActivity game = remembered("player04", "secret4", false);
        game.Login();
        click(open(), "af_btn_login");
        waitFor(() -> unity().contains("OnMessage(2;r=maowanand&uid=player04&"));
        // Index 1 is the one-tap login; index 0 is the form login made by remembered().
        assertEquals("secret4", api.calls("uc/login").get(1).get("pwd"));
    }

    /** B5: the login form refuses empty fields and passwords under 6 or over 20 characters. */
    @Test
    public void loginFormChecksInput() throws Exception {
        startGame().Login();
        AFLogin login = open();
        // Each refusal shows its own toast, and none of them may send uc/login.
        click(login, "anfan_login_loginbtn");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        type(login, "et_name", "player05");
        type(login, "et_pwd", "12345");
        click(login, "anfan_login_loginbtn");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // 21 characters, one over the 20-character limit.
        type(login, "et_pwd", "123456789012345678901");
        click(login, "anfan_login_loginbtn");
        assertEquals("密码不能大于20位", ShadowToast.getTextOfLatestToast());
        assertTrue(api.calls("uc/login").isEmpty());
    }

    /** B6: the account popup lists the remembered accounts, newest first; picking one fills both fields. */
    @Test
    public void accountPopupFillsBothFields() throws Exception {
        UserDao.getInstance(app).saveUser(new UserInfo("player06", "secret6"));
        // The pause makes the second save strictly later, so player66 is the newest remembered
        // account.
        Thread.sleep(5);
        UserDao.getInstance(app).saveUser(new UserInfo("player66", "secret66"));
        startGame().Login();
        AFLogin login = open(); // one-tap screen
        // Switching from the one-tap screen to the form prefills the newest account.
        click(login, "tv_change_account");
        assertEquals("player66", text(view(login, "et_name")));
        click(login, "iv_select_user");
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getCount());
        assertEquals("player06", text(list.getAdapter().getView(1, null, list)));
        // Picks position 1, the older account, which must fill both the name and the password.
        list.performItemClick(null, 1, 1);
        assertEquals("player06", text(view(login, "et_name")));
        assertEquals("secret6", text(view(login, "et_pwd")));
    }

    /** B7: after a failed login, loginfail_input clears the password and loginfail_find opens forgot-password. */
    @Test
    public void loginFailDialogClearsPasswordOrOpensForgotPassword() throws Exception {
        api.register("player07", "secret7");
        startGame().Login();
        AFLogin login = open();
        open();
        type(login, "et_name", "player07");
        type(login, "et_pwd", "wrong77");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> dialogView("loginfail_input") != null);
        dialogView("loginfail_input").performClick();
        assertEquals("", text(view(login, "et_pwd")));
        // The first failure dialog is kept so the second wrong login waits for a new dialog before
        // using its find-password button.
        final Dialog first = ShadowAlertDialog.getLatestAlertDialog();
        type(login, "et_pwd", "wrong77");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && dialogView("loginfail_find") != null);
        dialogView("loginfail_find").performClick();
        assertTrue(open() instanceof AFMissPass);
    }

    /** B8: showBox 1 brings the try-play dialog; its checkbox sends uc/showbox/set and btn_play completes the login. */
    @Test
    public void tryPlayDialogCompletesTheLogin() throws Exception {
        api.register("player08", "secret8");
        // showBox 1 makes the login stop at the try-play dialog; the login is not reported to
        // Unity until btn_play is clicked.
        api.setShowBox("player08", 1);
        startGame().Login();
        AFLogin login = open();
        open();
        type(login, "et_name", "player08");
        type(login, "et_pwd", "secret8");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> dialogView("btn_play") != null);
        assertFalse(unity().contains("OnMessage(2;"));
        dialogView("cb_hint").performClick();
        waitFor(() -> api.calls("uc/showbox/set").size() == 1);
        // Ticking the checkbox sends showBox "0" for this account.
        assertEquals("0", api.calls("uc/showbox/set").get(0).get("showBox"));
        dialogView("btn_play").performClick();
        // The click completes the login on the main thread, so the message is checked without a
        // wait.
        assertTrue(unity().contains("OnMessage(2;r=maowanand&uid=player08&"));
    }

    /** B9: back on the login screen cancels: U8 reports login result 5 and Unity receives nothing. */
    @Test
    public void backOnLoginCancelsToTheGame() throws Exception {
        startGame().Login();
        AFLogin login = open();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Canceling is reported only in the log under tag lylx; Unity receives no message at all.
        assertTrue(ShadowLog.getLogsForTag("lylx").stream().anyMatch(l -> l.msg.equals("登陆失败")));
        assertEquals("", unity());
    }

    /** B10: register refuses a short name; a user name (uc/register) or a phone number (uc/phone/register) registers and logs in. */
    @Test
    public void registerThenTheLoginCompletes() throws Exception {
        MainActivity game = startGame();
        game.Login();
        AFLogin login = open();
        AFRegister register = open();
        type(register, "et_name", "abc");
        type(register, "et_pwd", "secret10");
        click(register, "anfan_regist_email_regisbtn");
        // "abc" is refused locally before any register request.
        assertEquals("用户名长度在6-20位之间", ShadowToast.getTextOfLatestToast());
        registerAndLogIn(login, register, "player10");
        game.Login();
        // The one-tap screen of the new account opens, and its register link leads to a second
        // registration with a phone number.
        login = open(); // one-tap screen of the new account
        click(login, "af_tv_reg_account");
        registerAndLogIn(login, open(), "13800138010");
        // The user name went through uc/register and the phone number through uc/phone/register,
        // one call each.
        assertEquals(1, api.calls("uc/register").size());
        assertEquals(1, api.calls("uc/phone/register").size());
    }

    /** B11: one-key register fills in the account the stand-in generated and registers it. */
    @Test
    public void quickRegisterFillsTheFieldsAndRegisters() throws Exception {
        startGame().Login();
        open();
        final AFRegister register = open();
        click(register, "af_tv_quick_reg");
        waitFor(register::isFinishing);
        String uid = text(view(register, "et_name"));
        // The generated name starts with "zv", and the same name and password appear in the
        // fields, in the uc/register request and, for the name, in the result intent's username
        // extra.
        assertTrue(uid.startsWith("zv"));
        assertEquals(uid, api.calls("uc/register").get(0).get("uid"));
        assertEquals(text(view(register, "et_pwd")), api.calls("uc/register").get(0).get("pwd"));
        assertEquals(uid, shadowOf(register).getResultIntent().getStringExtra("username"));
    }

    /** B12: the agreement link opens WebActivity titled 用户协议 with the agreement URL. */
    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        startGame().Login();
        open();
        // The second open() returns the register screen, which holds the agreement link.
        click(open(), "af_login_agreement");
        Activity web = open();
        assertEquals("用户协议", text(view(web, "anfan_title_tv")));
        assertEquals(SdkInfo.getAgreementUrl(), shadowOf((WebView) view(web, "webView")).getLastLoadedUrl());
    }

    /** B13: forgot password refuses a bad account; the code the stand-in sent resets the password and the new one logs in. */
    @Test
    public void forgotPasswordResetsWithTheSentCode() throws Exception {
        api.register("player13", "secret13");
        api.bind("player13", "13800138013");
        startGame().Login();
        AFLogin login = open();
        open();
        click(login, "anfan_login_misspass");
        final AFMissPass miss = open();
        type(miss, "et_user", "hello");
        click(miss, "anfan_btn_getcode");
        // "hello" is neither a phone number nor an e-mail, so no code is requested.
        assertEquals("请输入正确的手机号或邮箱地址", ShadowToast.getTextOfLatestToast());
        type(miss, "et_user", "13800138013");
        click(miss, "anfan_btn_getcode");
        // After a code is sent, the button counts down from 60 seconds; idling 60 seconds brings
        // back its original label.
        waitFor(() -> text(view(miss, "anfan_btn_getcode")).equals("重新发送(60s)"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(view(miss, "anfan_btn_getcode")));
        type(miss, "et_code", api.codeSentTo("13800138013"));
        type(miss, "et_pwd", "newpass13");
        click(miss, "anfan_findpass_findbtn");
        waitFor(miss::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Relaying the reset result empties the login screen's password field before the new
        // password is typed.
        returnResult(login, miss);
        assertEquals("", text(view(login, "et_pwd")));
        type(login, "et_name", "player13");
        type(login, "et_pwd", "newpass13");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> unity().contains("OnMessage(2;r=maowanand&uid=player13&"));
    }

    /** B14: change password refuses a mismatched confirmation, then uc/changePwd (13) updates the remembered password. */
    @Test
    public void changePasswordUpdatesTheRememberedPassword() throws Exception {
        MainActivity game = loginGame("player14", "secret14");
        ZenvoNoPaySDK.getInstance().anfanViewUserInfo(game);
        // The change-password page is reached from the welfare page's rl_update_pwd row.
        click(open(), "rl_update_pwd");
        final AFUpdatePWD page = open();
        type(page, "et_pwd", "secret14");
        type(page, "et_pwd2", "newpass14");
        type(page, "et_pwd3", "newpass41");
        click(page, "anfan_uppass_updatebtn");
        // et_pwd3 must match et_pwd2; the first try differs in the last two characters.
        assertEquals("两次新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(page, "et_pwd3", "newpass14");
        click(page, "anfan_uppass_updatebtn");
        waitFor(page::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The remembered account takes the new password as soon as the change succeeds.
        assertEquals("newpass14", UserDao.getInstance(app).getLoggedInUser().password);
    }

    /** Remembered accounts are stored 3DES-encrypted in the app's own files, not on shared storage, and read back as saved. */
    @Test
    public void rememberedAccountsSurviveSaveAndRead() {
        UserDao.getInstance(app).saveUser(new UserInfo("player15", "secret15"));
        UserInfo user = UserDao.getInstance(app).getLoggedInUser();
        assertEquals("player15/secret15", user.uid + "/" + user.password);
        // Nothing may be created under shared storage; the database is opened from the app's files
        // directory.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "sdkdata").exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getFilesDir() + "/sdkdata/sdkdata", null, 0);
        // The name and sid columns of every stored row are concatenated, so the plain account or
        // password showing up in any row fails the test.
        String stored = DatabaseUtils.stringForQuery(db, "select name || sid from user", null);
        db.close();
        assertFalse(stored, stored.contains("player15") || stored.contains("secret15"));
    }

    /** A first login through the form remembers the account; isMemory chooses the next login screen. */
    private MainActivity remembered(String account, String password, boolean autoLogin) throws Exception {
        // The first login through the form saves the account; Unity's messages are then cleared so
        // later waits see only the next login.
        MainActivity game = loginGame(account, password);
        PrefsUtil.putBoolean(app, "isMemory", autoLogin);
        UnityPlayer.messages.clear();
        return game;
    }

    private void registerAndLogIn(AFLogin login, final AFRegister register, String account) throws Exception {
        type(register, "et_name", account);
        type(register, "et_pwd", "secret10");
        click(register, "anfan_regist_email_regisbtn");
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        returnResult(login, register);
        waitFor(() -> unity().contains("OnMessage(2;r=maowanand&uid=" + account + "&"));
    }

    /** Android hands the finished screen's result back to the login screen that started it. */
    private void returnResult(Activity login, Activity child) {
        shadowOf(login).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private View dialogView(String idName) {
        // Returns null until a dialog exists, so waitFor can poll for a view by id without
        // catching exceptions.
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : d.findViewById(ResourceUtil.getIdId(d.getContext(), idName));
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
