/*
 * Sets a password on a note in two entries. The first entry is held in firstPassword, and the
 * second must equal it. When it does, the password is written through NoteRepository.setPassword
 * for the note id from the intent, and the screen finishes with RESULT_OK and the password in a
 * "password" extra. The Accept button and the Enter key both route by the current step. Back, the
 * IME back event, Cancel and Close finish without setting a result.
 */
package notepad.note.notas.notes.notizen.note.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import database.NoteRepository;
import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

public class RegisterPasswordActivity extends BaseActivity {

    /**
     * The step only moves from REGISTER to CONFIRM and never back, so after a mismatch the user
     * stays in CONFIRM and the first entry stays fixed.
     */
    private enum Step { REGISTER, CONFIRM }

    private Step step = Step.REGISTER;

    private int noteId;
    /**
     * Null until goToConfirmStep runs. savePassword is reached only in CONFIRM, which is set after
     * this field holds a non-empty string.
     */
    private String firstPassword;

    private MyEditTextView etvPassword;
    private MyTextView titleTxt;

    private NoteRepository noteRepository;
    private ClickGuard guard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyLayoutByTheme();

        initViews();
        // initViews finishes when the id is missing, and etvPassword is still null then, so
        // skipping setupListeners avoids a null dereference.
        if (isFinishing()) return;

        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initViews() {
        // A missing extra yields 0, which is treated as no note to protect.
        noteId = getIntent().getIntExtra("noteId", 0);
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        noteRepository = new NoteRepository(this);

        titleTxt = findViewById(R.id.titleTxt);
        etvPassword = findViewById(R.id.etvPassword);
        etvPassword.requestFocus();
        guard = new ClickGuard();
    }

    public void btnClick(View view) {

        int id = view.getId();
        if (id == R.id.btnAccept && step == Step.REGISTER) {
            goToConfirmStep();
        } else if (id == R.id.btnAccept && step == Step.CONFIRM) {
            savePassword();
        } else if (id == R.id.btnCancel || id == R.id.btnClose) {
            closeActivity();
        }
    }

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    /**
     * -----------------
     * Core Logics
     * -----------------
     */
    private void goToConfirmStep() {
        firstPassword = etvPassword.getText().toString();
        // An empty first entry is ignored and the step stays REGISTER.
        if (firstPassword.equals("")) return;

        step = Step.CONFIRM;
        titleTxt.setText(getString(R.string.confirm_password));
        // The field is cleared for the second entry, and the clear button is hidden from this step
        // on.
        etvPassword.setText("");
        findViewById(R.id.btnClearCode).setVisibility(View.GONE);
    }

    private void savePassword() {
        // If the first entry was "abcd" and the second is "abce", only the toast appears. Unlike
        // the confirm screen, the field is not cleared.
        if (firstPassword.equals(etvPassword.getText().toString())) {
            if (!guard.isAllowed()) return;
            // The guard is consulted only after the two entries match. If it refuses, nothing is
            // saved and the screen stays open.
            noteRepository.setPassword(noteId, etvPassword.getText().toString());

            Intent intent = new Intent();
            // The caller receives the new password in the result intent along with RESULT_OK.
            intent.putExtra("password", etvPassword.getText().toString());
            setResult(RESULT_OK, intent);
            closeActivity();
        } else {
            Toast.makeText(this, getString(R.string.incorrect_password), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListeners() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });

        etvPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking only ACTION_UP stops a single Enter press from advancing the step and
                // then saving at once.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (step == Step.REGISTER) {
                        goToConfirmStep();
                    } else if (step == Step.CONFIRM) {
                        savePassword();
                    }

                    return true;
                }
                return false;
            }
        });

        this.etvPassword.setEventListener(new MyEditTextView.ImeBackListener() {

            @Override
            public void onImeBackPressed() {
                closeActivity();
            }

        });
    }

    private void applyLayoutByTheme() {

        StatusBarHelper.prepareWindow(this);

        // Only indices 0 to 3 select a layout, and the navigation bar is made white only for light
        // themes.
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0: setContentView(R.layout.activity_register_password_main); break;
                case 1: setContentView(R.layout.activity_register_password_main_v2); break;
                case 2: setContentView(R.layout.activity_register_password_main_v3); break;
                case 3: setContentView(R.layout.activity_register_password_main_v4); break;
            }

            StatusBarHelper.setNavigationBarColor(this, R.color.white);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0: setContentView(R.layout.activity_register_password_main_small); break;
                case 1: setContentView(R.layout.activity_register_password_main_small_v2); break;
                case 2: setContentView(R.layout.activity_register_password_main_small_v3); break;
                case 3: setContentView(R.layout.activity_register_password_main_small_v4); break;
            }
        }

        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    /**
     * Closing without an earlier setResult leaves the caller with Android's default
     * RESULT_CANCELED.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

}
