/*
 * Collects a search term and returns it to the calling screen under the noteSearch extra. The
 * search button and the Enter key return the term and hide the keyboard. Back, the keyboard's
 * back, the back button and a tap on rootView close without a result.
 */
package notepad.note.notas.notes.notizen.note.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

public class NoteSearchActivity extends BaseActivity {
    /**
     * Fetched in initViews and used both to show the keyboard on open and to hide it before
     * closing.
     */
    private InputMethodManager inputMethodManager;
    private MyEditTextView editText;
    private ClickGuard clickHelper;

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.editText);
        clickHelper = new ClickGuard();
        // Asks for the soft keyboard as soon as the layout is up, with the field focused just
        // after.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();
    }

    private void closeScreen() {
        finish();
        // Called after finish, so top_to_under plays as the exit animation.
        overridePendingTransition(0, R.anim.top_to_under);
    }

    private void returnSearchResult() {
        // There is no empty check, so an empty field is still returned as an empty string with
        // RESULT_OK.
        String query = editText.getText().toString();
        Intent result = new Intent();
        result.putExtra("noteSearch", query);
        setResult(RESULT_OK, result);
        // Hides the keyboard using the field's window token before the activity finishes.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        closeScreen();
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
                // Matching only ACTION_DOWN means one Enter press returns the result once.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    returnSearchResult();
                }
                // The event is left unconsumed.
                return false;
            }
        });
        editText.setEventListener(new MyEditTextView.ImeBackListener() {
            @Override
            public void onImeBackPressed() {
                // A back press from the keyboard closes without setting a result, so the caller
                // sees RESULT_CANCELED.
                closeScreen();
            }
        });
    }

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_note_search_new1);
                    break;
                case 1:
                    setContentView(R.layout.activity_note_search_new2);
                    break;
                case 2:
                    setContentView(R.layout.activity_note_search_new3);
                    break;
                case 3:
                    setContentView(R.layout.activity_note_search_new4);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.newNavigationBar);
        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0:
                    setContentView(R.layout.activity_note_search_theme1);
                    break;
                case 1:
                    setContentView(R.layout.activity_note_search_theme2);
                    break;
                case 2:
                    setContentView(R.layout.activity_note_search_theme3);
                    break;
                case 3:
                    setContentView(R.layout.activity_note_search_theme4);
                    break;
            }
        }
        // Every theme gets a black status bar; dark themes leave the navigation bar colour
        // unchanged.
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    public void btnClick(View view) {
        // Refused clicks are dropped. The Enter key path does not go through clickHelper.
        if (!clickHelper.isAllowed())
            return;

        if (view.getId() == R.id.search) {
            returnSearchResult();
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

        // The layout must come first, since initViews looks up editText in it.
        applyTheme();
        initViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
