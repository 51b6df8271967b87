/*
 * Checks category counting and swipe deletion directly against the repositories and the adapter,
 * without going through the UI flow. Counts leave out trashed notes. Deleting a category resets
 * every note in it to 0, whether the note is live or trashed, and leaves other categories' notes
 * alone.
 */
package notepad.note.notas.notes.notizen.category;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import database.CategoryDatabase;
import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import touch.ItemTouchAdapter;

@RunWith(RobolectricTestRunner.class)
public class CategoryRulesTest {
    private final CategoryDatabase categories = new CategoryDatabase(RuntimeEnvironment.getApplication());
    private final NoteRepository notes = new NoteRepository(RuntimeEnvironment.getApplication());

    @Test
    public void countsPerCategoryLeaveOutTrashAndFollowMoves() {
        categories.addCategory("Work");
        categories.addCategory("Home");
        // Ids are taken in insertion order from getCategories.
        int work = categories.getCategories().get(0).getId(), home = categories.getCategories().get(1).getId();
        int a = notes.insertNote("a", "", 0, work, false);
        notes.insertNote("b", "", 0, work, true);
        notes.moveToTrash(notes.insertNote("c", "", 0, work, false));
        notes.insertNote("d", "", 0, 0, false);
        // Work's count is 2: "a" and the checklist "b". The trashed "c" is left out.
        assertEquals(2, notes.countNotesInCategory(work));
        assertEquals(1, notes.countNotesInCategory(0));
        // Three notes are counted, "a", "b" and "d", with "c" excluded as trashed.
        assertEquals(3, notes.countAllNotes());
        // Moving "a" to Home updates both counts at once.
        notes.setCategory(a, home);
        assertEquals(1, notes.countNotesInCategory(work));
        assertEquals(1, notes.countNotesInCategory(home));
    }

    @Test
    public void swipedCategoryIsDeletedAndItsNotesLoseIt() {
        categories.addCategory("Work");
        categories.addCategory("Home");
        int work = categories.getCategories().get(0).getId(), home = categories.getCategories().get(1).getId();
        int kept = notes.insertNote("a", "", 0, work, false);
        int trashed = notes.insertNote("b", "", 0, work, false);
        notes.moveToTrash(trashed);
        int other = notes.insertNote("c", "", 0, home, false);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCategory);
        ((ItemTouchAdapter) list.getAdapter()).onItemDismiss(0);
        assertEquals(1, categories.getCategories().size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, notes.getNote(kept).getCategoryId());
        assertEquals(0, notes.getNote(trashed).getCategoryId());
        assertEquals(home, notes.getNote(other).getCategoryId());
        // Only "kept" counts as uncategorized, because the trashed note now also has category 0
        // but is excluded.
        assertEquals(1, notes.countNotesInCategory(0));
        categories.addCategory("New");
        // A category added after the deletion is placed after the remaining Home, at index 1.
        assertEquals("New", categories.getCategories().get(1).getName());
    }
}
