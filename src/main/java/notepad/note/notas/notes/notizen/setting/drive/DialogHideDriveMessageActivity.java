/*
 * Shows a themed dialog that records whether the Google Drive message should be hidden. onCreate
 * sets the layout through applyTheme and fills in the title, message and close label. It also
 * sends the system back action to the same animated close that the buttons use. btnClick writes
 * the "HIDE_GOOGLE_DRIVE_MESSAGE" flag into the "SETTING" preferences through the editor kept from
 * onCreate, then closes.
 */
package notepad.note.notas.notes.notizen.setting.drive;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

public class DialogHideDriveMessageActivity extends BaseActivity {

    /**
     * Created once in onCreate and reused by btnClick. Each write is followed by apply(), which
     * commits to memory at once and to disk in the background.
     */
    private SharedPreferences.Editor preferencesEditor;
    private ClickGuard clickGuard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickGuard = new ClickGuard();

        // Must run before the findViewById calls below, because this is where setContentView
        // happens.
        applyTheme();

        // Shared Preferences "Aktuelle Preferenzen"
        SharedPreferences preferences = getSharedPreferences("SETTING", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        final MyTextView dialogTitle = findViewById(R.id.title);
        final MyTextView dialogMessage = findViewById(R.id.message);
        final MyTextView dialogButtonYes = findViewById(R.id.txt_close);

        dialogTitle.setText(getString(R.string.to_enable));
        dialogMessage.setText(getString(R.string.to_enable_message));
        dialogButtonYes.setText(getString(R.string.close));

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                closeWithAnimation();
            }
        });
    }

    private void closeWithAnimation() {
        finish();
        // Runs after finish(), so the closing dialog plays scale_down as it leaves and the screen
        // beneath gets no enter animation.
        overridePendingTransition(0, R.anim.scale_down);
    }

    private void applyTheme() {
        if (ThemeConfig.isLightTheme) {
            setContentView(R.layout.dialog_hide_drive_message_material);
            StatusBarHelper.setNavigationBarColor(this, R.color.customgrey_ripple);
        } else {
            setContentView(R.layout.dialog_hide_drive_message_legacy);
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");
        ViewUtil.fitSystemWindows(findViewById(R.id.layout_content));
    }

    /**
     * The positive button stores true and the negative button stores false. A tap on
     * layout_content closes without touching the flag. Taps that clickGuard rejects do nothing at
     * all.
     */
    public void btnClick(View view) {
        if (clickGuard.isAllowed()) {
            if (view.getId() == R.id.button_positive) {
                preferencesEditor.putBoolean("HIDE_GOOGLE_DRIVE_MESSAGE", true);
                preferencesEditor.apply();
                closeWithAnimation();
            } else if (view.getId() == R.id.button_negative) {
                preferencesEditor.putBoolean("HIDE_GOOGLE_DRIVE_MESSAGE", false);
                preferencesEditor.apply();
                closeWithAnimation();
            } else if (view.getId() == R.id.layout_content) {
                closeWithAnimation();
            }
        }
    }

}
