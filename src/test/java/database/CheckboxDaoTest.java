package database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckboxDaoTest {

    private final CheckboxDao dao = new CheckboxDao(RuntimeEnvironment.getApplication());

    /** Each row as "title:is_todo:checked:position", in id order. */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT title, is_todo, checked, position FROM " + DatabaseHelper.TABLE_DAILY_ENTRIES + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append(':').append(c.getInt(1)).append(':')
                        .append(c.getInt(2)).append(':').append(c.getInt(3)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void newEntriesGoToTheEndOfTheirOwnList() {
        dao.insert("Call", true);
        dao.insert("Milk", false);
        dao.insert("Write", true);
        dao.insert("Eggs", false);
        // Each list starts at 0. Call and Milk both get 0, and Write and Eggs both get 1.
        assertEquals("Call:1:0:0 Milk:0:0:0 Write:1:0:1 Eggs:0:0:1", rows());

        // Ids follow insert order: 1 Call, 2 Milk, 3 Write, 4 Eggs. Call and Write swap places.
        // After Milk is deleted, Bread gets 2, one past Eggs' 1 rather than the plain list's size
        // of 1.
        dao.updatePosition(1, 1);
        dao.updatePosition(3, 0);
        dao.delete(2);
        dao.insert("Bread", false);
        assertEquals("Call:1:0:1 Write:1:0:0 Eggs:0:0:1 Bread:0:0:2", rows());
        // A deleted id gives an empty title, not null.
        assertEquals("", dao.getTitle(2));
    }

    @Test
    public void aTickChangesOnlyItsEntry() {
        dao.insert("Call", true);
        dao.insert("Milk", false);
        // Ticking id 2 leaves Call's checked column at 0.
        dao.updateChecked(2, true);
        assertEquals("Call:1:0:0 Milk:0:1:0", rows());
        dao.updateChecked(2, false);
        dao.updateChecked(1, true);
        assertEquals("Call:1:1:0 Milk:0:0:0", rows());
    }
}
