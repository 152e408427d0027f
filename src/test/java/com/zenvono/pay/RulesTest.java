package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.zenvono.pay.utils.IdCardUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the jobs rest on. */
public class RulesTest extends JobTestBase {

    /** ID numbers: area, calendar date and check character (18 digits), area and date (15 digits). */
    @Test
    public void idCardRules() {
        assertTrue(IdCardUtil.isValid("11010519491231002X"));
        assertTrue(IdCardUtil.isValid("11010519491231002x"));
        assertFalse(IdCardUtil.isValid("110105194912310021"));
        assertFalse(IdCardUtil.isValid("110105194902300020"));
        assertFalse(IdCardUtil.isValid("99010519491231002X"));
        assertTrue(IdCardUtil.isValid("110105491231002"));
        assertFalse(IdCardUtil.isValid("110105491331002"));
        assertFalse(IdCardUtil.isValid(""));
    }

    /** Offline, a login request says 网络异常 and the game is told the login failed; no request goes out. */
    @Test
    public void offlineLoginFailsToTheGame() throws Exception {
        api.register("player90", "secret1");
        MainActivity game = startGame();
        game.Login();
        Activity login = open();
        open();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(login, "et_name", "player90");
        type(login, "et_pwd", "secret1");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, api.calls("uc/login").size());
        assertFalse(unity().contains("OnMessage(2;"));
        waitFor(() -> ShadowLog.getLogsForTag("lylx").stream().anyMatch(l -> l.msg.contains("登陆失败")));
    }
}
