/*
 * Application class that follows the process lifecycle to fetch and show app-open ads. onCreate
 * registers it with ProcessLifecycleOwner, whose create callback asks loadAdIfEligible for an ad
 * and whose start callback waits 500 ms, then either shows the held ad through loadAd or fetches a
 * fresh one and checks again 500 ms later. These callbacks share the held ad, the activity given
 * to setCurrentActivity and the isLoadingAd flag. AdPreferences supplies the show limit, the
 * validity check and the stored timestamps.
 */
package notepad.note.notas.notes.notizen.util.appOpenAds;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AdPreferences;
import notepad.note.notas.notes.notizen.R;

public class MyApplication extends Application implements DefaultLifecycleObserver {
    /**
     * Set by the load callback and cleared after each dismissal, failed show or failed load.
     */
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    /**
     * True from the moment show is called until the ad is dismissed or fails to show, which blocks
     * a second show in between.
     */
    private boolean isLoadingAd = false;

    /**
     * Despite its name this shows the held ad on currentActivity; both callers in onStart first
     * check that appOpenAd is non-null.
     */
    private void loadAd() {
        if (isLoadingAd || !AdPreferences.canShowAd(this)) {
            return;
        }

        // The callback is attached before show so the dismissal and failure events reach it.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isLoadingAd = false;
                // Each close frees the used ad and immediately requests the next one.
                loadAdIfEligible();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isLoadingAd = false;
                loadAdIfEligible();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isLoadingAd = true;
                AdPreferences.recordAdShown(MyApplication.this);
            }
        });

        isLoadingAd = true;
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Skips the fetch when an ad is held but AdPreferences reports it as not valid.
        if (appOpenAd != null && !AdPreferences.isAdValid(this)) {
            return;
        }
        loadAdIfEligible();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Runs on the main thread after 500 ms, so currentActivity is read after that delay rather
        // than at the moment the process comes to the foreground.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Only continue while the current activity is still alive
            if (currentActivity == null || currentActivity.isFinishing() ||
                    currentActivity.isDestroyed()) {
                return;
            }

            // Example: a held ad for which isAdValid returns false is shown at once; with no ad,
            // or with one it reports valid, the ad is dropped and a new fetch starts.
            if (appOpenAd != null && !AdPreferences.isAdValid(this)) {
                loadAd();
            } else {
                appOpenAd = null; // Discard the stored ad
                loadAdIfEligible();

                // If the ad is still loading, try to show it after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (appOpenAd != null) {
                        loadAd();
                    }
                }, 500); // Check again after 500ms
            }
        }, 500);
    }



    public void clearCurrentActivity() {
        currentActivity = null;
    }
    public void loadAdIfEligible() {
        // The stored premium flags are read, but the premium checks are fixed to false, so no ad is requested
        SharedPreferences sharedPreferences = getSharedPreferences("SETTING", MODE_PRIVATE);
        sharedPreferences.getBoolean("isPremium", false);
        sharedPreferences.getBoolean("IS_SUBSCRIPTION", false);
        long endFreeAdsTime = sharedPreferences.getLong("endFreeAdsTime", 0);

        // The default endFreeAdsTime of 0 is always in the past, so that part alone never blocks
        // the request.
        if (endFreeAdsTime < System.currentTimeMillis() && 1 == 0 && 1 == 0) {
            if (appOpenAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The ad unit id comes from the AppOpenPro string resource, and a fetch only
                // starts while no ad is held, so a stored ad is not replaced.
                AppOpenAd.load(this, getString(R.string.AppOpenPro), adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Records through AdPreferences when this ad arrived.
                        AdPreferences.saveAdLoadedTime(MyApplication.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        appOpenAd = null;
                    }
                });
            }
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here makes the onCreate and onStart overloads above fire for the whole app
        // process rather than for a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
}
