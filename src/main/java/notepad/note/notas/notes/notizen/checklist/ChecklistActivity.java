/*
 * Opens only for a note that exists, then builds the views, reads the note and wires the
 * listeners, in that order. Each button starts a child screen for a result under its own request
 * code. onActivityResult acts only on RESULT_OK: it reloads the items, stores the returned
 * password, category or trash state, and reads the note again. A change to the items also dates
 * the note now through markModified, which puts it first in NoteRepository's newest-first lists.
 */
package notepad.note.notas.notes.notizen.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import base.BaseActivity;

import database.ChecklistDatabase;
import database.NoteRepository;

import model.CheckboxItem;
import model.Note;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.category.selectCategory.SelectCategoryActivity;
import notepad.note.notas.notes.notizen.note.password.RegisterPasswordActivity;
import notepad.note.notas.notes.notizen.note.password.RemovePasswordActivity;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;
import notepad.note.notas.notes.notizen.util.recyclerView.SnappingLinearLayoutManager;

import touch.SimpleItemTouchCallback;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ViewUtil;

/**
 * Shows one checklist note, given by the "noteId" extra: its title and its items. Items are
 * ticked, edited, swiped away and dragged through ChecklistAdapter; the buttons open the screens
 * that add an item, clear or delete ticked items, rename, lock or unlock, file the note in a
 * category and move it to the trash.
 */
public class ChecklistActivity extends BaseActivity {
    /**
     * Request codes tell onActivityResult which child screen returned, so each must differ from
     * the others.
     */
    private static final int REQUEST_ADD_CHECKBOX = 1;
    private static final int REQUEST_EDIT_CHECKBOX = 2;
    private static final int REQUEST_CHECKBOX_OPTION = 3;
    private static final int REQUEST_EDIT_TITLE = 4;
    private static final int REQUEST_REGISTER_PASSWORD = 5;
    private static final int REQUEST_REMOVE_PASSWORD = 6;
    private static final int REQUEST_SELECT_CATEGORY = 7;
    private static final int REQUEST_DELETE_NOTE = 8;

    private NoteRepository noteRepository;
    private ChecklistDatabase checklistDatabase;
    private ChecklistAdapter adapter;
    private ClickGuard clickGuard;
    private TextView titleView;
    private TextView lockView;
    /**
     * The note as loadNote last read it; the lock and category buttons read it, so it is read
     * again after each returned change.
     */
    private Note note;
    private int noteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyTheme sets the content view, so it must run before the findViewById calls in
        // initViews.
        applyTheme();

        // A missing id or an unknown note closes the screen at once, with no transition.
        noteId = getIntent().getIntExtra("noteId", 0);
        noteRepository = new NoteRepository(this);
        if (noteId == 0 || noteRepository.getNote(noteId) == null) {
            finish();
            overridePendingTransition(0, 0);
            // Returning here stops the setup, so btnClick never runs with note still null.
            return;
        }

