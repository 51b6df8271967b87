/*
 * Guards a password-protected note's checklist and opens ChecklistActivity for it. The note is
 * loaded from the "noteId" extra. The checklist opens once the typed text equals the note's stored
 * password, or once SecurityHelper authentication succeeds when the device supports it and is
 * enrolled. A single ClickGuard is checked on each path that calls openChecklist. The layout is
 * set by applyTheme before loadNote looks up its views, and leaving the screen closes it with a
 * fade.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import model.Note;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

import security.SecurityEvent;
import security.SecurityHelper;
import security.SecurityListener;

public class ConfirmPasswordChecklistActivity extends BaseActivity {
    private MyEditTextView passwordField;
    private MyTextView previewText;
    private Note note;
    private ClickGuard lockGuard;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        loadNote();
        // loadNote finishes the activity when the id or note is missing. Returning here keeps
        // setupListeners from using a passwordField that was never assigned.
        if (isFinishing()) return;
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadNote() {
        // 0 is both the default and the rejected value, so a missing extra is treated as an
        // invalid note.
        int noteId = getIntent().getIntExtra("noteId", 0);
        if (noteId == 0) {
            finish();
            overridePendingTransition(0,0);
            return;
        }
        NoteRepository noteStore = new NoteRepository(this);
        note = noteStore.getNote(noteId);
        if (note == null) {
            finish();
            overridePendingTransition(0,0);
            return;
        }
        // One shared guard gates authentication success, the password check and the text watcher,
        // all of which can reach openChecklist.
        lockGuard = new ClickGuard();

        MyTextView lockStateText = findViewById(R.id.passwordLabel);
        LinearLayout passwordBlock = findViewById(R.id.passwordBlock);
        passwordField = findViewById(R.id.passwordInput);
        previewText = findViewById(R.id.previewText);
        passwordField.requestFocus();

        SecurityHelper.initialize(this);
        // When SecurityHelper reports no support, the password block is hidden and no
        // authentication is started.
        if (!SecurityHelper.isSupported()) {
            passwordBlock.setVisibility(View.GONE);
        } else {
            if (SecurityHelper.isEnrolled()) {
                lockStateText.setText("On");
                // Authentication starts as soon as the screen loads. Each failure only replaces
                // previewText with the message, and typing the password still works meanwhile.
                SecurityHelper.authenticate(new SecurityListener() {
                    @Override
                    public void onFailure(SecurityEvent event, boolean fatal, CharSequence message, int errorCode, int helpCode) {
                        previewText.setText(message);
                    }

                    @Override
                    public void onSuccess(int method) {
                        if (!lockGuard.isAllowed()) return;
                        openChecklist();
                    }
                });
            } else {
                lockStateText.setText("Off");
            }
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.dialog_fade_out);
    }

    public void btnClick(View v) {
       if (v.getId() == R.id.btnDone) {
            checkPassword();
        } else if (v.getId() == R.id.rootView || v.getId() == R.id.btnBack) {
            finishWithAnimation();
        }
    }

    private void checkPassword() {
        // The stored password is compared exactly against the field, including case.
        String storedPassword = note.getPassword();
        if (storedPassword.equals(passwordField.getText().toString())) {
            if (!lockGuard.isAllowed()) return;
            openChecklist();
        } else {
            // Clearing the field triggers onTextChanged with length 0. That length is not 4, so it
            // just compares the empty text with the password.
            passwordField.setText("");
            Toast.makeText(this, getString(R.string.incorrect_password), Toast.LENGTH_SHORT).show();
        }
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

        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP handles each Enter press once, and returning true
                // stops the key from reaching the field.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        checkPassword();
                        return true;
                    }
                }
                return false;
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Four characters are checked right away unless the password is longer; other
                // lengths open the checklist once they match
                if (charSequence.length() != 4) {
                    // Trace with the password "abcdef": at four characters nothing happens because
                    // 6 > 4, and at six characters the match opens the checklist. With "ab", the
                    // checklist opens at two characters.
                    if (passwordField.getText().toString().equals(note.getPassword())) {
                        if (!lockGuard.isAllowed()) return;
                        openChecklist();
                    }
                } else if (note.getPassword().length() <= 4){
                    // With four characters, a wrong entry is cleared and shows the toast. So a
                    // password of up to four characters never waits for Enter.
                    checkPassword();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // Dismissing the keyboard with back closes the whole screen rather than only hiding the
        // keyboard.
        passwordField.setEventListener(new MyEditTextView.ImeBackListener() {
            @Override
            public void onImeBackPressed() {
                finishWithAnimation();
            }
        });
    }

    /**
     * Must run before loadNote, because loadNote finds its views in the layout set here. The
     * navigation bar colour is set only for light themes.
     */
    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_confirm_password_checklist_amoled);
                    break;

                case 1:
                    setContentView(R.layout.activity_confirm_password_checklist_material_light);
                    break;

                case 2:
                    setContentView(R.layout.activity_confirm_password_checklist_paper);
                    break;

                case 3:
                    setContentView(R.layout.activity_confirm_password_checklist_sourcemod);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.nav_bar_button_normal);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_confirm_password_checklist);
                    break;

                case 1:
                    setContentView(R.layout.activity_confirm_password_checklist_dark1);
                    break;

                case 2:
                    setContentView(R.layout.activity_confirm_password_checklist_dark2);
                    break;

                case 3:
                    setContentView(R.layout.activity_confirm_password_checklist_dark3);
                    break;
            }
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    private void openChecklist() {
        Intent intent = new Intent(ConfirmPasswordChecklistActivity.this, ChecklistActivity.class);
        intent.putExtra("noteId", note.getId());
        startActivity(intent);
        // Finishing after starting the checklist removes this prompt from the back stack, so back
        // does not return to it.
        finish();
    }
}
