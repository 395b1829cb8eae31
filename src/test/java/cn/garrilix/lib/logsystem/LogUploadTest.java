/*
 * Checks that an event logged while the statistics server is unreachable is kept as a per-label
 * count in SettingUtil. The count is sent by LogUpload.sendAll once a server is up, then reset to
 * 0, and the day is marked as sent. The unreachable address comes from starting a server, reading
 * its URL and stopping it.
 */
package cn.garrilix.lib.logsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.config.ServerConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StatisticsRoutes;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private StandInServer server;

    @After
    public void tearDown() {
        // server is reassigned during the test, so this stops the second, running server.
        server.stop();
    }

    private static Object storedCount() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, until the count reaches 1, because onEvent may store
        // it off the calling thread. It returns whatever is stored when the time runs out.
        for (int i = 0; i < 100 && !Integer.valueOf(1).equals(SettingUtil.getAllLabel().get("Basic-Start")); i++) {
            Thread.sleep(50);
        }
        return SettingUtil.getAllLabel().get("Basic-Start");
    }

    @Test
    public void eventKeptWhileOfflineIsSentBySendAllAndCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        String deadAddress = server.baseUrl();
        server.stop();
        ServerConfig.baseUrl = deadAddress;
        StatisticsRoutes.pings.clear();

        // The stored key joins the page, Basic, and the label with a dash.
        LogUpload.onEvent(context, LogUpload.BASIC, "Start");
        assertEquals(1, storedCount());

        server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
        LogUpload.sendAll(context);
        // sendAll may finish on another thread, so the sent-today flag is polled for about five
        // seconds.
        for (int i = 0; i < 100 && !SettingUtil.hasBeenSentToday(); i++) {
            Thread.sleep(50);
        }

        assertTrue(SettingUtil.hasBeenSentToday());
        assertEquals(1, StatisticsRoutes.pings.size());
        Map<String, String> ping = StatisticsRoutes.pings.get(0);
        assertEquals("Basic", ping.get("page"));
        assertEquals("Start", ping.get("label"));
        assertEquals("1", ping.get("count"));
        assertEquals(UrlLocation.PID, ping.get("pid"));
        // After the send the count is set back to 0 rather than removed.
        assertEquals(0, SettingUtil.getAllLabel().get("Basic-Start"));
    }
}
