/*
 * Shows one text field for naming a new category and stores the name through CategoryDatabase when
 * the user confirms. onCreate must call applyTheme before initViews, because the views looked up
 * there exist only after setContentView has inflated the themed layout. setupListeners also needs
 * the editText that initViews found. Saving happens from the save button or the Enter key, while
 * the back key, the keyboard back event and the cancel or back buttons close without writing.
 * RESULT_OK is set only when a name was stored, so the caller can tell whether to reload its list.
 */
package notepad.note.notas.notes.notizen.category;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;

import database.CategoryDatabase;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import base.BaseActivity;

public class AddCategoryActivity extends BaseActivity {
    private CategoryDatabase categoryDb;
    private MyEditTextView editText;
    private InputMethodManager inputMethodManager;
    /**
     * btnClick acts only when isAllowed() on this guard returns true.
     */
    private ClickGuard clickGate;

    /**
     * initialize views that are part of this activity
     */
    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.etInputCategoryName);
        categoryDb = new CategoryDatabase(this);


        clickGate = new ClickGuard();
        // The keyboard is requested with SHOW_IMPLICIT and the field is then focused, so typing
        // can start without a tap.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();

    }

    /**
     * save and close this screen
     */
    private void saveAndClose() {
        // The keyboard is hidden through the field's window token before the screen finishes, in
        // both the save and the empty case.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Whitespace is removed only for this test: "  \t" becomes "" and nothing is saved, while
        // " Work " passes and is stored as typed, spaces included.
        if (!editText.getText().toString().replaceAll("\\s","").equals("")) {
            categoryDb.addCategory(editText.getText().toString());
            // RESULT_OK is set only after an actual insert, so an empty name closes with the
            // default result and the caller does not reload.
            setResult(RESULT_OK);
        }
        closeScreen();
    }

    /**
     * close current screen
     */
    private void closeScreen() {
        finish();
        // No enter animation is given for the screen underneath, and this screen fades out as it
        // finishes.
        overridePendingTransition(0, R.anim.animator_stay_fade_out);
    }

    private void setupListeners() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter saves, so the matching key-up does not run
                // saveAndClose again; returning false leaves the key event unconsumed.
                if (event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_ENTER){
                    saveAndClose();
                }
                return false;
            }
        });


        // A keyboard back press reported through MyEditTextView's ImeBackListener closes the
        // screen without saving.
        editText.setEventListener(new MyEditTextView.ImeBackListener() {
            @Override
            public void onImeBackPressed() {
                closeScreen();
            }
        });

    }

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * apply application theme for this activity
     */
    private void applyTheme() {
        // The theme index picks one of four layouts, and the navigation bar color is set only in
        // the light branch.
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 3:
                    setContentView(R.layout.__add__black);
                    break;
                case 2:
                    setContentView(R.layout.__add__gray);
                    break;
                case 1:
                    setContentView(R.layout.__add__gray_dark);
                    break;
                case 0:
                    setContentView(R.layout.__add__white);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.dark_cchalant);

        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 3:
                    setContentView(R.layout.__add__light_teal);
                    break;
                case 2:
                    setContentView(R.layout.__add__cream);
                    break;
                case 1:
                    setContentView(R.layout.__add__dark_gray);
                    break;
                case 0:
                    setContentView(R.layout.__add__teal);
                    break;
            }

        }
        StatusBarHelper.setStatusBarColor(this,"#000000");
    }

    /**
     * Save stores the name, while cancel and back discard it; taps on other views do nothing.
     */
    public void btnClick(View view){
        if (clickGate.isAllowed()) {
            if (view.getId() == R.id.btnSaveCategory){
                saveAndClose();
            }else if(view.getId() == R.id.btnOneCancel || view.getId() == R.id.btnBack){
                closeScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set content before any inflation
        applyTheme();

        initViews();
        setupListeners();
    }

}
