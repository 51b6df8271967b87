/*
 * Robolectric tests that drive TrashActivity against the same NoteRepository and ChecklistDatabase
 * the app uses, checking how trashed notes are listed, restored, deleted one at a time and emptied
 * all at once. Each test first builds its data with trashed(), then calls open(), so the activity
 * reads that data during setup. The list() and row() helpers reach the bound rows. The answer()
 * helper presses a button in the DeleteNoteActivity a tap started. Tests that empty the trash also
 * hand that activity's result back to TrashActivity.
 */
package notepad.note.notas.notes.notizen.setting.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.ChecklistDatabase;
import database.NoteRepository;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {
    private final NoteRepository notes = new NoteRepository(RuntimeEnvironment.getApplication());
    private final ChecklistDatabase items = new ChecklistDatabase(RuntimeEnvironment.getApplication());
    /**
     * Kept between open() and the assertions so a test can pause and resume the same activity,
     * making it reload after DeleteNoteActivity finishes.
     */
    private ActivityController<TrashActivity> controller;

    /**
     * Inserts a note with body "text", adds itemCount checklist items under its id, then trashes
     * it. The items are added before the move, so tests can check they stay tied to the note while
     * it is in the trash.
     */
    private int trashed(String title, boolean checklist, int itemCount) {
        int id = notes.insertNote(title, "text", 0, 0, checklist);
        for (int i = 0; i < itemCount; i++) items.addCheckbox(id, "item " + i);
        notes.moveToTrash(id);
        return id;
    }

    private TrashActivity open() {
        controller = Robolectric.buildActivity(TrashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrashActivity.class)).setup();
        return controller.get();
    }

    private static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.notes);
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(Activity a, int i) {
        // findViewHolderForAdapterPosition gives null for a position with no bound row, so asking
        // for a row that isn't there fails here with a NullPointerException.
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Confirms (deleteTextView) or cancels the DeleteNoteActivity the intent starts; gives its result. */
    private static Activity answer(Intent started, int button) {
        // setup() takes DeleteNoteActivity through create, start and resume. Idling the main
        // looper after the click runs any work the click posted before the caller checks the
        // database.
        Activity delete = Robolectric.buildActivity(DeleteNoteActivity.class, started).setup().get();
        delete.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return delete;
    }

    @Test
    public void listsTrashedNotesWithItemCountAndDate() {
        // "Kept" is never trashed, so the trash lists 2 notes, not 3.
        notes.insertNote("Kept", "", 0, 0, false);
        trashed("Plain", false, 0);
        trashed("Groceries", true, 2);
        TrashActivity trash = open();

        assertEquals(2, list(trash).getAdapter().getItemCount());
        // The newer note comes first. A checklist title carries its item count in brackets, so 2
        // items give "Groceries (2)", while the plain note shows its title alone.
        assertEquals("Groceries (2)", ((TextView) row(trash, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Plain", ((TextView) row(trash, 1).findViewById(R.id.title)).getText().toString());
        // The expected date uses the clock and the "yyyy.MM.dd" pattern, so a note trashed today
        // shows, for example, "2024.05.01".
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
        assertEquals(today, ((TextView) row(trash, 1).findViewById(R.id.txt_date)).getText().toString());
    }

    @Test
    public void restoreTakesNoteBackToMainList() {
        int id = trashed("Back again", false, 0);
        TrashActivity trash = open();
        // Tapping btn_remove restores the note. Both the adapter and the repository must drop it
        // at once, with no reload.
        row(trash, 0).findViewById(R.id.btn_remove).performClick();

        assertEquals(0, list(trash).getAdapter().getItemCount());
        assertEquals(0, notes.getTrashedNotes().size());
        // A freshly built MainActivity must list exactly the one restored note.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView mainList = main.findViewById(R.id.recyclerView);
        assertEquals(1, mainList.getAdapter().getItemCount());
        assertEquals(id, notes.getNotes().get(0).getId());
    }

    @Test
    public void rowDeleteRemovesNoteAndItsItemsForGood() {
        int keep = trashed("Other", false, 0);
        int id = trashed("List", true, 3);
        TrashActivity trash = open();
        row(trash, 0).findViewById(R.id.btn_delete).performClick();

        // The row's delete is started with startActivity, not for a result. It passes the note id
        // and isNoteInTrash=true.
        Intent started = shadowOf(trash).getNextStartedActivity();
        assertEquals(DeleteNoteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("noteId", 0));
        assertTrue(started.getBooleanExtra("isNoteInTrash", false));
        assertTrue(answer(started, R.id.deleteTextView).isFinishing());
        // DeleteNoteActivity does the deletion itself. The pause and resume make the trash list
        // reload, so its count falls from 2 to 1.
        controller.pause().resume();

        assertNull(notes.getNote(id));
        assertEquals(0, items.getCheckboxCount(id));
        assertEquals(1, list(trash).getAdapter().getItemCount());
        assertNotNull(notes.getNote(keep));
    }

    @Test
    public void deleteAllRemovesEveryTrashedNoteOnlyWhenConfirmed() {
        int kept = notes.insertNote("Kept", "", 0, 0, true);
        items.addCheckbox(kept, "stays");
        int list = trashed("List", true, 2);
        trashed("Plain", false, 0);
        TrashActivity trash = open();

        View deleteAll = trash.findViewById(R.id.btn_delete_all);
        deleteAll.performClick();
        Intent started = shadowOf(trash).getNextStartedActivityForResult().intent;
        // Robolectric does not pass results back between activities. The test hands the cancelled
        // result over itself, and both trashed notes must survive it.
        Activity cancelled = answer(started, R.id.cancel);
        shadowOf(trash).receiveResult(started, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        assertEquals(2, notes.getTrashedNotes().size());

        deleteAll.performClick();
        started = shadowOf(trash).getNextStartedActivityForResult().intent;
        Activity confirmed = answer(started, R.id.deleteTextView);
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).getResultCode());
        // Only after a RESULT_OK is passed back are both trashed notes and their items removed.
        // The untrashed note "Kept" and its one item stay.
        shadowOf(trash).receiveResult(started, Activity.RESULT_OK, shadowOf(confirmed).getResultIntent());

        assertEquals(0, notes.getTrashedNotes().size());
        assertEquals(0, list(trash).getAdapter().getItemCount());
        assertEquals(0, items.getCheckboxCount(list));
        assertEquals(1, notes.getNotes().size());
        assertEquals(1, items.getCheckboxCount(kept));
    }

    @Test
    public void restoredNoteSurvivesEmptyingTheTrash() {
        int restored = trashed("Restored list", true, 2);
        int deleted = trashed("Deleted", false, 0);
        TrashActivity trash = open();
        // Newest first: "Deleted" is row 0, the list row 1.
        row(trash, 1).findViewById(R.id.btn_remove).performClick();

        // Emptying the trash after a restore must not reach the restored note or its 2 items.
        trash.findViewById(R.id.btn_delete_all).performClick();
        Intent started = shadowOf(trash).getNextStartedActivityForResult().intent;
        Activity confirmed = answer(started, R.id.deleteTextView);
        shadowOf(trash).receiveResult(started, Activity.RESULT_OK, shadowOf(confirmed).getResultIntent());

        assertNull(notes.getNote(deleted));
        assertEquals(restored, notes.getNotes().get(0).getId());
        assertEquals(2, items.getCheckboxCount(restored));
    }
}
