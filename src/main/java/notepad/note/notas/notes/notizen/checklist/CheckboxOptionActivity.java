/*
 * Shows an options menu for a note's checklist: it displays how many checkboxes the note has and
 * returns the user's choice to the caller. The note id comes from the launching intent, and the
 * count is read once from ChecklistDatabase in onCreate. This screen does not carry out delete or
 * uncheck itself. Each of those returns RESULT_OK with a "type" extra of "delete" or "unCheck" for
 * the calling screen to act on, while reOpen_btn and Back just close.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import database.ChecklistDatabase;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

public class CheckboxOptionActivity extends BaseActivity {
    private ClickGuard clickGuard;

    private void closeActivity(){
        finish();
        overridePendingTransition(0, R.anim.disappear);
    }

    private void setupLayout() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_checkbox_option_amoled);
                    break;
                case 1:
                    setContentView(R.layout.activity_checkbox_option_material_light);
                    break;
                case 2:
                    setContentView(R.layout.activity_checkbox_option_paper);
                    break;
                case 3:
                    setContentView(R.layout.activity_checkbox_option_sourcemod);
                    break;
            }

            StatusBarHelper.setStatusBarColor(this, R.color.note_box_bkg_pressed);
            StatusBarHelper.setNavigationBarColor(this, R.color.nav_bar_button_normal);
        } else {
            switch(ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_checkbox_option);
                    break;
                case 1:
                    setContentView(R.layout.activity_checkbox_option_dark1);
                    break;
                case 2:
                    setContentView(R.layout.activity_checkbox_option_dark2);
                    break;
                case 3:
                    setContentView(R.layout.activity_checkbox_option_dark3);
                    break;
            }

            StatusBarHelper.setStatusBarColor(this, "#00FFFFFF");
        }

        // reOpen_btn is looked up after whichever layout was set, so every layout variant must
        // contain a view with that id.
        ViewUtil.fitSystemWindows(findViewById(R.id.reOpen_btn));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        clickGuard = new ClickGuard();

        // A missing extra gives 0, and that value is passed to getCheckboxCount as it is.
        int noteId = getIntent().getIntExtra("noteId", 0);
        MyTextView textView = findViewById(R.id.checkbox_count);
        int count = new ChecklistDatabase(this).getCheckboxCount(noteId);
        // Concatenating with an empty string turns the int into its decimal text; for example, a
        // count of 3 is shown as "3".
        textView.setText("" + count);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });
    }

    public void btnClick(View view)
    {
        // When the ClickGuard refuses a tap, none of the button actions below run.
        if(!clickGuard.isAllowed()) return;

        Intent intent;
            if(view.getId() == R.id.reOpen_btn) {
                // Closing here sets no result, so, as with Back, the caller receives the default
                // cancelled result.
                closeActivity();
            }
            else if(view.getId() == R.id.delete_btn){
                intent = new Intent();
                // The caller can tell the two actions apart only by this "type" string, so
                // "delete" and "unCheck" must match the values the caller checks for.
                intent.putExtra("type", "delete");
                setResult(RESULT_OK, intent);
                closeActivity();
            }
            else if(view.getId() == R.id.unCheck_btn){
                intent = new Intent();
                intent.putExtra("type", "unCheck");
                setResult(RESULT_OK, intent);
                closeActivity();
            }
    }
}
