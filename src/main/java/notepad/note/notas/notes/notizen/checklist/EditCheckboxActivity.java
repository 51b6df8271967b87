/*
 * Edits the text of one checkbox whose id comes from the "checkboxId" extra. The current text is
 * loaded from ChecklistDatabase into the field as both text and hint. The Save button or Enter
 * writes the new text and closes the screen with a fade. Empty input closes without writing, and
 * RESULT_OK is set only when a write happened. A ClickGuard is consulted before button clicks and
 * Enter saves.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import database.ChecklistDatabase;

import base.BaseActivity;

public class EditCheckboxActivity extends BaseActivity {
    private ChecklistDatabase store;
    private MyEditTextView editView;
    private ClickGuard guard;
    private int checkboxId;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because loadCheckbox looks up the edit field in it.
        applyTheme();
        loadCheckbox();
        if (isFinishing()) return;
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadCheckbox() {
        // The field is still 0 when this runs, so a missing extra yields 0 and the screen
        // finishes.
        checkboxId = getIntent().getIntExtra("checkboxId", checkboxId);
        if (checkboxId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");

        store = new ChecklistDatabase(this);
        editView = findViewById(R.id.editbox);
        guard = new ClickGuard();

        String text = store.getCheckboxText(checkboxId);
        editView.setText(text);
        // Using the old text as the hint keeps it visible after the field is cleared.
        editView.setHint(text);

        editView.requestFocus();
        try {
            // Places the cursor after the loaded text. An IndexOutOfBoundsException is ignored, so
            // the screen still opens.
            editView.setSelection(text.length());
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.dialog_fade_out);
    }

    public void btnClick(View v) {
        // A click is ignored whenever the guard refuses it, including the back and outside-tap
        // clicks.
        if(!guard.isAllowed()) return;
        if (v.getId() == R.id.btnSave) {
            saveCheckbox();
        } else if (v.getId() == R.id.btnBack || v.getId() == R.id.mainLayout) {
            finishWithAnimation();
        }
    }

    private void saveCheckbox() {
        String s = editView.getText().toString();
        // Only the empty string is skipped. Whitespace-only text is saved.
        if (!s.equals("")) {
            store.updateCheckboxText(checkboxId, s);
            setResult(RESULT_OK);
        }
        finishWithAnimation();
    }

    private void setupListeners() {
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        finishWithAnimation();
                    }
                });

        editView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Saves on the Enter key-down. Returning false lets the key event continue to the
                // field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if(!guard.isAllowed()) return false;
                        saveCheckbox();
                    }
                }
                return false;
            }
        });

        editView.setEventListener(new MyEditTextView.ImeBackListener() {
            @Override
            public void onImeBackPressed() {
                finishWithAnimation();
            }
        });
    }

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_edit_checkbox_amoled);
                    break;

                case 1:
                    setContentView(R.layout.activity_edit_checkbox_material_light);
                    break;

                case 2:
                    setContentView(R.layout.activity_edit_checkbox_paper);
                    break;

                case 3:
                    setContentView(R.layout.activity_edit_checkbox_sourcemod);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.nav_bar_button_normal);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_edit_checkbox);
                    break;

                case 1:
                    setContentView(R.layout.activity_edit_checkbox_dark1);
                    break;

                case 2:
                    setContentView(R.layout.activity_edit_checkbox_dark2);
                    break;

                case 3:
                    setContentView(R.layout.activity_edit_checkbox_dark3);
                    break;
            }
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }
}
