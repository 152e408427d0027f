/*
 * Robolectric tests for the push side. The first test checks that PullService schedules and posts
 * a notification based on the saved login times. The second checks that broadcasts restart the
 * service on boot and turn a JPush message into a notification. Each test starts from a cleared
 * PullService singleton with the app marked as in the background. runPullService creates the
 * service and delivers a first start command, and the tests deliver a further start command to
 * make it post.
 */
package com.lanbevex.sstx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushJobsTest extends JobTestBase {
    /**
     * One day in milliseconds, used to back-date the saved login times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Runs both before and after every test because PullService keeps static state; clearing it on
     * both sides keeps one test's service from leaking into the next.
     */
    @Before
    @After
    public void freshProcess() {
        PullService.instance = null;
        PullService.isAppOnBackgound = true;
    }

    /** A10: inside the serve window the next once entry is scheduled and then posted in the background; outside nothing. */
    @Test
    public void pullServicePostsNextPushInsideServeWindow() {
        long now = System.currentTimeMillis();
        // Last login is two days minus one minute ago, so the two-day mark is reached about 60000
        // ms from now.
        app.getSharedPreferences("data", 0).edit().putLong("lastLoginTime", now - 2 * DAY + 60000).commit();
        ServiceController<PullService> service = runPullService(new Intent().putExtra("mainActivityName", MainActivity.class.getName()));
        long at = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        // The alarm must land within the next 60 s, plus 1 s of slack for the time between reading
        // now here and the service reading its own clock.
        assertTrue(at - now > 0 && at - now <= 60000 + 1000);
        assertEquals(0, notifications().size());
        // The second start command is the one that posts the scheduled entry, as notification id
        // 1.
        service.startCommand(0, 2);
        Notification n = notifications().getNotification(1);
        assertEquals("maowangg", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("浮生若梦，为欢几何2天了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Adding a first login time of exactly two days ago puts the service outside its serve
        // window, so the next run must post nothing.
        app.getSharedPreferences("data", 0).edit().putLong("firstLoginTime", now - 2 * DAY).commit();
        runPullService(new Intent()).startCommand(0, 2);
        assertEquals(0, notifications().size());
    }

    /** A11: BOOT_COMPLETED starts PullService; a JPush message is posted as a notification. */
    @Test
    public void receiverRestartsServiceAndPostsPushMessage() {
        startGame().Init();
        // Init started PullService; running and then destroying it means the boot broadcast has to
        // start it again.
        runPullService(shadowOf(app).getNextStartedService()).destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(PullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新活动开启"));
        ShadowLooper.idleMainLooper();
        // The receiver only starts the service with the message; the notification appears once
        // that service runs, as id 0.
        runPullService(shadowOf(app).getNextStartedService());
        assertEquals("新活动开启", notifications().getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private ServiceController<PullService> runPullService(Intent intent) {
        return Robolectric.buildService(PullService.class, intent).create().startCommand(0, 1);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
