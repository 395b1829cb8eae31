/*
 * Singleton wrapper over a private SharedPreferences file named META, holding statistics settings:
 * a first-run flag, IP, OS version, support code, day count, control time and GUID. Getters fall
 * back to fixed defaults when a key is absent, and each setter stores its single key with
 * commit(), which writes synchronously.
 */
package cn.garrilix.lib.statistics;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisticsPreference {
    public static final String META = "META";
    public Context context;
    public SharedPreferences metaPref;
    private static StatisticsPreference instance = null;

    private StatisticsPreference(Context c) {
        context = c;
        metaPref = c.getSharedPreferences(META, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call with a non-null context creates the instance, and later contexts are
     * ignored. A null context before that returns null.
     */
    public static StatisticsPreference getInstance(Context c) {
        if (instance == null && c != null) {
            instance = new StatisticsPreference(c);
        }
        return instance;
    }

    public boolean getStatisticsControlFirst() {
        // Defaults to true until the flag is first stored, so a fresh install reads as a first
        // run.
        return metaPref.getBoolean("isFirst", true);
    }

    public String getUip() {
        return metaPref.getString("uip", "");
    }

    public String getOsVersion() {
        return metaPref.getString("osver", "");
    }

    public String getStatisticsSupport() {
        // An absent value reads as "2", while the day count below defaults to "0".
        return metaPref.getString("statisticsSupport", "2");
    }

    public String getStatisticsDay() {
        return metaPref.getString("statisticsDay", "0");
    }

    public String getStatisticsControlTime() {
        return metaPref.getString("ControlTime", "");
    }

    public String getStatisticsGUID() {
        return metaPref.getString("GUID", "");
    }
    
    public void setUip(String uip) {
    	metaPref.edit().putString("uip", uip).commit();
    }

    public void setStatisticsControlFirst(boolean b) {
        metaPref.edit().putBoolean("isFirst", b).commit();
    }

    public void setOsVersion(String uip) {
        metaPref.edit().putString("osver", uip).commit();
    }

    public void setStatisticsSupport(String str) {
        metaPref.edit().putString("statisticsSupport", str).commit();
    }

    public void setStatisticsDay(String str) {
        metaPref.edit().putString("statisticsDay", str).commit();
    }

    public void setStatisticsControlTime(String str) {
        metaPref.edit().putString("ControlTime", str).commit();
    }

    public void setStatisticsGUID(String str) {
        metaPref.edit().putString("GUID", str).commit();
    }
}
