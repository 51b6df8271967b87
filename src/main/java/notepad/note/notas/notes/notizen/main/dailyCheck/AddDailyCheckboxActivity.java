/*
 * Collects the text for a new daily checklist entry, with the launching intent's "isTodo" extra
 * choosing the to-do list or the shopping list (to-do when the extra is absent). Pressing Enter or
 * the submit button stores non-empty text through CheckboxDao, sets RESULT_OK and closes with a
 * fade. Back, the keyboard's back and a tap on the bar view close without saving. onCreate must
 * set the layout before initViews looks up views, and initViews must run before setupListeners
 * attaches to editText.
 */
package notepad.note.notas.notes.notizen.main.dailyCheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import database.CheckboxDao;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.ui.MyEditTextView;

import util.ClickGuard;
import util.StatusBarHelper;

import base.BaseActivity;

public class AddDailyCheckboxActivity extends BaseActivity {

    private CheckboxDao checkboxDao;
    private MyEditTextView editText;
    /**
     * Replaced from the intent in initViews and passed to insert, so it decides which list the new
     * row joins.
     */
    private boolean isTodo = true;
    private ClickGuard clickGuard;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    private void initViews() {

        /* bu ekranın "yapılacaklar" mı "alışveriş" mi olduğunu aktiviteler arası veriden al */
        isTodo = getIntent().getBooleanExtra("isTodo", true);

        /* yeni kayıt ekleme işlemlerini yapacak nesne */
        checkboxDao = new CheckboxDao(this);

        editText = findViewById(R.id.txtEdit);
        clickGuard = new ClickGuard();

        /* yapılacaklar ya da alışveriş için uygun ipucunu ekle */
        if (isTodo) {
            editText.setHint("To Do");
        } else {
            editText.setHint("Shopping");
        }

        /* giriş odağında olsun, direkt yazı yazılabilsin / klavye odaklansın */
        editText.requestFocus();
    }

    /* yeni yapılacak / alışveriş ekle */
    private void saveAndClose() {

        String title = editText.getText().toString();
        // An empty title skips both the insert and setResult, so the caller gets the activity's
        // default result. A title made only of spaces is not empty and is saved.
        if (!title.equals("")) {
            checkboxDao.insert(title, isTodo);
            setResult(Activity.RESULT_OK);
        }

        closeActivity();
    }

    private void closeActivity() {
        finish();
        // Called after finish: no enter animation (0) and a 200 ms fade for the closing screen.
        overridePendingTransition(0, R.anim.fade_out_200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
        initViews();
        setupListeners();
    }

    private void setupListeners() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                /* Enter tuşuna basılınca kaydet */
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Returning false here, as on every other path, leaves the key event
                    // unconsumed.
                    if (!clickGuard.isAllowed()) return false;
                    saveAndClose();
                }
                return false;
            }
        });
        editText.setEventListener(new MyEditTextView.ImeBackListener() {
            @Override
            public void onImeBackPressed() {
                closeActivity();
            }
        });
    }

    private void setupWindow() {
        StatusBarHelper.prepareWindow(this);

        setContentView(R.layout.frag_add_daily_checkbox);

        /* uygun durum çubuğu rengini ata */
        StatusBarHelper.setStatusBarColor(this, "#000000");
    }

    /* xml Butonların onClick'lerini yönetiyor */
    public void btnClick(View view) {
        // Uses the same ClickGuard instance as the Enter handler, so the buttons and the key are
        // gated together.
        if (!clickGuard.isAllowed()) return;
        if (view.getId() == R.id.btnSubmitTitle)
            saveAndClose();
        else if (view.getId() == R.id.bar)
            closeActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
