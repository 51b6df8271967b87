/*
 * Screen that lists trashed notes in a RecyclerView through TrashAdapter. onResume reloads the
 * list from NoteRepository.getTrashedNotes each time, which also picks up changes made in
 * DeleteNoteActivity. Tapping a row's delete button opens DeleteNoteActivity for that note. The
 * delete-all button opens it under request code 1. When that activity returns RESULT_OK, every
 * listed note and its checklist data are deleted and the list reloads.
 */
package notepad.note.notas.notes.notizen.setting.trash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.ChecklistDatabase;
import database.NoteRepository;

import model.Note;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;

import util.StatusBarHelper;
import util.ThemeConfig;
import util.ViewUtil;

import base.BaseActivity;

public class TrashActivity extends BaseActivity {

    private TrashAdapter adapter;
    /**
     * Checklist store used only by emptyTrash, to drop checklist rows before their note is
     * deleted.
     */
    private ChecklistDatabase fileStore;
    private NoteRepository noteRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first because it calls setContentView; without it, findViewById below would
        // find no views.
        applyLayout();

        RecyclerView recyclerView = findViewById(R.id.notes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noteRepository = new NoteRepository(this);
        fileStore = new ChecklistDatabase(this);
        adapter = new TrashAdapter(this);
        recyclerView.setAdapter(adapter);

        // Opens DeleteNoteActivity with isNoteInTrash set to true and the note's id. It is started
        // without a request code, so its outcome reaches this screen only through the reload in
        // onResume.
        adapter.setOnItemClickListener(new TrashAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int noteId) {
                Intent intent = new Intent(TrashActivity.this, DeleteNoteActivity.class);
                intent.putExtra("isNoteInTrash", true);
                intent.putExtra("noteId", noteId);
                startActivity(intent);
                overridePendingTransition(R.anim.scale_up, 0);
            }
        });
    }

    /**
     * Picks one of four layouts and a status bar color from the active theme index. Light themes
     * also set the navigation bar color.
     */
    private void applyLayout() {

        StatusBarHelper.prepareWindow(this);

        if (ThemeConfig.isLightTheme) {
            switch (ThemeConfig.lightThemeIndex) {
                case 0: setContentView(R.layout.activity_trash_material0);
                    StatusBarHelper.setStatusBarColor(this, R.color.Grey94); break;
                case 1: setContentView(R.layout.activity_trash_material1);
                    StatusBarHelper.setStatusBarColor(this, R.color.ivory); break;
                case 2: setContentView(R.layout.activity_trash_material2);
                    StatusBarHelper.setStatusBarColor(this, R.color.BlancaColorStatusBar); break;
                case 3: setContentView(R.layout.activity_trash_material3);
                    StatusBarHelper.setStatusBarColor(this, R.color.Grey87); break;
            }
            StatusBarHelper.setNavigationBarColor(this, R.color.customgrey_ripple);

        } else {
            switch (ThemeConfig.darkThemeIndex) {
                case 0: setContentView(R.layout.activity_trash_legacy0);
                    StatusBarHelper.setStatusBarColor(this, "#262626"); break;
                case 1: setContentView(R.layout.activity_trash_legacy1);
                    StatusBarHelper.setStatusBarColor(this, "#373737"); break;
                case 2: setContentView(R.layout.activity_trash_legacy2);
                    StatusBarHelper.setStatusBarColor(this, "#2d2d2d"); break;
                case 3: setContentView(R.layout.activity_trash_legacy3);
                    StatusBarHelper.setStatusBarColor(this, "#262626"); break;
            }
        }
        ViewUtil.fitSystemWindows(findViewById(R.id.layout_content));
    }

    public void btnClick(View view) {
        // Delete-all opens DeleteNoteActivity with no extras, unlike the per-note case. Request
        // code 1 ties the result to emptyTrash in onActivityResult.
        if (view.getId() == R.id.btn_delete_all) {
            // delete all
            startActivityForResult(new Intent(this, DeleteNoteActivity.class), 1);
            overridePendingTransition(R.anim.scale_up, 0);


        }

        else if (view.getId() == R.id.btn_back) {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK leaves the trash untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1){
                emptyTrash();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadNotes();
    }

    private void reloadNotes() {
        // setNotes swaps the adapter's list, and notifyDataSetChanged then rebinds every row.
        adapter.setNotes(noteRepository.getTrashedNotes());
        adapter.notifyDataSetChanged();
    }

    /**
     * Works on the notes the adapter currently holds, not on a fresh query. For each note,
     * checklist rows are deleted first when hasChecklist() is true, then the note itself. The
     * final reload shows whatever the repository still holds.
     */
    private void emptyTrash() {
        for (Note note : adapter.getNotes()) {
            // Delete checklist
            if (note.hasChecklist()) {
                fileStore.deleteByNoteId(note.getId());
            }
            // Delete note from db
            noteRepository.deleteNote(note.getId());
        }
        reloadNotes();
    }

}
