/*
 * Tests statistics logging and upload against a local server. Log files named by day sit in a
 * folder on mocked external storage. StatisticsManager zips and uploads past days' logs, deletes
 * what it sent and drops expired files. The upload switch lives in StatisticsPreference: the app's
 * statistics start fetches it with other settings from the server, and execute sends nothing while
 * it is off. Further tests store events while the server is down and check they arrive later in
 * order, and that a commit-once store is sent at once.
 */
package com.baidu.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.baidu.supercamera.AppInitializer;
import com.baidu.supercamera.config.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StatisticsRoutes;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private StandInServer server;
    private Context context;
    private File logDir;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted so code that checks its state will read and write the
        // log folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
        // uploads is static and shared between tests, so it is emptied before each one.
        StatisticsRoutes.uploads.clear();
        context = RuntimeEnvironment.getApplication();
        logDir = new File(Environment.getExternalStorageDirectory(), LogStoreUtils.logpath);
        logDir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File writeLog(String day, String line) throws Exception {
        // Files are named after the day string plus .log, the form the store writes.
        File log = new File(logDir, day + ".log");
        FileWriter writer = new FileWriter(log);
        writer.write(line);
        writer.close();
        return log;
    }

    @Test
    public void startFetchesTheSwitchesThenUploadsAndRemovesPastLogs() throws Exception {
        // Support starts at 0 so the test can see start replace it with the server's 1.
        StatisticsPreference.getInstance(context).setStatisticsSupport("0");
        String yesterday = StatisticsManager.getDay(1);
        File log = writeLog(yesterday, "{\"sLabel\":\"点击\"}\r\n");
        // getDay(1) is taken as yesterday and getDay(40) as forty days back, past the 30-day
        // window the server returns.
        File expired = writeLog(StatisticsManager.getDay(40), "{\"sLabel\":\"old\"}\r\n");

        AppInitializer.getInstance().startStatistics(context);
        // The expired file disappearing marks the end of start's work; waits up to 200 polls of 50
        // ms.
        for (int i = 0; i < 200 && expired.exists(); i++) {
            Thread.sleep(50);
        }

        StatisticsPreference preference = StatisticsPreference.getInstance(context);
        assertEquals("1", preference.getStatisticsSupport());
        assertEquals("30", preference.getStatisticsDay());
        // The server reports the caller's address, which is loopback here.
        assertEquals("127.0.0.1", preference.getUip());
        assertEquals(1, StatisticsRoutes.uploads.size());
        StandInServer.Request upload = StatisticsRoutes.uploads.get(0);
        assertEquals(yesterday, upload.form.get("date"));
        // The upload's file part is a zip holding the day's log under its own name, with the
        // content unchanged.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.files.get("file")));
        ZipEntry entry = zip.getNextEntry();
        assertEquals(yesterday + ".log", entry.getName());
        assertEquals("{\"sLabel\":\"点击\"}\r\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        assertFalse(log.exists());
        // Neither the sent log nor the zip made from it may be left behind.
        assertFalse(new File(logDir, yesterday + ".zip").exists());
        assertFalse(expired.exists());
    }

    @Test
    public void nothingIsSentWhenUploadIsOff() throws Exception {
        StatisticsPreference.getInstance(context).setStatisticsSupport("0");
        File log = writeLog(StatisticsManager.getDay(1), "{\"sLabel\":\"点击\"}\r\n");

        // With upload off, execute must send nothing and leave the log in place.
        StatisticsManager.getInstance().execute();

        assertTrue(StatisticsRoutes.uploads.isEmpty());
        assertTrue(log.exists());
    }

    private static void storeEvent(File log, String label) throws Exception {
        LogStoreUtils.storeData(label);
        // storeData may write later, so the test waits until the label appears in the file, up to
        // 100 polls of 20 ms.
        for (int i = 0; i < 100 && !(log.exists() && new String(Files.readAllBytes(log.toPath()),
                StandardCharsets.UTF_8).contains("\"sLabel\":\"" + label + "\"")); i++) {
            Thread.sleep(20);
        }
    }

    /** Events zipped while the server was down (A, B; then C) reach it with D once it is up. */
    @Test
    public void eventsKeptWhileTheServerIsDownAreSentLater() throws Exception {
        Config.setContext(context);
        StatisticsPreference.getInstance(context).setStatisticsSupport("1");
        // the log file the store keeps open is of this test's storage
        ReflectionHelpers.setStaticField(LogStoreUtils.class, "logfile", null);
        // Today's log is the file storeData writes to.
        File log = new File(logDir, StatisticsManager.getToday() + ".log");
        // With the server stopped, the next two execute calls cannot upload, so whatever they
        // package must be kept for later.
        server.stop();
        storeEvent(log, "A");
        storeEvent(log, "B");
        StatisticsManager.getInstance().execute();
        storeEvent(log, "C");
        StatisticsManager.getInstance().execute();
        storeEvent(log, "D");
        server = StandInServer.start(0);
        // The restarted server may have another address, so baseUrl is set again before the last
        // execute.
        ServerConfig.baseUrl = server.baseUrl();
        StatisticsManager.getInstance().execute();

        // All four events must arrive in a single upload.
        assertEquals(1, StatisticsRoutes.uploads.size());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(StatisticsRoutes.uploads.get(0).files.get("file")));
        StringBuilder sent = new StringBuilder();
        while (zip.getNextEntry() != null) {
            sent.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        // (?s) lets the dot match line breaks, so the four labels must appear in order anywhere
        // across the joined entries.
        assertTrue(sent.toString(), sent.toString().matches("(?s).*\"A\".*\"B\".*\"C\".*\"D\".*"));
    }

    /** The record stored by a commit-once call goes out in that same commit. */
    @Test
    public void commitOnceSendsTheRecordItStores() throws Exception {
        Config.setContext(context);
        StatisticsPreference.getInstance(context).setStatisticsSupport("1");
        ReflectionHelpers.setStaticField(LogStoreUtils.class, "logfile", null);
        // No execute call follows: storeDataCommitOnce itself must bring about the upload, which
        // is polled for up to five seconds.
        LogStoreUtils.storeDataCommitOnce("E");
        for (int i = 0; i < 100 && StatisticsRoutes.uploads.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, StatisticsRoutes.uploads.size());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(StatisticsRoutes.uploads.get(0).files.get("file")));
        zip.getNextEntry();
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("\"sLabel\":\"E\""));
    }
}
