package notepad.note.notas.notes.notizen.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.category.CategoryActivity;
import notepad.note.notas.notes.notizen.checklist.AddChecklistActivity;
import notepad.note.notas.notes.notizen.checklist.ChecklistActivity;
import notepad.note.notas.notes.notizen.checklist.ConfirmPasswordChecklistActivity;
import notepad.note.notas.notes.notizen.main.search.SearchActivity;
import notepad.note.notas.notes.notizen.note.password.ConfirmPasswordActivity;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;
import notepad.note.notas.notes.notizen.note.view.NoteActivity;

import util.ClickGuard;
import util.StatusBarHelper;
import util.ViewUtil;

import base.BaseActivity;

/**
 * Launcher screen: the notes not in the trash, all of them or those of one category. The list is
 * read again on every resume, so changes made in the screens it opens show on return.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_SELECT_NOTE = 1;
    private static final int REQUEST_DELETE_NOTE = 2;
    private static final int REQUEST_CATEGORY = 3;

    /**
     * 0 is the staggered two-column arrangement that NoteAdapter and SearchActivity read.
     */
    public static int layoutType = 0;
    public static int screenWidthDp;
    public static boolean isTrashMode = false;

    private NoteRepository database;
    private NoteAdapter noteAdapter;
    private ClickGuard clickGuard;
    // The shown folder: all notes, or the notes of categoryId (0 = no category).
    private boolean isAllNotes = true;
    private int categoryId = 0;
    // The note whose long press opened DeleteNoteActivity.
    private int selectedNoteId;

    private void applyTheme() {
        StatusBarHelper.prepareWindow(this);
        setContentView(R.layout.activity_main);
        StatusBarHelper.setStatusBarColor(this, "#000000");
        ViewUtil.fitSystemWindows(findViewById(R.id.rootView));
    }

    /**
     * The adapter reads screenWidthDp when it is made, so the width is taken first.
     */
    private void initViews() {
        screenWidthDp = getResources().getConfiguration().screenWidthDp;
        database = new NoteRepository(this);
        clickGuard = new ClickGuard();

        noteAdapter = new NoteAdapter(this);
        // One view type for every row: the note card, whose tap opens the note or the checklist.
        noteAdapter.setViewType(1);
        noteAdapter.setListener(new NoteAdapter.NoteActionListener() {
            @Override
            public void onNoteClick(int id, String reminder, boolean locked) {
                openNote(id, locked);
            }

            @Override
            public void onNoteLongClick(int id) {
                if (!clickGuard.isAllowed())
                    return;
                selectedNoteId = id;
                Intent intent = new Intent(MainActivity.this, DeleteNoteActivity.class);
                intent.putExtra("noteId", id);
                startActivityForResult(intent, REQUEST_DELETE_NOTE);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(noteAdapter);
    }

    /**
     * A locked note or checklist goes through its password screen first.
     */
    private void openNote(int id, boolean locked) {
        Intent intent;
        if (database.isChecklist(id)) {
            intent = new Intent(this, locked ? ConfirmPasswordChecklistActivity.class : ChecklistActivity.class);
        } else {
            intent = new Intent(this, locked ? ConfirmPasswordActivity.class : NoteActivity.class);
        }
        intent.putExtra("noteId", id);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_center, 0);
    }

    /**
     * setNotes empties the list it already holds, so it is always given a new one.
     */
    private void loadNotes() {
        if (isAllNotes) {
            noteAdapter.setNotes(database.getNotes());
        } else {
            noteAdapter.setNotes(database.getNotesByCategory(categoryId));
        }
        noteAdapter.notifyDataSetChanged();
    }

    public void btnClick(View view) {
        if (!clickGuard.isAllowed())
            return;

        if (view.getId() == R.id.btnAddNote) {
            startActivityForResult(new Intent(this, SelectNoteActivity.class), REQUEST_SELECT_NOTE);
        } else if (view.getId() == R.id.btnCategories) {
            startActivityForResult(new Intent(this, CategoryActivity.class), REQUEST_CATEGORY);
            overridePendingTransition(R.anim.slide_up_anim, 0);
        } else if (view.getId() == R.id.btnSearch) {
            startActivity(new Intent(this, SearchActivity.class));
            overridePendingTransition(R.anim.left_to_center, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen asked here returns its choice with RESULT_OK; the list reloads in onResume.
        if (resultCode != RESULT_OK || data == null)
            return;

        if (requestCode == REQUEST_SELECT_NOTE) {
            String type = data.getStringExtra("type");
            Intent intent;
            if ("note".equals(type)) {
                intent = new Intent(this, NoteActivity.class);
            } else if ("checklist".equals(type)) {
                intent = new Intent(this, AddChecklistActivity.class);
            } else {
                return;
            }
            // A new note or checklist goes into the shown category.
            intent.putExtra("categoryId", isAllNotes ? 0 : categoryId);
            startActivity(intent);
        } else if (requestCode == REQUEST_DELETE_NOTE) {
            if ("delete".equals(data.getStringExtra("type"))) {
                database.moveToTrash(selectedNoteId);
            }
        } else if (requestCode == REQUEST_CATEGORY) {
            isAllNotes = data.getBooleanExtra("isAllNotes", true);
            categoryId = data.getIntExtra("categoryId", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the list.
        applyTheme();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNotes();
    }
}
