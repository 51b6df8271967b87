/*
 * Edits the title of the note given by the "noteId" extra. The current title is loaded from
 * NoteRepository into the field as both text and hint. The Save button or Enter stores the new
 * title and closes the screen with a fade. Empty input closes without writing, and RESULT_OK is
 * set only after a write. Back, the keyboard's back key, the back button and a tap on the main
 * layout all close the screen without saving.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import model.Note;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

public class EditChecklistTitleActivity extends BaseActivity {

    private NoteRepository store;
    private MyEditTextView editView;
    private int noteId;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        // loadNote finds the edit field in the layout that applyTheme has just set.
        loadNote();
        // Skipping setupListeners after an early finish keeps it from using an editView that was
        // never found.
        if (isFinishing()) return;
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadNote() {
        // A missing extra yields 0, which is rejected just below.
        noteId = getIntent().getIntExtra("noteId", 0);
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        StatusBarHelper.setStatusBarColor(this, "#000000");

        store = new NoteRepository(this);
        editView = findViewById(R.id.editbox);

        Note note = store.getNote(noteId);
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // With a null title the field stays empty and no focus or selection is requested.
        if (note.getTitle() != null) {
            editView.setHint(note.getTitle());
            editView.setText(note.getTitle());

            editView.requestFocus();
            try {
                // Puts the cursor at the end of the title. An IndexOutOfBoundsException is
                // ignored, so the screen still opens.
                editView.setSelection(note.getTitle().length());
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.dialog_fade_out);
    }

    public void btnClick(View v) {
        if (v.getId() == R.id.btnSave) {
            saveTitle();
        } else if (v.getId() == R.id.btnBack || v.getId() == R.id.mainLayout) {
            finishWithAnimation();
        }
    }

    private void saveTitle() {
        String s = editView.getText().toString();
        // Only the empty string skips the update, so a title of spaces is stored.
        if (!s.equals("")) {
            // The title comes before the note id in this call.
            store.updateTitle(s, noteId);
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
                // Saves on Enter key-down. Returning false lets the event continue to the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        saveTitle();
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

    /**
     * A theme index outside 0–3 sets no layout here. The navigation bar colour is applied only for
     * light themes.
     */
    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_edit_checklist_title_amoled);
                    break;

                case 1:
                    setContentView(R.layout.activity_edit_checklist_title_material_light);
                    break;

                case 2:
                    setContentView(R.layout.activity_edit_checklist_title_paper);
                    break;

                case 3:
                    setContentView(R.layout.activity_edit_checklist_title_sourcemod);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.nav_bar_button_normal);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_edit_checklist_title);
                    break;

                case 1:
                    setContentView(R.layout.activity_edit_checklist_title_dark1);
                    break;

                case 2:
                    setContentView(R.layout.activity_edit_checklist_title_dark2);
                    break;

                case 3:
                    setContentView(R.layout.activity_edit_checklist_title_dark3);
                    break;
            }
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }
}
