/*
 * Robolectric tests of the pay SDK's overlays over the game. They cover the welcome toast,
 * bind-phone prompt, announcements, floating ball and menu, update download and install, the
 * logout dialog and the protocol page. Each test logs in or starts the game through JobTestBase
 * and checks requests recorded by api. It also inspects window views held by WindowManagerGlobal,
 * the latest AlertDialog, toasts and started intents. The helpers at the bottom find dialog views
 * by resource name, send a tap as a down and up pair, and pick a window view by exact class.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;
import com.zenvono.pay.activity.AFBoundPhone;
import com.zenvono.pay.activity.AFProtocolActivity;
import com.zenvono.pay.activity.AFUpdate;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.inter.LogoutCallback;
import com.zenvono.pay.utils.PrefsUtil;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;

public class OverlayJobsTest extends JobTestBase {

    /** B27 + B30: welcome toast, bind-phone prompt once per interval, the ball; ok opens AFBoundPhone. */
    @Test
    public void addFloatBallWelcomesPromptsBindPhoneAndShowsBall() throws Exception {
        MainActivity game = loginGame("player27", "secret1");
        // The welcome toast is a custom view whose name text view holds the account followed by
        // the welcome text.
        assertTrue(ShadowToast.showedCustomToast("player27,欢迎回来", ResourceUtil.getIdId(game, "anfan_login_toast_nametv")));
        assertNotNull(window(ImageView.class));
        // A nonzero bindtime shows that the time the bind-phone prompt was shown has been saved.
        assertTrue(PrefsUtil.getLong(game, "bindtime", 0L) > 0);
        // The latest AlertDialog at this point is the bind-phone prompt; its ok button opens
        // AFBoundPhone.
        click(dialog(), "btn_ok");
        assertEquals(AFBoundPhone.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the prompt, exactly one announcement request is expected.
        waitFor(() -> api.calls("uc/announcement").size() == 1);
    }

    /** B29: a user with a phone gets the announcements, one after another; a closeApp one cannot be dismissed. */
    @Test
    public void announcementsShowOneAfterAnother() throws Exception {
        // The second notice is flagged true, which is the case checked below as not cancelable.
        api.addNotice("<p>first</p>", false);
        api.addNotice("<p>last</p>", true);
        // The account has a bound phone, so the dialog awaited next is the announcement with its
        // WebView.
        loginGame("player29", "secret1", "13800000029");
        waitFor(() -> dialog() != null && view(dialog(), "tv_wvcontent") != null);
        assertEquals("<p>first</p>", notice(dialog()));
        click(dialog(), "btn_ok");
        // Clicking ok must bring up the next notice; the content is read back from the HTML last
        // loaded into the dialog's WebView.
        waitFor(() -> notice(dialog()).equals("<p>last</p>"));
        assertFalse(shadowOf(dialog()).isCancelable());
    }

    /** B28 + B26 + B32: a tap on the ball toggles the menu; its second item opens customer service; the centre needs a user. */
    @Test
    public void ballTapTogglesMenu() throws Exception {
        MainActivity game = loginGame("player28", "secret1");
        View ball = window(ImageView.class);
        tap(ball);
        LinearLayout menu = window(LinearLayout.class);
        // Clears any running animation on the menu before its items are clicked.
        menu.clearAnimation();
        menu.findViewById(ResourceUtil.getIdId(game, "anfan_menu_gift")).performClick();
        WebActivity web = open();
        assertPage(web, "客服", SdkInfo.getServiceUrl());
        // The page exposes an object named sdk to JavaScript; calling its call method directly
        // must start a dial intent for the given number.
        Object page = shadowOf((WebView) view(web, "webView")).getJavascriptInterface("sdk");
        ReflectionHelpers.callInstanceMethod(page, "call", ReflectionHelpers.ClassParameter.from(String.class, "4008001234"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", dial.getAction() + " " + dial.getDataString());
        // With no user, the centre item must answer with the login toast instead of opening.
        ZenvoNoPaySDK.setUserInfo(null);
        menu.findViewById(ResourceUtil.getIdId(game, "anfan_menu_center")).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A second tap closes the menu, and the test waits for its window to disappear instead of
        // checking at once.
        tap(ball);
        waitFor(() -> window(LinearLayout.class) == null);
    }

    /** B33: the offered update is shown, downloaded into Downloads and handed to the installer; a forced one hides cancel
     *  and is installed also when sent without a length; an https one is downloaded too. */
    @Test
    public void checkGameUpdateDownloadsAndInstalls() throws Exception {
        api.offerUpdate("2.0", false);
        MainActivity game = startGame();
        ZenvoNoPaySDK.getInstance().checkGameUpdate(game);
        // The update check runs over the network, so the test waits until AFUpdate has been
        // started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        AFUpdate update = open();
        assertTrue(((TextView) view(update, "tv_update")).getText().toString().contains("2.0"));
        assertEquals(View.VISIBLE, view(update, "btn_cancel").getVisibility());
        // Downloading ends in an install intent with the APK MIME type, pointing at the saved
        // file.
        click(update, "btn_update");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named after the offered version, saved in a Download directory, and holds
        // the 2048 bytes api serves.
        assertEquals("zenvono-2.0.apk", apk.getName());
        assertEquals("Download", apk.getParentFile().getName());
        assertEquals(2048, apk.length());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

        api.offerUpdate("2.1", true);
        ZenvoNoPaySDK.getInstance().checkGameUpdate(game);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        AFUpdate forced = open();
        assertEquals(View.GONE, view(forced, "btn_cancel").getVisibility());
        // The next download is sent chunked, without a length, and the forced update must still
        // install it.
        api.sendDownloadsChunked();
        click(forced, "btn_update");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(2048, new File(shadowOf(app).getNextStartedActivity().getData().getPath()).length());

        int closed;
        // Binding port 0 and closing the socket yields a free local port with nothing listening,
        // so the https download fails at connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        api.offerUpdate("2.2", false, "https://localhost:" + closed + "/zenvono-2.2.apk");
        ZenvoNoPaySDK.getInstance().checkGameUpdate(game);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        AFUpdate secure = open();
        click(secure, "btn_update");
        // Once clicked, the update button hides while the download is running.
        assertEquals(View.GONE, view(secure, "btn_update").getVisibility());
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())); // nothing listens on that port
    }

    /** B34 + B35: the logout dialog with its banner link; ok removes the ball, closes SDK pages and calls onLogout. */
    @Test
    public void anfanLogoutDialogThenGameLogout() throws Exception {
        MainActivity game = loginGame("player34", "secret1");
        // The user centre is opened first so that the logout can be seen to finish it.
        ZenvoNoPaySDK.getInstance().anfanViewUserInfo(game);
        Activity centre = open();
        // A one-element array lets the anonymous callback record the call, because a captured
        // local variable must be effectively final.
        final boolean[] out = new boolean[1];
        ZenvoNoPaySDK.getInstance().anfanLogout(game, new LogoutCallback() {
            @Override
            public void onLogout() {
                out[0] = true;
            }
        });
        // The logout dialog is filled in after a request; once btn_other exists, the banner link
        // has arrived.
        waitFor(() -> dialog() != null && view(dialog(), "btn_other") != null);
        final Dialog d = dialog();
        assertEquals("去看看", ((TextView) view(d, "btn_other")).getText().toString());
        click(d, "btn_other");
        // The banner link opens a view intent, checked only by the page name it ends with.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/promo.html"));
        click(d, "btn_ok");
        // ok must call onLogout, finish SDK pages such as the centre, and clear isAdd at once;
        // removal of the ball window is then awaited.
        assertTrue(out[0] && centre.isFinishing() && !ZenvoNoPaySDK.isAdd);
        waitFor(() -> window(ImageView.class) == null);
    }

    /** B36: removeFloatball removes the ball; addFloatBall then runs again (no second prompt inside the interval). */
    @Test
    public void removeFloatballLetsAddRunAgain() throws Exception {
        MainActivity game = loginGame("player36", "secret1");
        ZenvoNoPaySDK.getInstance().removeFloatball(game);
        // The ball is removed asynchronously, so its window is awaited rather than checked at
        // once.
        waitFor(() -> window(ImageView.class) == null);
        assertFalse(ZenvoNoPaySDK.isAdd);
        ZenvoNoPaySDK.getInstance().addFloatBall(game);
        assertNotNull(window(ImageView.class));
        // Re-adding must not show a second bind prompt inside the interval, and exactly one
        // announcement request is expected in total.
        waitFor(() -> api.calls("uc/announcement").size() == 1);
    }

    /** B38: the protocol page, started by intent, loads its notice URL. */
    @Test
    public void protocolPageLoadsNotice() {
        AFProtocolActivity page = Robolectric.buildActivity(AFProtocolActivity.class, new Intent(app, AFProtocolActivity.class)).setup().get();
        // The page loads its notice URL during setup, and the test compares it with the WebView's
        // last loaded URL.
        assertEquals("http://www.paysdk.example/about/notice.html", shadowOf((WebView) view(page, "anfan_protocol_wv")).getLastLoadedUrl());
    }

    private void assertPage(Activity web, String title, String url) {
        assertEquals(title, ((TextView) view(web, "anfan_title_tv")).getText().toString());
        assertEquals(url, shadowOf((WebView) view(web, "webView")).getLastLoadedUrl());
    }

    /**
     * The down and up events are 10 ms and 2 px apart (x 10 to 12), which the ball reads as a tap
     * rather than a drag.
     */
    private void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 10, 0));
    }

    /**
     * Returns the latest AlertDialog, or null before any dialog, typed as Dialog for the helpers
     * below.
     */
    private Dialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Announcements are loaded as HTML data with a base URL, so the notice text is read back from
     * that call's recorded data.
     */
    private String notice(Dialog d) {
        return shadowOf((WebView) view(d, "tv_wvcontent")).getLastLoadDataWithBaseURL().data;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Dialog d, String idName) {
        return (V) d.findViewById(ResourceUtil.getIdId(d.getContext(), idName));
    }

    private void click(Dialog d, String idName) {
        view(d, idName).performClick();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V window(Class<V> cls) {
        for (Object v : (java.util.List) WindowManagerGlobal.getInstance().getWindowViews())
            if (v.getClass() == cls) return (V) v;
        return null;
    }
}
