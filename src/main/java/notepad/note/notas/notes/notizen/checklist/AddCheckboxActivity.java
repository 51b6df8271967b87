/*
 * Lets the user type one checklist item for a note and stores it, then closes with the disappear
 * animation. onCreate first applies the theme's layout, then reads the note id from the launching
 * intent and finishes if the id is 0. Listeners are wired only after that check, so they never
 * touch fields that were left unset. The Enter key and the save button both save, and both are
 * gated by the same ClickGuard. A non-empty entry is added through ChecklistDatabase and reported
 * as RESULT_OK, and an empty entry just closes; only the save button also starts a Drive backup.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import drive.DriveSync;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ThemeConfig;

import database.ChecklistDatabase;

import base.BaseActivity;

public class AddCheckboxActivity extends BaseActivity {

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    private MyEditTextView editText;
    private ChecklistDatabase checklistDb;
    private ClickGuard clickGuard;
    private int noteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        initData();
        // initData may already have called finish for a missing note id. Returning here keeps
        // setListeners from using editText and clickGuard, which are assigned only after that
        // check passes.
        if (isFinishing()) return;
        setListeners();
    }

    private void initData()
    {
        // A missing extra leaves the default of 0, which counts as no note, and the screen closes
        // without any transition animation.
        noteId = getIntent().getIntExtra("noteId", noteId);
        if(noteId == 0){
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        StatusBarHelper.setStatusBarColor(this,"#000000");
        checklistDb = new ChecklistDatabase(this);
        editText = findViewById(R.id.checkbox_add_edittext);
        clickGuard = new ClickGuard();

        editText.requestFocus();
    }

    private void saveCheckbox()
    {
        String body = editText.getText().toString();
        // Empty text writes nothing and sets no result, so the caller receives Android's default
        // cancelled result. Text made only of spaces is not equal to "" and is saved.
        if(!body.equals("")) {
            checklistDb.addCheckbox(noteId, body);
            setResult(RESULT_OK);
        }
        closeActivity();
    }

    private void closeActivity(){
        finish();
        overridePendingTransition(0, R.anim.disappear);
    }

    private void setListeners()
    {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of Enter saves, so one press leads to one save.
                // Returning false still lets the view process the key.
                if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                    if(!clickGuard.isAllowed()) return false;
                    saveCheckbox();
                }
                return false;
            }
        });

        // Pressing Back while the keyboard is open closes the screen through MyEditTextView's IME
        // back callback, without saving.
        editText.setEventListener(new MyEditTextView.ImeBackListener() {
            @Override
            public void onImeBackPressed() {
                closeActivity();
            }
        });
    }

    /**
     * The content view is chosen from the active theme index before initData runs, because
     * initData looks up views in that layout.
     */
    private void setupLayout() {
        StatusBarHelper.prepareWindow(this);
        if (ThemeConfig.isLightTheme) {
                switch(ThemeConfig.lightThemeIndex) {
                    case 0:
                        setContentView(R.layout.activity_add_checkbox_amoled);
                        break;
                    case 1:
                        setContentView(R.layout.activity_add_checkbox_material_light);
                        break;
                    case 2:
                        setContentView(R.layout.activity_add_checkbox_paper);
                        break;
                    case 3:
                        setContentView(R.layout.activity_add_checkbox_sourcemod);
                        break;
                }

                StatusBarHelper.setNavigationBarColor(this, R.color.nav_bar_button_normal);
        } else {
                switch(ThemeConfig.darkThemeIndex) {
                    case 0:
                        setContentView(R.layout.activity_add_checkbox);
                        break;
                    case 1:
                        setContentView(R.layout.activity_add_checkbox_dark1);
                        break;
                    case 2:
                        setContentView(R.layout.activity_add_checkbox_dark2);
                        break;
                    case 3:
                        setContentView(R.layout.activity_add_checkbox_dark3);
                        break;
                }
        }
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void uploadToDrive()
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // The backup runs only when there is a last signed-in account and that account has granted
        // the Drive file scope; otherwise the method does nothing.
        if(account != null)
            if(account.getGrantedScopes().contains(new Scope("https://www.googleapis.com/auth/drive.file"))){
                DriveSync sync = new DriveSync(this);
                sync.backup();
            }
    }

    public void btnClick(View v)
    {
        if(!clickGuard.isAllowed()) return;

        // The save button saves first and then starts the backup, so the new checkbox is already
        // in the database when DriveSync.backup runs. The reOpen and cancel buttons close without
        // saving.
        if(v.getId() == R.id.save_btn) {
            saveCheckbox();
            uploadToDrive();
        }
        else if((v.getId() == R.id.reOpen_btn) || (v.getId() == R.id.cancel_btn))
            closeActivity();
    }
}
