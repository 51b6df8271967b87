/*
 * Lets the user rename an existing category whose id arrives in the starting intent under
 * categoryId. initViews reads that id, and when it is 0 it finishes at once with no animation and
 * returns before any view is looked up. Otherwise the field is prefilled with the stored name, the
 * cursor is placed at its end and the keyboard is requested. Saving writes the new name through
 * CategoryDatabase and sets RESULT_OK, which CategoryActivity uses to reload its list; every other
 * way out closes without writing.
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

public class EditCategoryActivity extends BaseActivity {
    private CategoryDatabase categoryDb;
    private MyEditTextView editText;
    private InputMethodManager inputMethodManager;
    /**
     * getIntExtra returns 0 when the intent carries no id, and initViews treats 0 as nothing to
     * edit.
     */
    private int categoryId;
    private ClickGuard clickGate;

    /**
     * initialize views that are part of this activity
     */
    private void initViews() {
        categoryId = getIntent().getIntExtra("categoryId", 0);
        if (categoryId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // The status bar is set again once the themed layout is in place, to the same value
        // applyTheme used.
        StatusBarHelper.setStatusBarColor(this, "#000000");
        clickGate = new ClickGuard();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.etInputCategoryName);
        categoryDb = new CategoryDatabase(this);

        String categoryName = categoryDb.getCategoryName(categoryId);
        // The stored name is both the hint and the starting text, so the hint shows if the user
        // clears the field.
        editText.setHint(categoryName);
        editText.setText(categoryName);

        try {
            // The cursor goes to the end of the name so typing appends to it; an
            // IndexOutOfBoundsException from setSelection is ignored and the cursor stays where
            // setText left it.
            editText.setSelection(categoryName.length());
        } catch (IndexOutOfBoundsException ex) {
        }

        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();
    }

    //close the activity and add an exit animation
    private void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.animator_stay_fade_out);
    }

    //save category name and close this view
    private void saveAndClose() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // A name of only whitespace leaves the category unchanged and sets no result; other text
        // is saved as typed, so " Home " keeps its spaces.
        if (!editText.getText().toString().replaceAll("\\s","").equals("")) {
            categoryDb.updateCategoryName(categoryId, editText.getText().toString());
            setResult(RESULT_OK);
        }

        closeScreen();
    }

    //register all event listeners for this activity
    private void setupListeners() {
        getOnBackPressedDispatcher().addCallback(this, (new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        }));

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down saves; returning false does not consume the key.
                if (event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_ENTER){
                    saveAndClose();
                }
                return false;
            }
        });


        // A keyboard back press reported through MyEditTextView closes the screen without saving.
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

    //apply application theme for this activity
    private void applyTheme() {
        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 3:
                    setContentView(R.layout.a_mnas_poll_fb_add_black);
                    break;
                case 2:
                    setContentView(R.layout.a_mnas_poll_fb_add_gray);
                    break;
                case 1:
                    setContentView(R.layout.a_mnas_poll_fb_add_gray_dark);
                    break;
                case 0:
                    setContentView(R.layout.a_mnas_poll_fb_add_white);
                    break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.dark_cchalant);

        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 3:
                    setContentView(R.layout.a_mnas_poll_fb_add_light_teal);
                    break;
                case 2:
                    setContentView(R.layout.a_mnas_poll_fb_add_cream);
                    break;
                case 1:
                    setContentView(R.layout.a_mnas_poll_fb_add_dark_gray);
                    break;
                case 0:
                    setContentView(R.layout.a_mnas_poll_fb_add_teal);
                    break;
            }

        }
        StatusBarHelper.setStatusBarColor(this,"#000000");

    }


    /**
     * On this screen the save button's id is btnEdit, and every action here first needs the click
     * guard to allow it.
     */
    public void btnClick(View view){
        if (clickGate.isAllowed()) {
            if (view.getId() == R.id.btnEdit){
                saveAndClose();
            }else if(view.getId() == R.id.btnBack || view.getId() == R.id.btnOneCancel){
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
        //views are not set up when the screen closed itself for a missing category
        if (editText != null) {
            setupListeners();
        }
    }

}
