/*
 * Smoke test: with one stored note, MainActivity is brought up through setup() and its notes list
 * must hold exactly that one item.
 */
package notepad.note.notas.notes.notizen.main;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import database.NoteRepository;

import notepad.note.notas.notes.notizen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndShowsTheNotesList() {
        // The note is written before the activity is built, so it is already stored when the list
        // is first loaded.
        new NoteRepository(RuntimeEnvironment.getApplication()).insertNote("Groceries", "milk", 0, 0, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
