/*
 * A dialog-styled screen that asks what to do with a changed note. It picks one of eight layouts
 * from the shared theme settings, then reports the user's choice to the screen that started it.
 * The save and close buttons set an OK result whose "type" extra is "save" or "close" before
 * finishing. Back or a background tap finishes without setting a result, so the caller gets
 * Android's default cancelled result. Every exit fades out.
 */
package notepad.note.notas.notes.notizen.note.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import notepad.note.notas.notes.notizen.R;
import util.ThemeConfig;
import util.StatusBarHelper;

public class DialogChangedNoteActivity extends AppCompatActivity {

    /**
     * Passing 0 as the enter animation means only the closing screen animates, with the fade-out.
     */
    private void exitWithFade() {
        finish();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    /**
     * The light or dark flag picks the layout family, and the index 0 to 3 picks variant a to d.
     * An index outside that range matches no branch, so no layout is set.
     */
    private void setupLayout() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            int lightTheme = ThemeConfig.lightThemeIndex;
            if (lightTheme != 0) {
                if (lightTheme != 1) {
                    if (lightTheme != 2) {
                        if (lightTheme == 3) {
                            setContentView(R.layout.light_d_activity_dialog_changed_note);
                        }
                    } else {
                        setContentView(R.layout.light_c_activity_dialog_changed_note);
                    }
                } else {
                    setContentView(R.layout.light_b_activity_dialog_changed_note);
                }
            } else {
                setContentView(R.layout.light_a_activity_dialog_changed_note);
            }
        } else {
            int darkTheme = ThemeConfig.darkThemeIndex;
            if (darkTheme != 0) {
                if (darkTheme != 1) {
                    if (darkTheme != 2) {
                        if (darkTheme == 3) {
                            setContentView(R.layout.dark_d_activity_dialog_changed_note);
                        }
                    } else {
                        setContentView(R.layout.dark_c_activity_dialog_changed_note);
                    }
                } else {
                    setContentView(R.layout.dark_b_activity_dialog_changed_note);
                }
            } else {
                setContentView(R.layout.dark_a_activity_dialog_changed_note);
            }
        }
        // This runs after the layout is set, forcing a black status bar whatever the theme.
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    /**
     * A view whose id matches none of the three returns early, leaving the dialog open.
     */
    public void btnClick(View view) {
        if (view.getId() == R.id.btnSave) {
            Intent intent = new Intent();
            intent.putExtra("type", "save");
            setResult(Activity.RESULT_OK, intent);
        } else if (view.getId() == R.id.btnClose) {
            Intent intent = new Intent();
            intent.putExtra("type", "close");
            setResult(Activity.RESULT_OK, intent);
        } else if (view.getId() != R.id.layout) {
            return;
        }
        // Tapping the background layout closes the dialog without a result
        exitWithFade();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like a background tap.
        exitWithFade();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
    }

}
