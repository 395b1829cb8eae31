package android.support.v4.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.statistics.StatisticsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statisticsEventIsLoggedWithIdAndLabel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The day's log file is kept across calls; each test has a fresh storage folder.
        Field logfile = LogStoreUtils.class.getDeclaredField("logfile");
        logfile.setAccessible(true);
        logfile.set(null, null);
        File log = new File(Environment.getExternalStorageDirectory(),
                LogStoreUtils.logpath + StatisticsManager.getToday() + ".log");

        a_2.c(context, "filter_tab", "click");

        String text = "";
        for (int i = 0; i < 100 && !text.contains("filter_tab"); i++) {
            Thread.sleep(50);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.contains("\"sLabel\":\"filter_tab|click\""));
    }

    @Test
    public void listIsStoredAndReadBackWhileANullListLeavesIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        a_2.a(prefs.edit(), "recent", Arrays.asList("a", "b")).commit();
        a_2.a(prefs.edit(), "recent", null).commit();

        assertEquals(Arrays.asList("a", "b"), a_2.a(prefs, "recent"));
    }
}
