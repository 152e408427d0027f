/*
 * Robolectric tests of the game shell that hosts the engine. They cover the splash screen and the
 * engine-facing calls on MainActivity: Init, LoginOut, role updates, Exit, PopupDialog,
 * ShieldPush, speech, net state and assets. Each test drives MainActivity or a built activity
 * directly and runs the main looper for posted work. It then checks the messages joined by
 * unity(), the started intents and services, the latest dialog or the shared preferences.
 */
package com.lanbevex.sstx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class ShellJobsTest extends JobTestBase {

    /** A1: the splash shows the sdk_splash image, then starts CommonBaseActivity; left before that, it starts nothing. */
    @Test
    public void splashShowsImageThenStartsBaseActivity() {
        // The splash adds its layout straight to the window manager, so the image is looked up
        // among the window's views rather than in the content view.
        CommonSplashActivity splash = Robolectric.buildActivity(CommonSplashActivity.class).setup().get();
        ShadowWindowManagerImpl wm = Shadow.extract(splash.getWindowManager());
        ViewGroup layout = (ViewGroup) wm.getViews().get(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        // Nothing may start before the delay has passed.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing the main looper clock by two seconds fires the delayed start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(CommonBaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<CommonSplashActivity> left = Robolectric.buildActivity(CommonSplashActivity.class).setup();
        // This splash is paused, stopped and destroyed before its delay runs out, and the same
        // two-second advance must then start nothing.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A2: Init sends the net state and phone info, starts PullService, re-sends the state on a network change. */
    @Test
    public void initSendsNetStateAndPhoneInfo() {
        MainActivity game = startGame();
        game.Init();
        String sent = unity();
        // Message 1 carries the net state, and message 3 carries the model and OS release joined
        // by ~. Both are checked only by prefix because the rest depends on the device.
        assertTrue(sent, sent.contains("SDKInterface.OnMessage(1;"));
        assertTrue(sent, sent.contains("SDKInterface.OnMessage(3;" + Build.MODEL + "~" + Build.VERSION.RELEASE + "~"));
        assertTrue(sent, sent.contains("SDKInterface.CheckLoginOut(true)"));
        // Init starts PullService with the game activity's class name in the mainActivityName
        // extra.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedService().getStringExtra("mainActivityName"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With background data on and a connected Wi-Fi network, the next net state read comes
        // back as wifi.
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so that the assertion below sees only what the connectivity broadcast caused.
        UnityPlayer.messages.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("SDKInterface.OnMessage(1;wifi)\n", unity());
    }

    /** A4: LoginOut shows the SDK's logout dialog; its confirm button ends in 4;null. */
    @Test
    public void loginOutConfirmSendsLogout() throws Exception {
        MainActivity game = loginGame("player04", "secret4");
        game.LoginOut();
        // The logout dialog is filled in after a network round trip, so the test waits until its
        // btn_other view exists before clicking ok.
        waitFor(() -> dialogView("btn_other") != null);
        dialogView("btn_ok").performClick();
        waitFor(() -> unity().contains("OnMessage(4;null)"));
    }

    /** A6 + B31: CreateRole, UpdatePlayerInfo and UpdateLevel submit the role to uc/role/set. */
    @Test
    public void roleDataReachesTheApi() throws Exception {
        MainActivity game = loginGame("player06", "secret6");
        // Space-separated fields, of which the test checks role id, name, level, zone id and zone
        // name (the first five).
        game.CreateRole("r1 Hero 1 7 S7 0 0 none 1700000000");
        game.UpdatePlayerInfo("r1 Hero 2 7 S7 10 1 guild 1700000000");
        // UpdateLevel changes only the level and keeps id, name and zone from the last role info,
        // which yields the third entry, level 3 r1 Hero 7 S7.
        game.UpdateLevel(3);
        waitFor(() -> api.calls("uc/role/set").size() == 3);
        // The three submissions run on background threads and can be recorded in any order, so
        // they are sorted in a TreeSet before comparing.
        Set<String> sets = new TreeSet<String>();
        for (Map<String, String> set : api.calls("uc/role/set"))
            sets.add(set.get("roleLevel") + " " + set.get("roleId") + " " + set.get("roleName") + " " + set.get("zoneId") + " " + set.get("zoneName"));
        assertEquals("[1 r1 Hero 7 S7, 2 r1 Hero 7 S7, 3 r1 Hero 7 S7]", sets.toString());
    }

    /** A7: Exit asks 退出确认; 好吧 keeps the game running. */
    @Test
    public void exitDialogKeepsGameOnStay() {
        MainActivity game = startGame();
        game.Exit();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        // The positive button is the stay choice; it only closes the dialog and leaves the
        // activity running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    /** A8: PopupDialog shows 提示 with the message and button; the button sends 5;. */
    @Test
    public void popupDialogRetrySends5() {
        MainActivity game = startGame();
        // The argument is split on the space: the button text comes first and the message second.
        game.PopupDialog("重试 网络断开");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("网络断开", shadowOf(dialog).getMessage().toString());
        assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Checked with endsWith because messages from startup remain earlier in the list.
        assertTrue(unity(), unity().endsWith("SDKInterface.OnMessage(5;)\n"));
    }

    /** A9: ShieldPush("true") saves isPush false, ("false") saves it true. */
    @Test
    public void shieldPushSavesPushChoice() {
        MainActivity game = startGame();
        game.Init();
        // PullService is created from the intent that Init started, so ShieldPush runs while the
        // service exists; it is destroyed at the end of the test.
        ServiceController<PullService> service = Robolectric.buildService(PullService.class, shadowOf(app).getNextStartedService()).create();
        game.ShieldPush("true");
        // "true" means shield, so isPush becomes false. Each getBoolean default is the opposite of
        // the expected value, so a missing key fails the check.
        assertFalse(app.getSharedPreferences("data", 0).getBoolean("isPush", true));
        game.ShieldPush("false");
        assertTrue(app.getSharedPreferences("data", 0).getBoolean("isPush", false));
        service.destroy();
    }

    /** A12: dictation words are joined; without a recording device Unity gets SpeechRecognition with & + the error. */
    @Test
    public void speechJoinsWordsAndReportsError() {
        // Only the first candidate of each word slot is kept: 你好 from the first slot and 世界 from
        // the second, while 您好 is dropped.
        assertEquals("你好世界", JsonParser.parseIatResult(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"你好\"},{\"w\":\"您好\"}]},{\"cw\":[{\"w\":\"世界\"}]}]}"));
        startGame().onBeginSpeaking();
        // The test environment has no recording device, so beginning dictation sends the error
        // text after the & instead of words.
        assertEquals("SDKInterface.SpeechRecognition(&没有录音设备 (no recording device))\n", unity());
    }

    /** A13: GetNetState returns and sends the state (HSPA is 3g); getFromAssets reads a file, "" when missing. */
    @Test
    public void netStateAndAssets() {
        MainActivity game = startGame();
        String state = game.GetNetState();
        // Whatever state GetNetState returns is also sent to the game as message 1.
        assertTrue(unity(), unity().endsWith("SDKInterface.OnMessage(1;" + state + ")\n"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
        assertEquals("3g", game.GetNetState());
        assertTrue(game.getFromAssets("PushData.txt").contains("\"serve\""));
        // A missing asset yields an empty string rather than an exception.
        assertEquals("", game.getFromAssets("missing.txt"));
    }

    /**
     * Looks the id up in the latest AlertDialog and gives null when no dialog has been shown yet,
     * so waitFor can poll it before the dialog exists.
     */
    private android.view.View dialogView(String id) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : d.findViewById(ResourceUtil.getIdId(app, id));
    }
}
