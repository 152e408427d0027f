package com.lanbevex.sstx;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.bramebex.xnqy.maowangg.JobTestBase;
import com.lanbevex.sstx.bramebex.MainActivity;

import org.junit.Test;

public class ShellJobsTest extends JobTestBase {

    @Test
    public void initSendsNetStateAndPhoneInfo() {
        MainActivity game = startGame();
        game.Init();
        String sent = unity();
        assertTrue(sent, sent.contains("SDKInterface.OnMessage(1;"));
        assertTrue(sent, sent.contains("SDKInterface.OnMessage(3;" + Build.MODEL + "~" + Build.VERSION.RELEASE + "~"));
        assertTrue(sent, sent.contains("SDKInterface.CheckLoginOut(true)"));
    }
}
