package ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-open ad's timing, kept in the "SETTING" preferences: when the stored ad was loaded and
 * when an ad was last shown.
 */
public class AdPreferences {

    private static final String PREFS = "SETTING";
    private static final String KEY_AD_LOADED_TIME = "appOpenAdLoadedTime";
    private static final String KEY_AD_SHOWN_TIME = "appOpenAdShownTime";

    /**
     * A loaded app-open ad may be shown for up to four hours.
     */
    private static final long AD_VALID_MS = 4 * 60 * 60 * 1000L;

    /**
     * The least time between two shown ads.
     */
    private static final long MIN_SHOW_INTERVAL_MS = 30 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when no ad has been shown yet, or the last one was shown at least
     * MIN_SHOW_INTERVAL_MS ago.
     */
    public static boolean canShowAd(Context context) {
        long lastShown = prefs(context).getLong(KEY_AD_SHOWN_TIME, 0);
        return lastShown == 0 || System.currentTimeMillis() - lastShown >= MIN_SHOW_INTERVAL_MS;
    }

    public static void recordAdShown(Context context) {
        prefs(context).edit().putLong(KEY_AD_SHOWN_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * True while the stored ad was loaded less than AD_VALID_MS ago; false when none was loaded.
     */
    public static boolean isAdValid(Context context) {
        long loaded = prefs(context).getLong(KEY_AD_LOADED_TIME, 0);
        return loaded != 0 && System.currentTimeMillis() - loaded < AD_VALID_MS;
    }

    public static void saveAdLoadedTime(Context context) {
        prefs(context).edit().putLong(KEY_AD_LOADED_TIME, System.currentTimeMillis()).apply();
    }
}
