package notepad.note.notas.notes.notizen.note.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import database.NoteRepository;

import model.Note;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.category.selectCategory.SelectCategoryActivity;
import notepad.note.notas.notes.notizen.note.edit.DialogChangedNoteActivity;
import notepad.note.notas.notes.notizen.note.password.RegisterPasswordActivity;
import notepad.note.notas.notes.notizen.note.password.RemovePasswordActivity;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ViewUtil;

import base.BaseActivity;

/**
 * Writes a new note ("noteId" 0 or absent) or edits the note with that id. The text typed since
 * the last load or save is kept only through the save button or the changed-note dialog. A
 * "search" extra marks its matches in the text.
 */
public class NoteActivity extends BaseActivity {
    private static final int REQUEST_NOTE_SEARCH = 1;
    private static final int REQUEST_REGISTER_PASSWORD = 2;
    private static final int REQUEST_REMOVE_PASSWORD = 3;
    private static final int REQUEST_SELECT_CATEGORY = 4;
    private static final int REQUEST_DELETE_NOTE = 5;
    private static final int REQUEST_CHANGED_NOTE = 6;

    private NoteRepository database;
    private ClickGuard clickGuard;
    private EditText titleEdit, contentEdit;
    private TextView lockView;
    private int noteId;
    private int categoryId;
    private String password = "";
    // What was last loaded or saved; the fields differing from it are unsaved changes.
    private String savedTitle = "", savedContent = "";

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        setContentView(R.layout.activity_note);
        StatusBarHelper.setStatusBarColor(this, "#000000");
        ViewUtil.fitSystemWindows(findViewById(R.id.rootView));
    }

    private void initViews() {
        database = new NoteRepository(this);
        clickGuard = new ClickGuard();
        titleEdit = findViewById(R.id.editTitle);
        contentEdit = findViewById(R.id.editContent);
        lockView = findViewById(R.id.btnLock);
    }

    /**
     * An id with no note behind it closes the screen at once.
     */
    private boolean loadNote() {
        noteId = getIntent().getIntExtra("noteId", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);
        if (noteId != 0) {
            Note note = database.getNote(noteId);
            if (note == null)
                return false;
            savedTitle = note.getTitle();
            savedContent = note.getContent();
            categoryId = note.getCategoryId();
            password = note.getPassword();
            titleEdit.setText(savedTitle);
            contentEdit.setText(savedContent);
        }
        updateLockView();
        String search = getIntent().getStringExtra("search");
        if (search != null) {
            markMatches(search);
        }
        return true;
    }

    private void updateLockView() {
        lockView.setText(password.equals("") ? R.string.note_screen_lock : R.string.note_screen_unlock);
    }

    /**
     * Marks every match of the query in the text, ignoring case; the marks of an earlier search
     * are removed first, and an empty query leaves none.
     */
    private void markMatches(String query) {
        Editable text = contentEdit.getText();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            text.removeSpan(span);
        }
        if (query.equals(""))
            return;
        int color = ContextCompat.getColor(this, R.color.note_screen_search_mark);
        String content = text.toString();
        int i = 0;
        while (i + query.length() <= content.length()) {
            if (content.regionMatches(true, i, query, 0, query.length())) {
                text.setSpan(new BackgroundColorSpan(color), i, i + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += query.length();
            } else {
                i++;
            }
        }
    }

    private boolean hasChanges() {
        return !titleEdit.getText().toString().equals(savedTitle) || !contentEdit.getText().toString().equals(savedContent);
    }

    /**
     * A new note is inserted and keeps its id from then on; an existing one is updated. Either
     * way the store stamps the date.
     */
    private void saveNote() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (noteId == 0) {
            noteId = database.insertNote(title, content, 0, categoryId, false);
        } else {
            database.updateNote(noteId, title, content);
        }
        savedTitle = title;
        savedContent = content;
    }

    /**
     * Lock needs an id, so a new note is stored before it.
     */
    private void saveIfNew() {
        if (noteId == 0) {
            saveNote();
        }
    }

    private void closeScreen() {
        finish();
    }

    /**
     * Unsaved changes are put to DialogChangedNoteActivity; without any the screen just closes.
     */
    private void goBack() {
        if (hasChanges()) {
            startActivityForResult(new Intent(this, DialogChangedNoteActivity.class), REQUEST_CHANGED_NOTE);
        } else {
            closeScreen();
        }
    }

    public void btnClick(View view) {
        if (!clickGuard.isAllowed())
            return;

        Intent intent;
        int id = view.getId();
        if (id == R.id.btnBack) {
            goBack();
        } else if (id == R.id.btnSave) {
            if (hasChanges()) {
                saveNote();
            }
            closeScreen();
        } else if (id == R.id.btnSearch) {
            startActivityForResult(new Intent(this, NoteSearchActivity.class), REQUEST_NOTE_SEARCH);
        } else if (id == R.id.btnLock) {
            saveIfNew();
            if (password.equals("")) {
                intent = new Intent(this, RegisterPasswordActivity.class);
                intent.putExtra("noteId", noteId);
                startActivityForResult(intent, REQUEST_REGISTER_PASSWORD);
            } else {
                startActivityForResult(new Intent(this, RemovePasswordActivity.class), REQUEST_REMOVE_PASSWORD);
            }
        } else if (id == R.id.btnCategory) {
            intent = new Intent(this, SelectCategoryActivity.class);
            intent.putExtra("categoryId", categoryId);
            startActivityForResult(intent, REQUEST_SELECT_CATEGORY);
        } else if (id == R.id.btnDelete) {
            intent = new Intent(this, DeleteNoteActivity.class);
            intent.putExtra("noteId", noteId);
            startActivityForResult(intent, REQUEST_DELETE_NOTE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == REQUEST_NOTE_SEARCH) {
            markMatches(data.getStringExtra("noteSearch"));
        } else if (requestCode == REQUEST_REGISTER_PASSWORD) {
            // RegisterPasswordActivity has stored the password already.
            password = data.getStringExtra("password");
            updateLockView();
        } else if (requestCode == REQUEST_REMOVE_PASSWORD) {
            database.setPassword(noteId, "");
            password = "";
            updateLockView();
        } else if (requestCode == REQUEST_SELECT_CATEGORY) {
            categoryId = data.getIntExtra("categoryId", 0);
            // A new note keeps the category for its first save.
            if (noteId != 0)
                database.setCategory(noteId, categoryId);
        } else if (requestCode == REQUEST_DELETE_NOTE) {
            if ("delete".equals(data.getStringExtra("type"))) {
                // A new note was never stored, so there is nothing to move.
                if (noteId != 0)
                    database.moveToTrash(noteId);
                closeScreen();
            }
        } else if (requestCode == REQUEST_CHANGED_NOTE) {
            String type = data.getStringExtra("type");
            if ("save".equals(type)) {
                saveNote();
                closeScreen();
            } else if ("close".equals(type)) {
                closeScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        applyTheme();
        initViews();
        if (!loadNote()) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
    }
}
