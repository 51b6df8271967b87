/*
 * Robolectric tests cover note screen jobs: highlighting find matches, storing the chosen
 * category, what an unsaved note stores on category, delete and save, and the format of stored
 * dates. Data is set up through NoteRepository and CategoryDatabase, and NoteActivity is opened
 * with a "noteId" extra. Child screens opened for a result are built by asked from the captured
 * intent, and answer hands their result back; both share the request field, so each answer belongs
 * to the preceding asked. Results are read back from the repository or from the editor's
 * background-colour spans.
 */
package notepad.note.notas.notes.notizen.note.view;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import database.CategoryDatabase;
import database.NoteRepository;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.category.selectCategory.SelectCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NoteScreenJobsTest {
    private final NoteRepository notes = new NoteRepository(RuntimeEnvironment.getApplication());

    /** Opens NoteActivity as MainActivity and SearchActivity do, with "noteId" (and "search"). */
    private static NoteActivity open(int id, String search) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("noteId", id);
        // "search" is added only when given; id 0 is used below for a note that is not yet stored.
        return Robolectric.buildActivity(NoteActivity.class, search == null ? intent : intent.putExtra("search", search)).setup().get();
    }

    /**
     * Set by asked and read by answer, so each answer replies to the latest request.
     */
    private IntentForResult request;

    private Activity asked(Activity caller, Class<? extends Activity> screen) {
        request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, request.intent).setup().get();
    }

    private void answer(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Lays out SelectCategoryActivity's list and taps the row at pos. */
    private static void pick(Activity select, int pos) {
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // Without a manual measure and layout the list binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Lists each highlight span as "start-end" separated by spaces, in getSpans order; "Apple pie,
     * apple jam" with both "apple"s marked gives "0-5 11-16".
     */
    private static String marks(Activity note) {
        Editable text = ((EditText) note.findViewById(R.id.editContent)).getText();
        StringBuilder marks = new StringBuilder();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            marks.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        return marks.toString().trim();
    }

    @Test
    public void findMarksEveryMatchFromTheFindScreenAndTheSearchExtra() {
        int id = notes.insertNote("", "Apple pie, apple jam", 0, 0, false);
        NoteActivity note = open(id, null);
        note.findViewById(R.id.btnSearch).performClick();
        Activity find = asked(note, NoteSearchActivity.class);
        ((EditText) find.findViewById(R.id.editText)).setText("apple");
        find.findViewById(R.id.search).performClick();
        answer(note, find);
        // Matching ignores case: "apple" marks "Apple" at 0-5 as well as "apple" at 11-16.
        assertEquals("0-5 11-16", marks(note));
        // The "search" extra alone, in upper case, gives the same marks without the find screen.
        assertEquals("0-5 11-16", marks(open(id, "APPLE")));
    }

    @Test
    public void categoryChosenForTheNoteIsStored() {
        CategoryDatabase categories = new CategoryDatabase(RuntimeEnvironment.getApplication());
        categories.addCategory("Work");
        categories.addCategory("Home");
        // The tests take the first category returned as Work, the one added first.
        int work = categories.getCategories().get(0).getId();
        int id = notes.insertNote("Note", "", 0, work, false);
        NoteActivity note = open(id, null);
        note.findViewById(R.id.btnCategory).performClick();
        Activity select = asked(note, SelectCategoryActivity.class);
        // The select screen receives the note's current category as "categoryId".
        assertEquals(work, request.intent.getIntExtra("categoryId", 0));
        pick(select, 1);
        answer(note, select);
        // Picking row 1 stores that category's id on the note as soon as the result arrives,
        // without a save tap.
        assertEquals(categories.getCategories().get(1).getId(), notes.getNote(id).getCategoryId());
    }

    /** Taps a button once the click guard's interval since the last tap has passed. */
    private static void tap(Activity screen, int button) {
        // Waiting before the click rather than after also covers direct performClick calls made
        // earlier, such as the delete click before the first category tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        screen.findViewById(button).performClick();
    }

    /** Category and delete on a new note store nothing; the category chosen is kept for its save. */
    @Test
    public void newNoteIsStoredOnlyBySaveWithTheCategoryChosenBefore() {
        CategoryDatabase categories = new CategoryDatabase(RuntimeEnvironment.getApplication());
        categories.addCategory("Work");
        int work = categories.getCategories().get(0).getId();
        NoteActivity note = open(0, null);
        note.findViewById(R.id.btnDelete).performClick();
        // Delete on an unsaved note, answered with the delete screen's default result because
        // nothing was tapped there, stores nothing.
        answer(note, asked(note, DeleteNoteActivity.class));
        tap(note, R.id.btnCategory);
        Activity select = asked(note, SelectCategoryActivity.class);
        // The select screen is closed without a pick.
        answer(note, select);
        assertEquals(0, notes.getNotes().size());
        tap(note, R.id.btnCategory);
        select = asked(note, SelectCategoryActivity.class);
        // Picking row 0 (Work) still stores nothing; the choice is kept until save.
        pick(select, 0);
        answer(note, select);
        assertEquals(0, notes.getNotes().size());
        ((EditText) note.findViewById(R.id.editTitle)).setText("Kept");
        tap(note, R.id.btnSave);
        // Save stores the note with the category picked before it.
        assertEquals(work, notes.getNotes().get(0).getCategoryId());

        note = open(0, null);
        ((EditText) note.findViewById(R.id.editTitle)).setText("Dropped");
        note.findViewById(R.id.btnDelete).performClick();
        Activity delete = asked(note, DeleteNoteActivity.class);
        // Confirming delete on a second unsaved note finishes the screen; the note count stays at
        // 1 from the save above, and the trash stays empty.
        delete.findViewById(R.id.deleteTextView).performClick();
        answer(note, delete);
        assertTrue(note.isFinishing());
        assertEquals(1, notes.getNotes().size());
        assertEquals(0, notes.getTrashedNotes().size());
    }

    @Test
    public void storedDatesAreGregorianYearMonthDayInAnyLocale() {
        Locale before = Locale.getDefault();
        // Thai locale with the Buddhist calendar and Thai digits, so a date formatted with the
        // default locale would not match the Gregorian, ASCII-digit pattern below.
        Locale.setDefault(Locale.forLanguageTag("th-TH-u-ca-buddhist-nu-thai"));
        try {
            // Today's date is formatted with Locale.US to get the Gregorian year and ASCII digits
            // that the stored date must start with.
            String today = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date());
            String format = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
            NoteActivity note = open(0, null);
            ((EditText) note.findViewById(R.id.editTitle)).setText("New");
            note.findViewById(R.id.btnSave).performClick();
            int id = notes.getNotes().get(0).getId();
            assertTrue(notes.getNote(id).getDate().startsWith(today));
            assertTrue(notes.getNote(id).getDate().matches(format));
            // Stored dates are checked after save, updateNote and markModified, the three writes
            // used here.
            notes.updateNote(id, "Edited", "");
            assertTrue(notes.getNote(id).getDate().matches(format));
            notes.markModified(id);
            assertTrue(notes.getNote(id).getDate().matches(format));
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails, and
            // later tests do not inherit it.
            Locale.setDefault(before);
        }
    }
}
