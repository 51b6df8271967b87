/*
 * Robolectric tests for SearchActivity, opened from MainActivity's search button. Typing lists
 * untrashed notes whose title or content matches regardless of case. The matched part of a title
 * is marked with a BackgroundColorSpan, which is applied later on worker threads. Tapping a result
 * opens the note, checklist or password screen. openSearch() keeps the controller so that a test
 * can pause and resume the screen to rerun the search, and row() lays the list out so its view
 * holders exist.
 */
package notepad.note.notas.notes.notizen.main.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.NoteRepository;

import java.time.Duration;
import java.util.Set;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.checklist.ChecklistActivity;
import notepad.note.notas.notes.notizen.checklist.ConfirmPasswordChecklistActivity;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.note.password.ConfirmPasswordActivity;
import notepad.note.notas.notes.notizen.note.view.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final NoteRepository notes = new NoteRepository(RuntimeEnvironment.getApplication());
    private ActivityController<SearchActivity> controller;

    /** Opens SearchActivity from MainActivity's search button. */
    private SearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSearch).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(SearchActivity.class, started).setup();
        return controller.get();
    }

    /**
     * Lays the list out at 1080×1920 pixels so view holders exist for the visible positions.
     */
    private static View row(SearchActivity search, int i) {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(SearchActivity search) {
        return ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void typingListsMatchesMarkedAndEmptyOrTapHides() throws Exception {
        notes.insertNote("Weekly Shopping", "milk", 0, 0, false);
        notes.insertNote("Work", "call BOB at ten", 0, 0, false);
        notes.insertNote("Other", "nothing", 0, 0, false);
        SearchActivity search = openSearch();
        EditText field = search.findViewById(R.id.searchEditText);
        View results = search.findViewById(R.id.resultsContainer);
        assertEquals(View.INVISIBLE, results.getVisibility());

        // "bob" matches "BOB" in a note's content, so the search ignores case and looks beyond
        // titles.
        field.setText("bob");
        assertEquals(1, count(search));
        assertEquals(View.VISIBLE, results.getVisibility());

        field.setText("SHOP");
        assertEquals(1, count(search));
        TextView title = row(search, 0).findViewById(R.id.note_title);
        BackgroundColorSpan[] spans = new BackgroundColorSpan[0];
        // The span arrives later, so this polls up to 200 times with 10 ms sleeps, running the
        // main looper each time.
        for (int i = 0; i < 200 && spans.length == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (title.getText() instanceof Spanned)
                spans = ((Spanned) title.getText()).getSpans(0, title.length(), BackgroundColorSpan.class);
        }
        assertEquals("Weekly Shopping", title.getText().toString());
        assertEquals(1, spans.length);
        // "SHOP" in "Weekly Shopping": W0 e1 e2 k3 l4 y5 space6 S7, so the span runs from 7 up to
        // 11, covering "Shop".
        assertEquals(7, ((Spanned) title.getText()).getSpanStart(spans[0]));
        assertEquals(11, ((Spanned) title.getText()).getSpanEnd(spans[0]));

        // Empty text clears the results and hides them again.
        field.setText("");
        assertEquals(0, count(search));
        assertEquals(View.INVISIBLE, results.getVisibility());

        // "o" matches all three notes, including "Other" through its capital O.
        field.setText("o");
        assertEquals(3, count(search));
        // Tapping the results area clears the field, empties the list and hides it.
        results.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(0, count(search));
        assertEquals(View.INVISIBLE, results.getVisibility());
    }

    /** Highlight threads started since the given set of threads was taken and still alive. */
    private static long newPoolThreads(Set<Thread> before) {
        // Counts threads whose names start with "pool-" that were not in the earlier set and are
        // still alive.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("pool-") && !before.contains(t)).count();
    }

    @Test
    public void aLateHighlightLeavesTheNewerRowAloneAndItsThreadEnds() throws Exception {
        // A 30000-character title gives the highlight for "a" a long run, so it is still going
        // when the text changes.
        notes.insertNote("a".repeat(30000), "", 0, 0, false);
        notes.insertNote("b", "", 0, 0, false);
        SearchActivity search = openSearch();
        EditText field = search.findViewById(R.id.searchEditText);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        field.setText("a");
        row(search, 0);
        // Typing "b" rebinds row 0 to the one-letter note while the first highlight is still
        // working.
        field.setText("b");
        TextView title = row(search, 0).findViewById(R.id.note_title);
        // Waits up to about 5 s for the new worker threads to end, then runs the main looper so
        // any late result is delivered.
        for (int i = 0; i < 500 && newPoolThreads(before) > 0; i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        // The title is still one character long, so the late highlight did not overwrite the newer
        // row.
        assertEquals(1, title.length());
        assertEquals(0, newPoolThreads(before));
    }

    @Test
    public void resultOpensNoteChecklistOrPasswordScreen() {
        int note = notes.insertNote("find plain", "", 0, 0, false);
        int lockedNote = notes.insertNote("find locked", "", 0, 0, false);
        notes.setPassword(lockedNote, "1234");
        int list = notes.insertNote("find list", "", 0, 0, true);
        int lockedList = notes.insertNote("find locked list", "", 0, 0, true);
        notes.setPassword(lockedList, "1234");
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("find");
        // All four notes match "find".
        assertEquals(4, count(search));

        // Newest first: lockedList, list, lockedNote, note.
        Class<?>[] screens = {ConfirmPasswordChecklistActivity.class, ChecklistActivity.class,
                ConfirmPasswordActivity.class, NoteActivity.class};
        int[] ids = {lockedList, list, lockedNote, note};
        for (int i = 0; i < 4; i++) {
            // Moves main-looper time 400 ms forward before each row tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            row(search, i).performClick();
            Intent started = shadowOf(search).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(ids[i], started.getIntExtra("noteId", 0));
            // Only the two non-checklist results, at positions 2 and 3, pass the typed text on as
            // the "search" extra.
            assertEquals(i >= 2 ? "find" : null, started.getStringExtra("search"));
        }
    }

    @Test
    public void searchIgnoresTrashedNotesUntilRestored() {
        int trashed = notes.insertNote("Secret plan", "", 0, 0, false);
        notes.moveToTrash(trashed);
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("plan");
        // The trashed note is left out both by the screen and by searchNotes, even when the query
        // differs only in case.
        assertEquals(0, count(search));
        assertEquals(0, notes.searchNotes("PLAN").size());

        // After removeNote on the trashed id, pause and resume rerun the search and the note is
        // found again.
        notes.removeNote(trashed);
        controller.pause().resume();
        assertEquals(1, count(search));
    }
}
