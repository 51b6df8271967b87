/*
 * Adds one checklist entry from a single text field and then closes. The entered text goes to
 * NoteRepository.insertNote with the category id the caller passed, and RESULT_OK is set only when
 * something was saved. The save button and the Enter key both save. The back key, the keyboard's
 * back, the back button and a tap on rootView close without saving.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

public class AddChecklistActivity extends BaseActivity {
    private NoteRepository database;
    private MyEditTextView editText;
    /**
     * Read from the caller's intent, 0 when absent, and passed unchanged to insertNote.
     */
    private int categoryId;

    private void initViews() {
        editText = findViewById(R.id.editText);
        database = new NoteRepository(this);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        // Focus goes to the field at once so typing can start without a tap.
        editText.requestFocus();
    }

    private void saveChecklistItem() {
        String title = editText.getText().toString();
        // Empty text saves nothing and sets no result, yet the screen still closes. Text made only
        // of spaces is not empty and is saved.
        if (!title.equals("")) {
            database.insertNote(title, "", 0, categoryId, true);
            setResult(RESULT_OK);
        }
        closeScreen();
    }

    private void closeScreen() {
        finish();
        // Called after finish so the exit plays the top_to_under animation instead of the default
        // one.
        overridePendingTransition(0, R.anim.top_to_under);
    }

    private void setupListeners() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN saves once per Enter press rather than again on the key-up
                // event.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    saveChecklistItem();
                }
                // Returning false leaves the key event unconsumed, so the view's own handling
                // still runs.
                return false;
            }
        });
        // Closes without saving when MyEditTextView reports an IME back press.
        editText.setEventListener(new MyEditTextView.ImeBackListener() {
            @Override
            public void onImeBackPressed() {
                closeScreen();
            }
        });
    }

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_add_checklist_new1);
                    break;
                case 1:
                    setContentView(R.layout.activity_add_checklist_new2);
                    break;
                case 2:
                    setContentView(R.layout.activity_add_checklist_new3);
                    break;
                case 3:
                    setContentView(R.layout.activity_add_checklist_new4);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.newNavigationBar);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_add_checklist_theme1);
                    break;
                case 1:
                    setContentView(R.layout.activity_add_checklist_theme2);
                    break;
                case 2:
                    setContentView(R.layout.activity_add_checklist_theme3);
                    break;
                case 3:
                    setContentView(R.layout.activity_add_checklist_theme4);
                    break;
            }
        }
        // Set after the switch, so every theme gets a black status bar; only light themes also set
        // the navigation bar colour.
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.addChecklistSave) {
            saveChecklistItem();

        } else if (view.getId() == R.id.rootView || view.getId() == R.id.back) {
            closeScreen();

        }
    }

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTheme();
        initViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
