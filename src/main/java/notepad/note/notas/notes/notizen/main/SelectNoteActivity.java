/*
 * Shows a small chooser between a new note and a new checklist, and closes with the answer.
 * Picking one sets RESULT_OK with an Intent whose "type" extra is "note" or "checklist". Tapping
 * the background or pressing back closes without setting a result, so the caller gets the
 * activity's default cancelled result. Every close runs through closeActivity, so the same exit
 * animation plays each time.
 */
package notepad.note.notas.notes.notizen.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import notepad.note.notas.notes.notizen.R;

import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

public class SelectNoteActivity extends BaseActivity {

    /**
     * Finishes the activity with no enter animation and slides it out with bottom_out.
     * overridePendingTransition must run right after finish to take effect.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.bottom_out);
    }

    /**
     * Must run before any findViewById, because setContentView here chooses the themed layout by
     * the same dark or light index rule as the note lists.
     */
    private void applyTheme() {
        // Prepares the window before a content view is set.
        StatusBarHelper.prepareWindow(this);
        if (!ThemeConfig.isLightTheme) {
            int selectedPos = ThemeConfig.darkThemeIndex;
            if (selectedPos == 0) {
                setContentView(R.layout.activity_select_yellow_alt);
            } else if (selectedPos == 1) {
                setContentView(R.layout.activity_select_green_alt);
            } else if (selectedPos == 2) {
                setContentView(R.layout.activity_select_red_alt);
            } else if (selectedPos == 3) {
                setContentView(R.layout.activity_select_blue_alt);
            }
            // Only the dark theme turns the navigation bar black.
            StatusBarHelper.setNavigationBarColor(this, R.color.black);
        } else {
            int selectedPos = ThemeConfig.lightThemeIndex;
            if (selectedPos == 0) {
                setContentView(R.layout.activity_select_yellow);
            } else if (selectedPos == 1) {
                setContentView(R.layout.activity_select_green);
            } else if (selectedPos == 2) {
                setContentView(R.layout.activity_select_red);
            } else if (selectedPos == 3) {
                setContentView(R.layout.activity_select_blue);
            }
        }

        // Both themes end with a black status bar, and select_root is fitted to the system window
        // insets.
        StatusBarHelper.setStatusBarColor(this,"#000000");
        ViewUtil.fitSystemWindows( findViewById(R.id.select_root));
    }

    /**
     * Its public (View) signature fits an android:onClick attribute. The result is set before
     * closing, so the caller receives it when the activity finishes.
     */
    public void btnClick(View view) {
        if (view.getId() == R.id.select_new_note) {
            Intent intent = new Intent();
            intent.putExtra("type", "note");
            setResult(Activity.RESULT_OK, intent);
            closeActivity();
        } else if (view.getId() == R.id.select_new_checklist) {
            Intent intent = new Intent();
            intent.putExtra("type", "checklist");
            setResult(Activity.RESULT_OK, intent);
            closeActivity();
        } else if (view.getId() == R.id.select_root) {
            // A tap on the root, outside the two choices, dismisses the chooser with no result.
            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();

        // Bound to this activity's lifecycle and always enabled, so back goes through the same
        // exit animation instead of the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback( true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });

    }

}
