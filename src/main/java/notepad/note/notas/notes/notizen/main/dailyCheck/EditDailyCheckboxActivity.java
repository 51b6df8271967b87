/*
 * Edits the title of one existing checklist entry, named by the int "checkboxId" intent extra. A
 * missing extra reads as 0, and the screen then finishes at once with no animation. Otherwise the
 * current title fills both the text and the hint, with the cursor at its end. Enter or the save
 * button writes non-empty text through updateTitle and closes. Back, the keyboard's back and the
 * bar view close without saving, and no result is set on any path.
 */
package notepad.note.notas.notes.notizen.main.dailyCheck;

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

public class EditDailyCheckboxActivity extends BaseActivity {

    private CheckboxDao checkboxDao;
    private MyEditTextView editText;
    private int checkboxId;
    private ClickGuard clickGuard;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    private void initViews() {

        /* aktiviteler arası veriden hangi çek kutusu olduğunu al */
        checkboxId = getIntent().getIntExtra("checkboxId", 0);

        // 0 stands for no id; returning here leaves checkboxDao, editText and clickGuard unset,
        // which is why onCreate checks isFinishing before setupListeners.
        if (checkboxId == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        } else {
            /* durum çubuğunu rengini siyah yap */
            StatusBarHelper.setStatusBarColor(this, "#000000");
        }

        checkboxDao = new CheckboxDao(this);

        editText = findViewById(R.id.txtEdit);
        clickGuard = new ClickGuard();

        /* mevcut başlık bilgisini edittext'in ipucu ve görsel olarak içine koy */
        String title = checkboxDao.getTitle(checkboxId);
        editText.setText(title);
        editText.setHint(title);

        /* giriş, işlem odağında olsun. Direkt yazı yazılabilsin / klavye odaklansın. */
        editText.requestFocus();
        // Places the cursor after the last character; for "Milk", length 4 puts it at index 4.
        try {
            /* imleci girdinin en başında değil, en sonuna getir. */
            editText.setSelection(title.length());
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.fade_out_200);
    }

    /* yapılacak (özel) başlığını güncelle */
    private void saveAndClose() {

        String title = editText.getText().toString();
        // An empty field keeps the stored title unchanged.
        if (!title.equals(""))
            checkboxDao.updateTitle(checkboxId, title);
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frag_edit_daily_checkbox);
        initViews();
        // Skips setupListeners when initViews has already finished the screen, since editText and
        // clickGuard were never assigned.
        if (isFinishing()) return;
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
                    // Shares one ClickGuard with btnClick, and every path returns false so the key
                    // is not consumed.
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

    /* xml Butonların onClick'lerini yönetiyor */
    public void btnClick(View view) {
        if (!clickGuard.isAllowed()) return;
        if (view.getId() == R.id.btnSaveTitle)
            saveAndClose();
        else if (view.getId() == R.id.bar)
            closeActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
