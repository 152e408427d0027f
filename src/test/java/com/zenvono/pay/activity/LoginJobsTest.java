package com.zenvono.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.zenvono.pay.ZenvoNoPaySDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginJobsTest extends JobTestBase {

    @Test
    public void unityLoginLogsInThroughTheSdkScreens() throws Exception {
        api.register("player01", "secret1");
        MainActivity game = startGame();
        game.Login();
        final AFLogin login = open();
        open(); // first run: the register screen on top
        type(login, "et_name", "player01");
        type(login, "et_pwd", "wrong99");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowText(), shadowText().startsWith("操作失败："));
        assertFalse(unity().contains("OnMessage(2;"));

        type(login, "et_pwd", "secret1");
        click(login, "anfan_login_loginbtn");
        waitFor(() -> unity().contains("OnMessage(2;"));
        String uuid = ZenvoNoPaySDK.getUserInfo().getUuid();
        assertTrue(unity(), unity().contains("OnMessage(2;r=maowanand&uid=player01&token=" + uuid + ")"));
    }

    private String shadowText() {
        android.app.Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        return ((android.widget.TextView) d.findViewById(com.zenvono.pay.utils.ResourceUtil.getIdId(d.getContext(), "loginfail_status"))).getText().toString();
    }
}
