/*
 * Robolectric tests that drive MainActivity's notes list through its main jobs. These are listing
 * untrashed notes with lock and reminder marks, reloading on return, adding a note and editing one
 * behind a save-or-close dialog. They also cover toggling the check mark, deleting to trash and
 * the adapter's list handling. main() builds the activity and keeps its controller, which later
 * calls use to pause, stop and resume it, so main() must run before list() or card(). Dialog
 * screens started for result are played out by answer(), which runs the screen, taps a button and
 * feeds the result back to the caller.
 */
package notepad.note.notas.notes.notizen.main;

import static android.view.View.GONE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.DatabaseHelper;
import database.NoteRepository;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.Note;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.note.edit.DialogChangedNoteActivity;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;
import notepad.note.notas.notes.notizen.note.view.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NoteListJobsTest {
    private final NoteRepository notes = new NoteRepository(RuntimeEnvironment.getApplication());
    /**
     * Set by main(); tests step this controller through the lifecycle to make the activity reload
     * its list.
     */
    private ActivityController<MainActivity> main;

    private MainActivity main() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /**
     * Measures and lays the list out at 1080×1920 pixels so view holders exist for the visible
     * positions; each call re-lays out to pick up adapter changes.
     */
    private RecyclerView list() {
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Only positions that fit in the 1920-pixel layout have a view holder to return.
     */
    private View card(int i) {
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The mark keeps its size within the card's fixed-size box, where it is drawn. */
    private static void assertInsideCard(View card, int mark) {
        // The mark must have a nonzero size and lie within the box's own coordinates, from 0 to
        // the box's width and height.
        View box = card.findViewById(R.id.local_snippetLayout), icon = card.findViewById(mark);
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getLeft() >= 0 && icon.getTop() >= 0
                && icon.getRight() <= box.getWidth() && icon.getBottom() <= box.getHeight());
    }

    /**
     * Resolves the activity class from the intent's component name and passes the intent on, so
     * its extras reach the started screen.
     */
    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the screen asked for result, taps its button and hands its result back to the caller. */
    static Activity answer(Activity caller, Class<?> expected, int button) throws Exception {
        // Takes the most recent start-for-result from the caller's shadow, so the caller must have
        // just asked for a screen.
        IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        Activity screen = start(asked.intent);
        assertEquals(expected, screen.getClass());
        screen.findViewById(button).performClick();
        // Delivers the screen's result code and data back to the caller as if the screen had
        // returned.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Native graphics, so that the card's texts take their real widths. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsNotesNotInTrashAndReloadsOnReturn() {
        // Setup: a titled note, a locked note with an empty title, and a trashed note that must
        // not be listed.
        int plain = notes.insertNote("Title", "text", 0, 0, false);
        notes.setPassword(notes.insertNote("", "only text", 0, 0, false), "1234");
        notes.moveToTrash(notes.insertNote("Trashed", "", 0, 0, false));
        // The reminder is written straight into the notes table by id, since none of the
        // insertNote calls here set one.
        ContentValues reminder = new ContentValues();
        reminder.put("reminder", "2026-01-01 09:00");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update("notes", reminder, "id = ?", new String[]{String.valueOf(plain)});
        main();
        // Two cards: the trashed note is left out.
        assertEquals(2, list().getAdapter().getItemCount());
        // The locked note was inserted later and shows first, so the list is newest first.
        View locked = card(0);
        // With an empty title, the card shows the content in the title field.
        assertEquals("only text", text(locked, R.id.noteTitle));
        assertEquals(VISIBLE, locked.findViewById(R.id.noteLock).getVisibility());
        assertInsideCard(locked, R.id.noteLock);
        assertEquals(GONE, locked.findViewById(R.id.noteReminder).getVisibility());
        View titled = card(1);
        assertEquals("Title", text(titled, R.id.noteTitle));
        assertEquals(notes.getNote(plain).getDate(), text(titled, R.id.noteDate));
        assertEquals(GONE, titled.findViewById(R.id.noteLock).getVisibility());
        assertEquals(VISIBLE, titled.findViewById(R.id.noteReminder).getVisibility());
        assertInsideCard(titled, R.id.noteReminder);

        // Stopping, inserting and restarting checks that the list reloads on return: three notes,
        // with the newest on top.
        main.pause().stop();
        notes.insertNote("Later", "", 0, 0, false);
        main.restart().start().resume();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Later", text(card(0), R.id.noteTitle));
    }

    @Test
    public void addButtonWritesANewNoteDatedToday() throws Exception {
        // The add button starts SelectNoteActivity for result; main is paused first so that the
        // later resume runs the reload.
        main().findViewById(R.id.btnAddNote).performClick();
        main.pause();
        answer(main.get(), SelectNoteActivity.class, R.id.select_new_note);
        // Choosing a new note makes main start the note screen with noteId 0.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("noteId", 0));
        Activity note = start(open);
        ((EditText) note.findViewById(R.id.editTitle)).setText("Shopping");
        ((EditText) note.findViewById(R.id.editContent)).setText("milk, bread");
        note.findViewById(R.id.btnSave).performClick();
        // Saving finishes the note screen, and the resume then brings the saved note to the top of
        // the list.
        assertTrue(note.isFinishing());
        main.resume();
        Note saved = notes.getNotes().get(0);
        assertEquals("Shopping|milk, bread", saved.getTitle() + "|" + saved.getContent());
        // The stored date begins with today's yyyy-MM-dd, formatted in the US locale.
        assertTrue(saved.getDate().startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
        assertEquals("Shopping", text(card(0), R.id.noteTitle));
    }

    /** Opens the tapped card's note, changes its text and leaves by back, answering the dialog. */
    private void editAndGoBack(String content, int button) throws Exception {
        card(0).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), open.getComponent().getClassName());
        NoteActivity note = (NoteActivity) start(open);
        assertEquals("Plan", ((EditText) note.findViewById(R.id.editTitle)).getText().toString());
        ((EditText) note.findViewById(R.id.editContent)).setText(content);
        // Back with changed content asks DialogChangedNoteActivity for a result rather than
        // leaving at once.
        note.getOnBackPressedDispatcher().onBackPressed();
        answer(note, DialogChangedNoteActivity.class, button);
        assertTrue(note.isFinishing());
        // Pause and resume make main reload the list for the next call or assertion.
        main.pause().resume();
    }

    @Test
    public void tapOpensTheNoteAndBackAsksToSaveOrClose() throws Exception {
        int id = notes.insertNote("Plan", "old", 0, 0, false);
        main();
        editAndGoBack("discarded", R.id.btnClose);
        assertEquals("old", notes.getNote(id).getContent());
        // Moves main-looper time 400 ms forward before the second tap on the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        editAndGoBack("new", R.id.btnSave);
        assertEquals("new", notes.getNote(id).getContent());
    }

    private int checkIcon() {
        // Returns the drawable resource the check icon was created from, so the tests can compare
        // it against the selected and unselected icons.
        return shadowOf(((ImageView) card(0).findViewById(R.id.note_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void checkIconTogglesAndStaysAfterReload() {
        int id = notes.insertNote("Task", "", 0, 0, false);
        main();
        // The first tap stores checked = true; after a reload the icon is the selected one, and a
        // second tap reverses both.
        card(0).findViewById(R.id.note_check).performClick();
        assertTrue(notes.getNote(id).isChecked());
        main.pause().resume();
        assertEquals(R.drawable.ic_sel_yellow_alt, checkIcon());
        card(0).findViewById(R.id.note_check).performClick();
        main.pause().resume();
        assertFalse(notes.getNote(id).isChecked());
        assertEquals(R.drawable.ic_unsel_yellow_alt, checkIcon());
    }

    /** View type 2 (which MainActivity never sets) draws checklist cards that toggle their done state. */
    @Test
    public void checklistCardOfViewTypeTwoTogglesItsDoneState() {
        // The last insertNote argument true makes this a checklist note.
        int id = notes.insertNote("List", "", 0, 0, true);
        main();
        NoteAdapter adapter = (NoteAdapter) list().getAdapter();
        // notifyDataSetChanged rebinds the cards with the new view type before the taps.
        adapter.setViewType(2);
        adapter.notifyDataSetChanged();
        card(0).performClick();
        // Each tap flips the stored checklist state, which is kept as the strings "true" and
        // "false".
        assertEquals("true", notes.getNote(id).getChecklistState());
        card(0).performClick();
        assertEquals("false", notes.getNote(id).getChecklistState());
    }

    @Test
    public void longPressOrNoteDeleteMovesTheNoteToTrash() throws Exception {
        notes.insertNote("A", "", 0, 0, false);
        notes.insertNote("B", "", 0, 0, false);
        main();
        // A long press asks DeleteNoteActivity for a result; confirming moves the first note to
        // trash and leaves one card.
        card(0).performLongClick();
        main.pause();
        answer(main.get(), DeleteNoteActivity.class, R.id.deleteTextView);
        main.resume();
        assertEquals(1, list().getAdapter().getItemCount());
        card(0).performClick();
        Activity note = start(shadowOf(main.get()).getNextStartedActivity());
        // The note screen's own delete button goes through the same confirm screen and finishes
        // the note screen afterwards.
        note.findViewById(R.id.btnDelete).performClick();
        answer(note, DeleteNoteActivity.class, R.id.deleteTextView);
        assertTrue(note.isFinishing());
        main.pause().resume();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(2, notes.getTrashedNotes().size());
    }

    @Test
    public void setNotesEmptiesTheOldListAndKeepsTheNewOneByReference() {
        notes.insertNote("A", "", 0, 0, false);
        notes.insertNote("B", "", 0, 0, false);
        // screenWidthDp is a static field, set here before the adapter is built outside any
        // running activity.
        MainActivity.screenWidthDp = 360;
        NoteAdapter adapter = new NoteAdapter(RuntimeEnvironment.getApplication());
        ArrayList<Note> first = notes.getNotes();
        adapter.setNotes(first);
        assertEquals(2, adapter.getItemCount());
        ArrayList<Note> second = notes.getNotes();
        adapter.setNotes(second);
        // setNotes emptied the list it held before.
        assertTrue(first.isEmpty());
        // The adapter keeps the given list itself, so removing from it changes the count from 2 to
        // 1.
        second.remove(0);
        assertEquals(1, adapter.getItemCount());
        // Passing the same list again empties it before it is taken, so the count drops to 0.
        adapter.setNotes(second);
        assertEquals(0, adapter.getItemCount());
    }
}
