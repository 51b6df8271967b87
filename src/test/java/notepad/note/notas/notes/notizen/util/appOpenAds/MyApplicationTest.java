/*
 * Starts the app with App, a MyApplication subclass that logs each lifecycle and ad call into
 * calls before passing it on. The test then asserts the exact order of those entries. First, the
 * androidx.startup provider gives onCreate(ProcessLifecycleOwner) and then a load. MainActivity
 * then adds itself, and a delayed load follows. Opening AddDailyCheckboxActivity adds "clear". At
 * the end, no ad load or show time may be stored in the "SETTING" prefs.
 */
package notepad.note.notas.notes.notizen.util.appOpenAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.main.dailyCheck.AddDailyCheckboxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplicationTest.App.class)
public class MyApplicationTest {

    /** Records the calls that BaseActivity and the process lifecycle make on the app. */
    public static class App extends MyApplication {
        /**
         * Holds owners, activities and strings in call order. The assertions compare the whole
         * list with equals, so order, count and identity all matter.
         */
        final List<Object> calls = new ArrayList<>();

        @Override public void onCreate(LifecycleOwner owner) {
            calls.add(owner);
            super.onCreate(owner);
        }

        @Override public void setCurrentActivity(Activity activity) {
            calls.add(activity);
            super.setCurrentActivity(activity);
        }

        @Override public void clearCurrentActivity() {
            calls.add("clear");
            super.clearCurrentActivity();
        }

        @Override public void loadAdIfEligible() {
            calls.add("load");
            super.loadAdIfEligible();
        }
    }

    @Test
    public void appStartTracksTheCurrentScreenAndRequestsNoAd() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest provider before the app; run androidx.startup's here
        Robolectric.setupContentProvider(InitializationProvider.class, "notepad.note.notas.notes.notizen.androidx-startup");
        // The provider alone must give the process owner and a single load, before any activity
        // exists.
        assertEquals(Arrays.asList(ProcessLifecycleOwner.get(), "load"), app.calls);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the main looper by 1100 ms runs any tasks due within that time, which is where
        // the second "load" must come from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // This activity adds "clear" to the log, not an entry for itself.
        Robolectric.buildActivity(AddDailyCheckboxActivity.class).setup();
        // the delayed foreground check found MainActivity alive and asked the premium gate
        assertEquals(Arrays.asList(ProcessLifecycleOwner.get(), "load", main, "load", "clear"), app.calls);

        SharedPreferences prefs = app.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
        // The assertion fails if either ad timestamp key exists.
        assertFalse(prefs.contains("appOpenAdLoadedTime") || prefs.contains("appOpenAdShownTime"));
    }
}
