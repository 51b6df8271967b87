package base;

import androidx.appcompat.app.AppCompatActivity;

import notepad.note.notas.notes.notizen.util.appOpenAds.MyApplication;

/**
 * Base of the app's screens. A started screen registers with MyApplication as the current
 * activity, the one the app-open ad is shown over, unless it turns that off through
 * isBaseFeatureEnabled.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Screens that must not be covered by the app-open ad, such as small input dialogs, return
     * false.
     */
    protected boolean isBaseFeatureEnabled() {
        return true;
    }

    /**
     * A screen that opts out also clears the previous screen, so no ad is shown over the one
     * below it while this one is in front.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyApplication application = (MyApplication) getApplication();
        if (isBaseFeatureEnabled()) {
            application.setCurrentActivity(this);
        } else {
            application.clearCurrentActivity();
        }
    }
}
