/*
 * Checks the two timing rules in AdPreferences against the real "SETTING" preferences under
 * Robolectric. canShowAd stays true after a load and turns false once a showing is recorded, until
 * thirty minutes have passed. isAdValid is true only after a load time is saved, and only for
 * under four hours. Because the class reads the wall clock, the tests move time by rewriting the
 * stored timestamps backwards.
 */
package ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPreferencesTest {

    /**
     * One minute in milliseconds, so 30 * MINUTE is 1,800,000 and 240 * MINUTE is four hours.
     */
    private static final long MINUTE = 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /** AdPreferences reads the wall clock, so the stored time is set back instead. */
    private void storeTimeAgo(String key, long ms) {
        context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis() - ms).commit();
    }

    @Test
    public void anAdMayBeShownAgainThirtyMinutesAfterTheLast() {
        assertTrue(AdPreferences.canShowAd(context));
        AdPreferences.saveAdLoadedTime(context);
        assertTrue(AdPreferences.canShowAd(context));
        AdPreferences.recordAdShown(context);
        assertFalse(AdPreferences.canShowAd(context));
        // Ten seconds short of thirty minutes must still block. The margin keeps the check clear
        // of the few milliseconds that pass between the write and the read.
        storeTimeAgo("appOpenAdShownTime", 30 * MINUTE - 10_000);
        assertFalse(AdPreferences.canShowAd(context));
        // Thirty minutes back is at least thirty minutes by the time canShowAd reads the clock, so
        // the boundary itself allows the ad.
        storeTimeAgo("appOpenAdShownTime", 30 * MINUTE);
        assertTrue(AdPreferences.canShowAd(context));
    }

    @Test
    public void aLoadedAdStaysValidForFourHours() {
        assertFalse(AdPreferences.isAdValid(context));
        AdPreferences.recordAdShown(context);
        // A recorded showing alone does not make an ad valid. Only saveAdLoadedTime does.
        assertFalse(AdPreferences.isAdValid(context));
        AdPreferences.saveAdLoadedTime(context);
        assertTrue(AdPreferences.isAdValid(context));
        storeTimeAgo("appOpenAdLoadedTime", 240 * MINUTE - 10_000);
        assertTrue(AdPreferences.isAdValid(context));
        storeTimeAgo("appOpenAdLoadedTime", 240 * MINUTE);
        assertFalse(AdPreferences.isAdValid(context));
    }
}
