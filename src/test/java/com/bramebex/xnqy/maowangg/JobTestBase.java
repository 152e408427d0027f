package com.bramebex.xnqy.maowangg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zenvono.pay.PayManager;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.storage.UserDao;
import com.zenvono.server.ApiServer;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** What every job test shares: the API stand-in, the game started from the launcher, and waiting for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected ApiServer api;
    protected Application app;

    @Before
    public void resetWorld() {
        api = ApiServer.start();
        api.reset();
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
        PayTask.setAnswer(PayTask.UNPAID);
        ZenvoNoPaySDK.isAdd = false;
        ZenvoNoPaySDK.setUserInfo(null);
        ZenvoNoPaySDK.list.clear();
        ReflectionHelpers.setStaticField(PayManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserDao.class, "instance", null);
        // the device: an SD card, an ANDROID_ID and an IMEI
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /** Runs the main looper until cond holds; the app's requests run on real background threads. */
    protected void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The game as the launcher starts it. */
    protected MainActivity startGame() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Registers an account with the API stand-in (with these phones / e-mails bound) and logs it in as Unity does (Login() → U8 → SDK login form). */
    protected MainActivity loginGame(String account, String password, String... bound) throws Exception {
        api.register(account, password);
        for (String b : bound) api.bind(account, b);
        MainActivity game = startGame();
        game.Login();
        Activity login = open();
        open(); // first run: the register screen on top
        type(login, "et_name", account);
        type(login, "et_pwd", password);
        click(login, "anfan_login_loginbtn");
        waitFor(() -> unity().contains("OnMessage(2;"));
        return game;
    }

    /** The activity the app started last, created and shown as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The messages Unity received, as "obj.method(msg)". */
    protected String unity() {
        StringBuilder b = new StringBuilder();
        for (String[] m : UnityPlayer.messages) b.append(m[0]).append('.').append(m[1]).append('(').append(m[2]).append(")\n");
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Activity activity, String idName) {
        return (V) activity.findViewById(ResourceUtil.getIdId(activity, idName));
    }

    protected void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }
}