        initViews();
        loadNote();
        setListeners();
    }

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        setContentView(R.layout.activity_checklist);
        StatusBarHelper.setStatusBarColor(this, "#000000");
        ViewUtil.fitSystemWindows(findViewById(R.id.rootView));
    }

    private void initViews() {
        checklistDatabase = new ChecklistDatabase(this);
        clickGuard = new ClickGuard();
        titleView = findViewById(R.id.checklistTitle);
        lockView = findViewById(R.id.btnLock);

        adapter = new ChecklistAdapter(this, noteId);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The manager's constructor is protected, so an empty subclass is made here.
        recyclerView.setLayoutManager(new SnappingLinearLayoutManager() {
        });
        recyclerView.setAdapter(adapter);

        // Swipe deletes an item, drag reorders the items.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Reads the note again, so the title and the lock button follow the last change.
     */
    private void loadNote() {
        note = noteRepository.getNote(noteId);
        // Guards against a note deleted since onCreate; the views then keep their last text.
        if (note == null) return;
        titleView.setText(note.getTitle());
        // The button offers the opposite of the current state: unlock for a note with a password,
        // lock for one without.
        lockView.setText(note.isLocked() ? R.string.checklist_screen_unlock : R.string.checklist_screen_lock);
    }

    private void setListeners() {
        // The adapter calls its listener without a null check, so it is set before any tap.
        adapter.setListener(new ChecklistAdapter.ItemListener() {
            @Override
            public void onItemSelected(int id) {
                Intent intent = new Intent(ChecklistActivity.this, EditCheckboxActivity.class);
                intent.putExtra("checkboxId", id);
                startActivityForResult(intent, REQUEST_EDIT_CHECKBOX);
            }

            @Override
            public void onListChanged() {
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });
    }

    /**
     * The one exit used by the back button, the system back action and a note moved to the trash.
     */
    private void closeActivity() {
        finish();
    }

    public void btnClick(View view) {
        // A tap the guard refuses is ignored before any screen is started.
        if (!clickGuard.isAllowed()) return;

        Intent intent;
        int id = view.getId();
        if (id == R.id.btnBack) {
            closeActivity();
        } else if (id == R.id.btnAdd) {
            intent = new Intent(this, AddCheckboxActivity.class);
            intent.putExtra("noteId", noteId);
            startActivityForResult(intent, REQUEST_ADD_CHECKBOX);
        } else if (id == R.id.btnOption) {
            intent = new Intent(this, CheckboxOptionActivity.class);
            intent.putExtra("noteId", noteId);
            startActivityForResult(intent, REQUEST_CHECKBOX_OPTION);
        } else if (id == R.id.checklistTitle) {
            intent = new Intent(this, EditChecklistTitleActivity.class);
            intent.putExtra("noteId", noteId);
            startActivityForResult(intent, REQUEST_EDIT_TITLE);
        } else if (id == R.id.btnLock) {
            // A locked note is unlocked through RemovePasswordActivity, an open one locked through
            // RegisterPasswordActivity.
            if (note.isLocked()) {
                intent = new Intent(this, RemovePasswordActivity.class);
                // No note id is passed; the password is cleared in onActivityResult when this
                // screen returns RESULT_OK.
                startActivityForResult(intent, REQUEST_REMOVE_PASSWORD);
            } else {
                intent = new Intent(this, RegisterPasswordActivity.class);
                intent.putExtra("noteId", noteId);
                startActivityForResult(intent, REQUEST_REGISTER_PASSWORD);
            }
        } else if (id == R.id.btnCategory) {
            intent = new Intent(this, SelectCategoryActivity.class);
            // The current category goes along, and the chosen one comes back as the categoryId
            // extra.
            intent.putExtra("categoryId", note.getCategoryId());
            startActivityForResult(intent, REQUEST_SELECT_CATEGORY);
        } else if (id == R.id.btnDelete) {
            intent = new Intent(this, DeleteNoteActivity.class);
            intent.putExtra("noteId", noteId);
            // The note goes to the trash only when this screen returns the type "delete".
            startActivityForResult(intent, REQUEST_DELETE_NOTE);
        }
    }

    /**
     * Removes the ticked items ("delete") or clears every tick ("unCheck").
     */
    private void applyOption(String type) {
        ArrayList<CheckboxItem> items = checklistDatabase.getCheckboxes(noteId);
        for (int i = 0; i < items.size(); i++) {
            CheckboxItem item = items.get(i);
            // Example: items A ticked, B not, C ticked; "delete" removes A and C and keeps B,
            // while "unCheck" leaves all three unticked.
            if ("delete".equals(type)) {
                if (item.isChecked()) {
                    checklistDatabase.deleteCheckbox(item.getId());
                }
            } else if ("unCheck".equals(type)) {
                checklistDatabase.setChecked(item.getId(), false);
            }
        }
        // An unknown or null type changes no item, but the list is still reloaded and the note
        // dated now.
        adapter.reloadItems();
        noteRepository.markModified(noteId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing, and then data is never read.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_ADD_CHECKBOX:
            // Both cases fall through to the same steps: the list is read again from the database
            // and the note dated now.
            case REQUEST_EDIT_CHECKBOX:
                adapter.reloadItems();
                noteRepository.markModified(noteId);
                break;

            case REQUEST_CHECKBOX_OPTION:
                if (data != null) {
                    // A missing type extra gives null, which applyOption treats as neither option.
                    applyOption(data.getStringExtra("type"));
                }
                break;

            case REQUEST_EDIT_TITLE:
                // Only the title needs reading again; the items are unchanged.
                loadNote();
                break;

            case REQUEST_REGISTER_PASSWORD:
                // RegisterPasswordActivity stores the password itself.
                loadNote();
                break;

            case REQUEST_REMOVE_PASSWORD:
                // The password is cleared only here, after RemovePasswordActivity returns
                // RESULT_OK; an empty password means the note is unlocked.
                noteRepository.setPassword(noteId, "");
                loadNote();
                break;

            case REQUEST_SELECT_CATEGORY:
                if (data != null) {
                    // A result without a categoryId extra stores 0, which means no category.
                    noteRepository.setCategory(noteId, data.getIntExtra("categoryId", 0));
                }
                // The note is read again even without data, so the category button passes the
                // stored category on the next tap.
                loadNote();
                break;

            case REQUEST_DELETE_NOTE:
                // Any other type, or no data, leaves the note and the screen as they are.
                if (data != null && "delete".equals(data.getStringExtra("type"))) {
                    noteRepository.moveToTrash(noteId);
                    // The note stays in the database with its in_trash flag set; its checklist
                    // items are not touched here.
                    closeActivity();
                }
                break;
        }
    }
}
