/*
 * Confirms the removal of a password and removes nothing itself. It reports the choice only
 * through its result: btnObj finishes with RESULT_OK. btnBack, btnClose and the back gesture
 * finish without setting a result, which the caller sees as RESULT_CANCELED. Every button tap is
 * first gated by guard.isAllowed().
 */
package notepad.note.notas.notes.notizen.note.password;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import notepad.note.notas.notes.notizen.R;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

public class RemovePasswordActivity extends BaseActivity {

    private ClickGuard guard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard is created before the layout is inflated, so it exists before any button can
        // be tapped.
        guard = new ClickGuard();

        applyLayoutByTheme();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });

    }

    public void btnClick(View view) {
        // A tap that the guard refuses does nothing at all, not even closing the screen.
        if (guard.isAllowed()) {
            if (view.getId() == R.id.btnObj) {
                // Only this button sets RESULT_OK; every other exit leaves the default canceled
                // result.
                setResult(RESULT_OK);
                closeActivity();
            } else if (view.getId() == R.id.btnBack) {
                closeActivity();
            } else if (view.getId() == R.id.btnClose) {
                closeActivity();
            }
        }

    }


    private void applyLayoutByTheme() {

        StatusBarHelper.prepareWindow(this);

        // Only indices 0 to 3 select a layout, and only the light branch makes the navigation bar
        // white.
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0: setContentView(R.layout.activity_remove_password_main); break;
                case 1: setContentView(R.layout.activity_remove_password_main_v2); break;
                case 2: setContentView(R.layout.activity_remove_password_main_v3); break;
                case 3: setContentView(R.layout.activity_remove_password_main_v4); break;
            }

            StatusBarHelper.setNavigationBarColor(this, R.color.white);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0: setContentView(R.layout.activity_remove_password_main_small); break;
                case 1: setContentView(R.layout.activity_remove_password_main_small_v2); break;
                case 2: setContentView(R.layout.activity_remove_password_main_small_v3); break;
                case 3: setContentView(R.layout.activity_remove_password_main_small_v4); break;
            }

        }

        StatusBarHelper.setStatusBarColor(this, "#000000");
        // This needs the layout set above, because btnClose is looked up in the freshly inflated
        // view.
        ViewUtil.fitSystemWindows(findViewById(R.id.btnClose));
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

}
