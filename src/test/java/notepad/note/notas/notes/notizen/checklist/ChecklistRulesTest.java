/*
 * Robolectric tests for two checklist rules. Items keep the order the adapter gives them through
 * moves and dismissals, and newly added items go last. Deleting a trashed checklist from the trash
 * screen removes that note and its items, while another checklist's items stay. The checklist()
 * and texts() helpers write and read through NoteRepository and ChecklistDatabase on one
 * application context, and the screen helpers row, start and tap come from ChecklistJobsTest.
 */
package notepad.note.notas.notes.notizen.checklist;

import static notepad.note.notas.notes.notizen.checklist.ChecklistJobsTest.row;
import static notepad.note.notas.notes.notizen.checklist.ChecklistJobsTest.start;
import static notepad.note.notas.notes.notizen.checklist.ChecklistJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import database.ChecklistDatabase;
import database.NoteRepository;
import model.CheckboxItem;
import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;
import notepad.note.notas.notes.notizen.setting.trash.TrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChecklistRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NoteRepository notes = new NoteRepository(ctx);
    private final ChecklistDatabase items = new ChecklistDatabase(ctx);

    /**
     * Inserts a note with the last insertNote argument true, adds one item per text in the given
     * order and returns the note id.
     */
    private int checklist(String... texts) {
        int id = notes.insertNote("L", "", 0, 0, true);
        for (String s : texts) items.addCheckbox(id, s);
        return id;
    }

    /**
     * Lists item texts in the order getCheckboxes returns them, so the equality checks below test
     * stored order, not just membership.
     */
    private List<String> texts(int noteId) {
        List<String> l = new ArrayList<>();
        for (CheckboxItem i : items.getCheckboxes(noteId)) l.add(i.getText());
        return l;
    }

    @Test
    public void orderIsKeptAfterMovesAndNewItemsGoLast() {
        int id = checklist("A", "B", "C", "D");
        // A second checklist that no move, dismiss or delete targets; the last assertion shows its
        // items are untouched.
        int other = checklist("X", "Y");
        ChecklistAdapter adapter = new ChecklistAdapter(ctx, id);
        // Trace from A,B,C,D: move 0→1 gives B,A,C,D; move 1→2 gives B,C,A,D; move 3→2 gives
        // B,C,D,A.
        adapter.onItemMove(0, 1);
        adapter.onItemMove(1, 2);
        adapter.onItemMove(3, 2);
        assertEquals(List.of("B", "C", "D", "A"), texts(id));
        // Dismissing position 1 removes C, leaving B,D,A, and the later addCheckbox appends E
        // after them.
        adapter.onItemDismiss(1);
        items.addCheckbox(id, "E");
        assertEquals(List.of("B", "D", "A", "E"), texts(id));
        assertEquals(List.of("X", "Y"), texts(other));
    }

    @Test
    public void deletingAChecklistInTheTrashDeletesItsItemsOnly() {
        int id = checklist("A", "B");
        int other = checklist("X");
        notes.moveToTrash(id);
        notes.moveToTrash(other);
        TrashActivity trash = start(TrashActivity.class, new Intent(ctx, TrashActivity.class));
        RecyclerView rv = trash.findViewById(R.id.notes);
        // The test does not fix the trash order, so the row for id is picked from whichever
        // trashed note comes first.
        int pos = notes.getTrashedNotes().get(0).getId() == id ? 0 : 1;
        // The row's delete button opens DeleteNoteActivity, and tapping its delete text confirms
        // the permanent delete.
        DeleteNoteActivity d = tap(trash, row(rv, pos).findViewById(R.id.btn_delete), DeleteNoteActivity.class);
        tap(d.findViewById(R.id.deleteTextView));
        assertNull(notes.getNote(id));
        assertEquals(0, items.getCheckboxCount(id));
        assertEquals(List.of("X"), texts(other));
    }
}
