/*
 * Drives the category screens as a user would. MainActivity opens CategoryActivity for a result,
 * and the add and rename dialogs are started from the intents the screens record. Results are
 * handed back with receiveResult, because Robolectric does not deliver them itself. Setup and
 * checks go through CategoryDatabase and NoteRepository on the same database the activities read.
 * The MainActivity controller is kept in a field so that openCategories and filter reuse one
 * MainActivity within a test. Every row lookup first measures and lays out its RecyclerView, since
 * view holders exist only after layout.
 */
package notepad.note.notas.notes.notizen.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.CategoryDatabase;
import database.NoteRepository;

import java.time.Duration;

import model.Category;

import notepad.note.notas.notes.notizen.R;
import notepad.note.notas.notes.notizen.category.selectCategory.SelectCategoryActivity;
import notepad.note.notas.notes.notizen.main.MainActivity;
import notepad.note.notas.notes.notizen.note.view.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {
    private final CategoryDatabase categories = new CategoryDatabase(RuntimeEnvironment.getApplication());
    private final NoteRepository notes = new NoteRepository(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> main;

    /**
     * The id comes from the last entry of getCategories, which assumes a new category is appended
     * to the end of the stored order.
     */
    private int category(String name) {
        categories.addCategory(name);
        return categories.getCategories().get(categories.getCategories().size() - 1).getId();
    }

    /** Starts MainActivity and opens CategoryActivity through its category button. */
    private CategoryActivity openCategories() {
        // MainActivity is created once per test. Later calls click its category button again on
        // the same instance.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btnCategories).performClick();
        // Pausing MainActivity here gives the later main.resume() in filter a real pause and
        // resume cycle.
        main.pause();
        // Reading the next started-for-result intent consumes it. The cast fails if the button
        // started any screen other than CategoryActivity.
        return (CategoryActivity) start(shadowOf(main.get()).getNextStartedActivityForResult().intent);
    }

    private static Activity start(Intent intent) {
        try {
            // The class is resolved by name so any recorded intent can be started the way the
            // platform would.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Advances the paused main looper by 400 ms so that posted work and short animations run
        // before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static View row(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        // A fixed 1080x1920 layout creates holders for the visible positions.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int listId) {
        // Counts what the adapter shows, not what the database holds.
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Types into the add/rename dialog, presses its save view and gives its result back. */
    private static void dialog(Activity caller, String name, int saveId) {
        // Consumes the request the caller just made, so each dialog call must follow exactly one
        // click that opened a dialog.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity dialog = start(started.intent);
        ((EditText) dialog.findViewById(R.id.etInputCategoryName)).setText(name);
        dialog.findViewById(saveId).performClick();
        // The dialog has to finish on save even for a blank name, as the blank cases below rely
        // on.
        assertTrue(dialog.isFinishing());
        // Only the result code goes back, with no data intent.
        shadowOf(caller).receiveResult(started.intent, shadowOf(dialog).getResultCode(), null);
        idle();
    }

    @Test
    public void listsCategoriesInStoredOrderWithCounts() {
        int work = category("Work"), home = category("Home");
        // Giving Home position 0 and Work position 1 makes the stored order differ from insertion
        // order, so the list is shown to follow position and not id.
        categories.updateCategoryPosition(home, 0);
        categories.updateCategoryPosition(work, 1);
        notes.insertNote("a", "", 0, work, false);
        notes.insertNote("b", "", 0, work, false);
        notes.insertNote("c", "", 0, home, false);
        // Category 0 is the uncategorized bucket.
        notes.insertNote("d", "", 0, 0, false);
        CategoryActivity a = openCategories();
        assertEquals("Home", text(row(a, R.id.rvCategory, 0), R.id.categoryName));
        assertEquals("1", text(row(a, R.id.rvCategory, 0), R.id.txtTotalNote));
        assertEquals("Work", text(row(a, R.id.rvCategory, 1), R.id.categoryName));
        assertEquals("2", text(row(a, R.id.rvCategory, 1), R.id.txtTotalNote));
        // All notes counts 4 including the uncategorized "d", which alone makes the uncategorized
        // count 1.
        assertEquals("4", ((TextView) a.findViewById(R.id.txtAllNoteValue)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.txtUncategorizedNoteValue)).getText().toString());
    }

    @Test
    public void addStoresANameAndBlankStoresNothing() {
        CategoryActivity a = openCategories();
        a.findViewById(R.id.btnAddingCategory).performClick();
        dialog(a, "Work", R.id.btnSaveCategory);
        // The first category added is also the first in stored order.
        assertEquals("Work", categories.getCategories().get(0).getName());
        assertEquals("Work", text(row(a, R.id.rvCategory, 0), R.id.categoryName));
        category("Other");
        a.findViewById(R.id.btnAddingCategory).performClick();
        dialog(a, "   ", R.id.btnSaveCategory);
        // The whitespace-only name stores nothing, which leaves Work and Other.
        assertEquals(2, categories.getCategories().size());
        // The screen still shows one row. Other was written straight to the database, and the
        // blank save did not reload the list.
        assertEquals(1, count(a, R.id.rvCategory));
    }

    @Test
    public void renameFromEditModeShowsNewNameAndBlankKeepsOld() {
        int work = category("Work");
        CategoryActivity a = openCategories();
        // A long click puts the list in edit mode, which the visible edit button confirms.
        row(a, R.id.rvCategory, 0).performLongClick();
        View r = row(a, R.id.rvCategory, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.btnEditCategory).getVisibility());
        r.findViewById(R.id.btnRename).performClick();
        // Peeking does not consume the request, so dialog() can still take it. The rename request
        // carries the category id.
        assertEquals(work, shadowOf(a).peekNextStartedActivityForResult().intent.getIntExtra("categoryId", 0));
        dialog(a, "Office", R.id.btnEdit);
        assertEquals("Office", text(row(a, R.id.rvCategory, 0), R.id.categoryName));
        row(a, R.id.rvCategory, 0).findViewById(R.id.btnRename).performClick();
        dialog(a, " ", R.id.btnEdit);
        // A blank rename keeps the old name in both the database and the row.
        assertEquals("Office", categories.getCategoryName(work));
        assertEquals("Office", text(row(a, R.id.rvCategory, 0), R.id.categoryName));
    }

    @Test
    public void dragByHandleStoresNewOrder() {
        category("A");
        category("B");
        category("C");
        CategoryActivity a = openCategories();
        RecyclerView rv = a.findViewById(R.id.rvCategory);
        View first = row(a, R.id.rvCategory, 0), handle = first.findViewById(R.id.imgDraggable);
        // Presses 2 px inside the drag handle. y adds the handle's top to the row's top to get
        // list coordinates. x uses the handle's left alone, which relies on the row starting at x
        // 0.
        float x = handle.getLeft() + 2, y = first.getTop() + handle.getTop() + 2;
        int h = first.getHeight();
        long t = SystemClock.uptimeMillis();
        // The finger moves 0.3 row heights and then 1.5, which carries row A past the middle of B.
        // The final repeat holds it there.
        float[] ys = {y, y + h * 0.3f, y + h * 1.5f, y + h * 1.5f};
        for (int i = 0; i < ys.length; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0));
            // Laying the list out again after each event lets the moves the drag helper makes show
            // up as row positions.
            row(a, R.id.rvCategory, 0);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[3], 0));
        idle();
        StringBuilder order = new StringBuilder();
        for (Category c : categories.getCategories()) order.append(c.getName());
        // Only A and B swap. C keeps its place, and the new order is written to the database.
        assertEquals("BAC", order.toString());
    }

    @Test
    public void deleteRemovesEmptyKeepsUsedAndReturnsAllNotes() {
        category("Empty");
        int full = category("Full");
        notes.insertNote("a", "", 0, full, false);
        CategoryActivity a = openCategories();
        // In edit mode, row 0 (Empty, which has no notes) is deleted.
        a.findViewById(R.id.btnEdit).performClick();
        row(a, R.id.rvCategory, 0).findViewById(R.id.btnDelete).performClick();
        idle();
        assertEquals(1, categories.getCategories().size());
        assertEquals(1, count(a, R.id.rvCategory));
        row(a, R.id.rvCategory, 0).findViewById(R.id.btnDelete).performClick();
        // Full still holds a note, so the delete is refused with a toast and the category stays.
        assertEquals("First delete all notes in this category.", ShadowToast.getTextOfLatestToast());
        assertEquals(full, categories.getCategories().get(0).getId());
        a.findViewById(R.id.btnEdit).performClick();
        // Cancelling returns RESULT_OK with isAllNotes set, which sends MainActivity back to the
        // full list.
        a.findViewById(R.id.btnOneCancel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isAllNotes", false));
    }

    /** Chooses with the view the given step clicks and returns the titles MainActivity then lists. */
    private String filter(java.util.function.Consumer<CategoryActivity> choose) {
        // Each call opens a fresh CategoryActivity from the same MainActivity.
        CategoryActivity a = openCategories();
        choose.accept(a);
        assertTrue(a.isFinishing());
        // The activity's own starting intent serves as the request intent, so receiveResult
        // matches it to the pending request.
        shadowOf(main.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        main.resume();
        idle();
        StringBuilder titles = new StringBuilder();
        // Titles are joined with no separator, so one-letter titles give strings such as "w" or
        // "wn".
        for (int i = 0; i < count(main.get(), R.id.recyclerView); i++)
            titles.append(text(row(main.get(), R.id.recyclerView, i), R.id.noteTitle));
        return titles.toString();
    }

    @Test
    public void choosingAFolderFiltersTheMainList() {
        int work = category("Work");
        category("Home");
        notes.insertNote("w", "", 0, work, false);
        notes.insertNote("n", "", 0, 0, false);
        // Row 0 is Work, which holds "w". Row 1 is Home, which is empty and lists nothing.
        assertEquals("w", filter(a -> row(a, R.id.rvCategory, 0).performClick()));
        assertEquals("", filter(a -> row(a, R.id.rvCategory, 1).performClick()));
        assertEquals("n", filter(a -> a.findViewById(R.id.btnUncategorizedCategory).performClick()));
        // Only the length is checked because the order of "w" and "n" in the full list is not
        // fixed here.
        assertEquals(2, filter(a -> a.findViewById(R.id.btnAllNoteCategory).performClick()).length());
    }

    @Test
    public void selectCategoryForANote() {
        int work = category("Work"), home = category("Home");
        int id = notes.insertNote("t", "x", 0, work, false);
        notes.insertNote("h", "", 0, home, false);
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("noteId", id)).setup().get();
        note.findViewById(R.id.btnCategory).performClick();
        IntentForResult asked = shadowOf(note).getNextStartedActivityForResult();
        // The note's current category is passed to the picker as "categoryId".
        assertEquals(work, asked.intent.getIntExtra("categoryId", 0));
        SelectCategoryActivity s = (SelectCategoryActivity) start(asked.intent);
        TextView current = row(s, R.id.recyclerView, 0).findViewById(R.id.category_title_row);
        TextView other = row(s, R.id.recyclerView, 1).findViewById(R.id.category_title_row);
        // The current category is marked with the colour #30BD8E and bold text, and the other row
        // is not.
        assertEquals(Color.parseColor("#30BD8E"), current.getCurrentTextColor());
        assertTrue(current.getTypeface().getStyle() == Typeface.BOLD && other.getCurrentTextColor() != current.getCurrentTextColor());
        assertEquals("Home", other.getText().toString());
        assertEquals("1", text(row(s, R.id.recyclerView, 1), R.id.category_count_row));
        // newFolder opens the same add dialog, and the new category appears as the third row.
        s.findViewById(R.id.newFolder).performClick();
        dialog(s, "Travel", R.id.btnSaveCategory);
        assertEquals(3, count(s, R.id.recyclerView));
        // Picking a row returns its name. Once the note receives the result, the note's category
        // id in the database is already Travel, checked before any idle.
        row(s, R.id.recyclerView, 2).performClick();
        assertEquals("Travel", shadowOf(s).getResultIntent().getStringExtra("categoryName"));
        shadowOf(note).receiveResult(asked.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        int travel = categories.getCategories().get(2).getId();
        assertEquals(travel, notes.getNote(id).getCategoryId());
        idle();
        note.findViewById(R.id.btnCategory).performClick();
        asked = shadowOf(note).getNextStartedActivityForResult();
        s = (SelectCategoryActivity) start(asked.intent);
        // noneContainer clears the category, which stores 0.
        s.findViewById(R.id.noneContainer).performClick();
        shadowOf(note).receiveResult(asked.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(0, notes.getNote(id).getCategoryId());
    }

    /** Rows scrolled through recycle their holders; only the current category keeps the mark. */
    @Test
    public void selectCategoryMarksOnlyTheCurrentOneInALongList() {
        int current = category("Shelf 1");
        for (int i = 2; i <= 30; i++) category("Shelf " + i);
        Activity s = start(new Intent(RuntimeEnvironment.getApplication(), SelectCategoryActivity.class).putExtra("categoryId", current));
        RecyclerView rv = s.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        // Thirty categories in a 300 px list scrolled 100 px at a time, twenty times, force
        // holders to be reused for other rows. Every visible row must be marked exactly when it is
        // Shelf 1.
        for (int step = 0; step < 20; step++) {
            rv.scrollBy(0, 100);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView title = rv.getChildAt(i).findViewById(R.id.category_title_row);
                // Bold or the colour alone counts as marked, so a reused holder that keeps either
                // style fails.
                boolean marked = title.getTypeface().getStyle() == Typeface.BOLD || title.getCurrentTextColor() == Color.parseColor("#30BD8E");
                assertEquals(title.getText().toString(), title.getText().toString().equals("Shelf 1"), marked);
            }
        }
    }
}
