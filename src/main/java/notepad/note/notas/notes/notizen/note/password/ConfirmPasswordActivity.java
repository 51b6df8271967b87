/*
 * Asks for a note's password before showing the note. It reads a note id from the launching
 * intent, loads that note from NoteRepository, and opens NoteActivity with the same id and any
 * search extra. The note opens once the typed text matches the note's stored password or a
 * SecurityHelper authentication reports success. Typed text is checked on the Done button, on
 * Enter and on every text change, and every path into openNote first asks the shared ClickGuard's
 * isAllowed. Back, the IME back event, Dismiss and Cancel all close the screen with a fade-out.
 */
package notepad.note.notas.notes.notizen.note.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import database.NoteRepository;
import model.Note;
import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.note.view.NoteActivity;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;
import notepad.note.notas.notes.notizen.ui.MyTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

import security.SecurityEvent;
import security.SecurityHelper;
import security.SecurityListener;

public class ConfirmPasswordActivity extends BaseActivity {
    /**
     * Set only by initNote. The key and text listeners read its password, so setupListeners may
     * run only after the note has loaded.
     */
    private Note note;
    /**
     * Stays null when the launcher sent no search extra, and that null is still put into the
     * NoteActivity intent.
     */
    private String mSearch;
    private ClickGuard guard;

    private MyEditTextView etvPassword;
    private MyTextView tvDisplay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be in place before initNote, because initNote looks up its views
        // with findViewById.
        applyLayoutByTheme();

        initNote();
        // When initNote finishes early, etvPassword has not been assigned yet, so setupListeners
        // would throw on the null field; this return prevents that.
        if (isFinishing()) return;

        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initNote() {
        // The extra defaults to 0 when it is missing, so an id of 0 is treated as "no note" and
        // the screen closes with no animation.
        int noteId = getIntent().getIntExtra("noteId", 0);
        if (noteId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }


        NoteRepository repo = new NoteRepository(this);
        note = repo.getNote(noteId);
        if (note == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // Only a non-null search value replaces the field's null default.
        if (getIntent().getStringExtra("search") != null) {
            mSearch = getIntent().getStringExtra("search");
        }
        guard = new ClickGuard();
        MyTextView txtFinger = findViewById(R.id.txtFinger);
        LinearLayout llFinger = findViewById(R.id.llFinger);

        etvPassword = findViewById(R.id.etvPassword);
        tvDisplay = findViewById(R.id.display);

        etvPassword.requestFocus();

        // Initialized before isSupported and isEnrolled are queried below.
        SecurityHelper.initialize(this);

        // There are three outcomes: unsupported hides the whole finger row, supported but not
        // enrolled shows "Off", and enrolled shows "On" and starts authenticating right away.
        if (SecurityHelper.isSupported()) {
            if (SecurityHelper.isEnrolled()) {
                txtFinger.setText("On");
                SecurityHelper.authenticate(new SecurityListener() {
                    @Override
                    public void onFailure(SecurityEvent event, boolean fatal, CharSequence message, int errorCode, int helpCode) {
                        // A failure only shows its message in tvDisplay; the password field stays
                        // usable.
                        tvDisplay.setText(message);
                    }

                    @Override
                    public void onSuccess(int method) {
                        if (!guard.isAllowed()) return;
                        openNote();
                    }
                });
            } else {
                txtFinger.setText("Off");
            }
        } else {
            llFinger.setVisibility(View.GONE);
        }


    }


    /**
     * Dispatches by view id: Done checks the password, Dismiss and Cancel close the screen, and
     * any other id is ignored.
     */
    public void btnClick(View view) {

        int id = view.getId();

        if (id == R.id.btnDone) {
            checkPassword();
        } else if (id == R.id.btnDismiss || id == R.id.btnCancel) {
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
    private void checkPassword() {
        // The comparison is an exact, case-sensitive string match. On a mismatch the field is
        // cleared and a toast is shown.
        if (note.getPassword().equals(etvPassword.getText().toString())) {
            if (!guard.isAllowed()) return;
            openNote();
        } else {
            etvPassword.setText("");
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
                // Reacting only to ACTION_UP means one Enter press triggers one check, not one on
                // key down and another on key up.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    checkPassword();
                    return true;
                }

                return false;
            }
        });

        etvPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the stored password is "1234", typing the fourth character runs
                // checkPassword, which opens the note or clears the field and shows a toast. If it
                // is "123456", reaching length 4 does nothing and the second branch opens the note
                // the moment the text equals "123456", with no toast for partial input.
                if (s.length() == 4 && note.getPassword().length() <= 4) {
                    checkPassword();
                } else if (etvPassword.getText().toString().equals(note.getPassword())) {
                    if (!guard.isAllowed()) return;
                    openNote();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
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
        // Only indices 0 to 3 select a layout; the light branch also makes the navigation bar
        // white.
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {

                case 0:
                    setContentView(R.layout.activity_confirm_password_main);
                    break;

                case 1:
                    setContentView(R.layout.activity_confirm_password_main_v2);
                    break;

                case 2:
                    setContentView(R.layout.activity_confirm_password_main_v3);
                    break;

                case 3:
                    setContentView(R.layout.activity_confirm_password_main_v4);
                    break;
            }

            StatusBarHelper.setNavigationBarColor(this, R.color.white);
        } else {
            switch (ThemeConfig.darkThemeIndex) {

                case 0:
                    setContentView(R.layout.activity_confirm_password_main_small);
                    break;

                case 1:
                    setContentView(R.layout.activity_confirm_password_main_small_v2);
                    break;

                case 2:
                    setContentView(R.layout.activity_confirm_password_main_small_v3);
                    break;

                case 3:
                    setContentView(R.layout.activity_confirm_password_main_small_v4);
                    break;
            }

        }

        // The status bar is set to black for both the light and the dark themes.
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Calling finish after startActivity removes this screen, so pressing back in NoteActivity
     * does not return to the password prompt.
     */
    private void openNote() {
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("noteId", note.getId());
        intent.putExtra("search", mSearch);
        startActivity(intent);
        finish();

    }

}
