/*
 * Tests checklist notes end to end through their screens. Helpers tap a view, start the activity
 * Robolectric recorded, and hand its result back by hand. stale() sets a note's date to a fixed
 * old value, and assertModified checks that the last action changed it, then resets it so the next
 * action is checked on its own. Swipes and drags are built from synthetic touch events, with the
 * main looper advanced between them. The last test swaps in a WorkManager whose worker executor
 * drops every job, so queued work can be counted without running.
 */
package notepad.note.notas.notes.notizen.checklist;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import database.CategoryDatabase;
import database.ChecklistDatabase;
import database.DatabaseHelper;
import database.NoteRepository;
import model.CheckboxItem;
import model.Note;
import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.category.CategoryActivity;
import notepad.note.notas.notes.notizen.category.selectCategory.SelectCategoryActivity;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.main.SelectNoteActivity;
import notepad.note.notas.notes.notizen.note.password.RegisterPasswordActivity;
import notepad.note.notas.notes.notizen.note.password.RemovePasswordActivity;
import notepad.note.notas.notes.notizen.note.view.DeleteNoteActivity;
import notepad.note.notas.notes.notizen.setting.drive.DriveUploadWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.auth.api.signin.LocalSignInActivity;
import drive.DriveSync;

@RunWith(RobolectricTestRunner.class)
public class ChecklistJobsTest {
    /**
     * A fixed date far in the past that any save stamping the current time will differ from.
     */
    private static final String OLD = "2000-01-01 00:00:00";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NoteRepository notes = new NoteRepository(ctx);
    private final ChecklistDatabase items = new ChecklistDatabase(ctx);

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Opens a note screen with its id in the "noteId" extra.
     */
    private <T extends Activity> T start(Class<T> c, int noteId) {
        return start(c, new Intent(ctx, c).putExtra("noteId", noteId));
    }

    /** Taps the view and starts the screen the tap asked for. */
    static <T extends Activity> T tap(Activity from, View v, Class<T> c) {
        tap(v);
        // Consumes the recorded start and asserts that the tap opened the expected screen before
        // starting it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Hands the finished screen's result back to its caller. */
    static void back(Activity caller, Activity callee) {
        // The callee must have finished itself. Its own starting intent matches the caller's
        // pending request.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        idle();
    }

    static View row(Activity a, int pos) {
        return row((RecyclerView) a.findViewById(R.id.recyclerView), pos);
    }

    static View row(RecyclerView rv, int pos) {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    List<String> texts(int noteId) {
        List<String> l = new ArrayList<>();
        // Ticked items get a "+", so a ticked Milk reads "Milk+".
        for (CheckboxItem i : items.getCheckboxes(noteId)) l.add(i.getText() + (i.isChecked() ? "+" : ""));
        return l;
    }

    private void stale(int id) {
        // Raw SQL on the notes table changes only the date.
        new DatabaseHelper(ctx).getWritableDatabase().execSQL("UPDATE notes SET date = ? WHERE id = ?", new Object[]{OLD, id});
    }

    private void assertModified(int id) {
        assertNotEquals(OLD, notes.getNote(id).getDate());
        // Resetting after the check means the next assertModified sees only the following action.
        stale(id);
    }

    /** A finger pressed on the row, held (drag) or not (swipe), moved by dx/dy in steps and lifted. */
    private static void gesture(Activity a, int pos, boolean hold, float dx, float dy) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        View v = row(a, pos);
        // Presses 10 px in from the row's left edge, at its vertical middle.
        float x = v.getLeft() + 10, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding runs the main looper after the press so a long press can register and start a
        // drag. Without it the motion is treated as a swipe.
        if (hold) idle();
        // Eight equal steps, so dx 900 moves 112.5 px each time.
        for (int i = 1; i <= 8; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 8, y + dy * i / 8, 0));
            // Drags wait 100 ms between steps. Swipes wait 5 ms, which keeps the motion fast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 100 : 5));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Several idles let settle animations end and the resulting database writes run.
        for (int i = 0; i < 5; i++) idle();
    }

