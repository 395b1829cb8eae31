package com.baidu.supercamera.utils;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void listIsStoredAndReadBackWhileANullListLeavesIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        Utility.putStringList(prefs.edit(), "recent", Arrays.asList("a", "b")).commit();
        Utility.putStringList(prefs.edit(), "recent", null).commit();

        assertEquals(Arrays.asList("a", "b"), Utility.getStringList(prefs, "recent"));
    }
}