    @Test
    public void newChecklistFromTheAddButtonGoesIntoTheShownCategory() {
        new CategoryDatabase(ctx).addCategory("Work");
        int cat = new CategoryDatabase(ctx).getCategories().get(0).getId();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        CategoryActivity cats = tap(main, main.findViewById(R.id.btnCategories), CategoryActivity.class);
        // Choosing Work in the category screen makes it the shown category in MainActivity.
        tap(row((RecyclerView) cats.findViewById(R.id.rvCategory), 0).findViewById(R.id.parentLayout));
        back(main, cats);
        SelectNoteActivity sel = tap(main, main.findViewById(R.id.btnAddNote), SelectNoteActivity.class);
        tap(sel.findViewById(R.id.select_new_checklist));
        // MainActivity gets the choice of a new checklist back and then starts
        // AddChecklistActivity itself.
        back(main, sel);
        Intent i = shadowOf(main).getNextStartedActivity();
        AddChecklistActivity add = start(AddChecklistActivity.class, i);
        type(add, R.id.editText, "Trip");
        tap(add.findViewById(R.id.addChecklistSave));
        // The same intent is reused with no title typed, which cancels and stores nothing.
        add = start(AddChecklistActivity.class, i);
        tap(add.findViewById(R.id.addChecklistSave));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertEquals(1, notes.getNoteCount());
        Note n = notes.getNotes().get(0);
        assertEquals("Trip", n.getTitle());
        assertTrue(n.hasChecklist());
        assertEquals(cat, n.getCategoryId());
        // A pause and resume refreshes the main list to the one new note.
        mc.pause().resume();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void cardOpensChecklistDirectlyOrThroughPasswordOrFingerprint() {
        // The last argument makes the note a checklist.
        int id = notes.insertNote("Shop", "", 0, 0, true);
        MainActivity main = start(MainActivity.class, new Intent());
        ChecklistActivity c = tap(main, row(main, 0), ChecklistActivity.class);
        assertEquals("Shop", ((TextView) c.findViewById(R.id.checklistTitle)).getText().toString());

        notes.setPassword(id, "1234");
        main = start(MainActivity.class, new Intent());
        ConfirmPasswordChecklistActivity pw = tap(main, row(main, 0), ConfirmPasswordChecklistActivity.class);
        // Typing alone triggers the check. A wrong password clears the field, shows a toast and
        // keeps the screen open.
        type(pw, R.id.passwordInput, "9999");
        assertEquals("", ((TextView) pw.findViewById(R.id.passwordInput)).getText().toString());
        assertEquals(ctx.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertFalse(pw.isFinishing());
        type(pw, R.id.passwordInput, "1234");
        assertTrue(pw.isFinishing());
        assertEquals(id, shadowOf(pw).getNextStartedActivity().getIntExtra("noteId", 0));

        // With hardware present and one enrolled print, the confirm screen starts fingerprint
        // authentication. Success opens ChecklistActivity for the same note.
        ShadowFingerprintManager fm = Shadow.extract(ctx.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        // A fresh instance is started so it sees the fingerprint state set just before its
        // creation.
        pw = start(ConfirmPasswordChecklistActivity.class, pw.getIntent());
        fm.authenticationSucceeds();
        idle();
        Intent open = shadowOf(pw).getNextStartedActivity();
        assertEquals(ChecklistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("noteId", 0));
    }

    @Test
    public void screensWithoutTheirNoteOrItemCloseQuietly() {
        int gone = notes.insertNote("Gone", "", 0, 0, true);
        notes.deleteNote(gone);
        // With no noteId extra at all, each of these screens finishes during setup.
        for (Class<? extends Activity> c : List.of(AddCheckboxActivity.class, EditCheckboxActivity.class,
                EditChecklistTitleActivity.class, ConfirmPasswordChecklistActivity.class))
            assertTrue(start(c, new Intent(ctx, c)).isFinishing());
        // A deleted note's id also makes these screens finish.
        assertTrue(start(EditChecklistTitleActivity.class, gone).isFinishing());
        assertTrue(start(ConfirmPasswordChecklistActivity.class, gone).isFinishing());
    }

    @Test
    public void itemsAreAddedTickedEditedDeletedSwipedAndDragged() {
        int id = notes.insertNote("L", "", 0, 0, true);
        ChecklistActivity c = start(ChecklistActivity.class, id);
        // Marking stale after opening means only the add counts as a change.
        stale(id);
        AddCheckboxActivity add = tap(c, c.findViewById(R.id.btnAdd), AddCheckboxActivity.class);
        type(add, R.id.checkbox_add_edittext, "Milk");
        tap(add.findViewById(R.id.save_btn));
        back(c, add);
        assertModified(id);
        // A second add with nothing typed saves no item.
        add = start(AddCheckboxActivity.class, add.getIntent());
        tap(add.findViewById(R.id.save_btn));
        back(c, add);
        assertEquals(List.of("Milk"), texts(id));

        // Tapping the row toggles the tick, saves it and strikes through the title.
        tap(row(c, 0).findViewById(R.id.row));
        assertEquals(List.of("Milk+"), texts(id));
        assertModified(id);
        TextView title = row(c, 0).findViewById(R.id.title);
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        tap(row(c, 0).findViewById(R.id.row));
        assertEquals(List.of("Milk"), texts(id));
        assertEquals(0, ((TextView) row(c, 0).findViewById(R.id.title)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        stale(id);

        EditCheckboxActivity edit = tap(c, row(c, 0).findViewById(R.id.editBox), EditCheckboxActivity.class);
        type(edit, R.id.editbox, "Oat milk");
        tap(edit.findViewById(R.id.btnSave));
        back(c, edit);
        assertEquals("Oat milk", ((TextView) row(c, 0).findViewById(R.id.title)).getText().toString());
        assertModified(id);

        items.addCheckbox(id, "Eggs");
        items.addCheckbox(id, "Tea");
        items.addCheckbox(id, "Jam");
        // On a ticked row, the editBox view removed the item instead of opening the editor, as the
        // list without Oat milk shows.
        tap(row(c, 0).findViewById(R.id.row));
        tap(row(c, 0).findViewById(R.id.editBox));
        assertEquals(List.of("Eggs", "Tea", "Jam"), texts(id));
        assertModified(id);

        // A fast 900 px swipe to the right deletes the first item, Eggs.
        gesture(c, 0, false, 900, 0);
        assertEquals(List.of("Tea", "Jam"), texts(id));
        assertModified(id);

        // Holding and dragging down 1.6 row heights moves Tea below Jam.
        gesture(c, 0, true, 0, row(c, 0).getHeight() * 1.6f);
        assertEquals(List.of("Jam", "Tea"), texts(id));
        // Reopening the screen shows that the order was stored.
        c = start(ChecklistActivity.class, id);
        assertEquals("Jam", ((TextView) row(c, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void optionsShowTheCountAndDeleteTickedOrClearTicks() {
        int id = notes.insertNote("L", "", 0, 0, true);
        for (String s : new String[]{"A", "B", "C"}) items.addCheckbox(id, s);
        items.setChecked(items.getCheckboxes(id).get(0).getId(), true);
        ChecklistActivity c = start(ChecklistActivity.class, id);
        CheckboxOptionActivity o = tap(c, c.findViewById(R.id.btnOption), CheckboxOptionActivity.class);
        // The count shows all three items, not only the one ticked.
        assertEquals("3", ((TextView) o.findViewById(R.id.checkbox_count)).getText().toString());
        // delete_btn removes the ticked items only, so A goes.
        tap(o.findViewById(R.id.delete_btn));
        back(c, o);
        assertEquals(List.of("B", "C"), texts(id));

        tap(row(c, 0).findViewById(R.id.row));
        tap(row(c, 1).findViewById(R.id.row));
        stale(id);
        o = tap(c, c.findViewById(R.id.btnOption), CheckboxOptionActivity.class);
        assertEquals("2", ((TextView) o.findViewById(R.id.checkbox_count)).getText().toString());
        // unCheck_btn clears every tick and keeps the items.
        tap(o.findViewById(R.id.unCheck_btn));
        back(c, o);
        assertEquals(List.of("B", "C"), texts(id));
        assertModified(id);
    }

    @Test
    public void titleIsRenamedAndAnEmptyTitleKeepsTheOld() {
        int id = notes.insertNote("Old", "", 0, 0, true);
        ChecklistActivity c = start(ChecklistActivity.class, id);
        TextView title = c.findViewById(R.id.checklistTitle);
        EditChecklistTitleActivity e = tap(c, title, EditChecklistTitleActivity.class);
        type(e, R.id.editbox, "New");
        tap(e.findViewById(R.id.btnSave));
        back(c, e);
        assertEquals("New", title.getText().toString());
        e = tap(c, title, EditChecklistTitleActivity.class);
        // An empty title saves nothing, so both the database and the header keep "New".
        type(e, R.id.editbox, "");
        tap(e.findViewById(R.id.btnSave));
        back(c, e);
        assertEquals("New", notes.getNote(id).getTitle());
        assertEquals("New", title.getText().toString());
    }

    @Test
    public void checklistIsLockedUnlockedFiledAndDeleted() {
        int id = notes.insertNote("L", "", 0, 0, true);
        new CategoryDatabase(ctx).addCategory("Work");
        ChecklistActivity c = start(ChecklistActivity.class, id);
        TextView lock = c.findViewById(R.id.btnLock);
        RegisterPasswordActivity reg = tap(c, lock, RegisterPasswordActivity.class);
        // The password is entered twice on the same screen, once to set it and once to confirm.
        type(reg, R.id.etvPassword, "1234");
        tap(reg.findViewById(R.id.btnAccept));
        type(reg, R.id.etvPassword, "1234");
        tap(reg.findViewById(R.id.btnAccept));
        back(c, reg);
        assertEquals("1234", notes.getNote(id).getPassword());
        // Once locked, the lock button shows the unlock label.
        assertEquals(ctx.getString(R.string.checklist_screen_unlock), lock.getText().toString());

        RemovePasswordActivity rem = tap(c, lock, RemovePasswordActivity.class);
        tap(rem.findViewById(R.id.btnObj));
        back(c, rem);
        assertFalse(notes.getNote(id).isLocked());

        SelectCategoryActivity sc = tap(c, c.findViewById(R.id.btnCategory), SelectCategoryActivity.class);
        // Row 0 is Work, the only category.
        tap(row(sc, 0));
        back(c, sc);
        assertEquals(new CategoryDatabase(ctx).getCategories().get(0).getId(), notes.getNote(id).getCategoryId());

        DeleteNoteActivity d = tap(c, c.findViewById(R.id.btnDelete), DeleteNoteActivity.class);
        // Deleting moves the note to the trash and closes the checklist screen.
        tap(d.findViewById(R.id.deleteTextView));
        back(c, d);
        assertTrue(c.isFinishing());
        assertEquals(0, notes.getNoteCount());
        assertEquals(id, notes.getTrashedNotes().get(0).getId());
    }

    @Test
    public void addingAnItemWhileSignedInToDriveQueuesABackup() throws Exception {
        // The worker executor drops every runnable, so workers never run. The task executor runs
        // inline, so an enqueue is recorded at once.
        Configuration conf = new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, conf, new WorkManagerTaskExecutor(Runnable::run), true)); // workers never run
        ChecklistActivity c = start(ChecklistActivity.class, notes.insertNote("L", "", 0, 0, true));
        for (int n = 0; n < 2; n++) {
            // The second pass first runs the sign-in screen for the Google Drive client from
            // DriveSync.
            if (n == 1) start(LocalSignInActivity.class, new DriveSync(ctx).getClient(null).getSignInIntent());
            AddCheckboxActivity add = tap(c, c.findViewById(R.id.btnAdd), AddCheckboxActivity.class);
            type(add, R.id.checkbox_add_edittext, "Milk");
            tap(add.findViewById(R.id.save_btn));
            // No upload is queued before sign-in and one after it, so n is the expected number of
            // DriveUploadWorker jobs.
            assertEquals(n, WorkManager.getInstance(ctx).getWorkInfosByTag(DriveUploadWorker.class.getName()).get().size());
        }
    }
}
