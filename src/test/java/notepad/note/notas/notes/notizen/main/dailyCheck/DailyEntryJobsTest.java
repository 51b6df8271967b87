/*
 * Robolectric tests for the daily to-do and shopping entry screens. The add screen stores typed
 * text in daily_entries, with is_todo taken from its isTodo extra. The edit screen shows an
 * entry's title and saves a new one. start() builds a screen with one optional extra, and type()
 * fills the text field, taps a button and lets posted work run. rows() reads the table directly,
 * so the assertions check what was stored.
 */
package notepad.note.notas.notes.notizen.main.dailyCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import database.CheckboxDao;
import database.DatabaseHelper;

import notepad.note.notas.notes.notizen.R;

import util.ThemeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyEntryJobsTest {

    /**
     * Only Boolean and Integer values become extras, so a null value starts the screen with no
     * extra at all.
     */
    private <T extends Activity> T start(Class<T> screen, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void type(Activity screen, String text, int button) {
        ((EditText) screen.findViewById(R.id.txtEdit)).setText(text);
        screen.findViewById(button).performClick();
        // Running the main looper lets work posted by the click finish before the screen is
        // checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** The daily entries as "title:is_todo", in id order. */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        // is_todo is read as an int, so a to-do shows as 1 and a shopping item as 0.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT title, is_todo FROM daily_entries ORDER BY id", null)) {
            while (c.moveToNext()) sb.append(c.getString(0)).append(':').append(c.getInt(1)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void addStoresTheTextInTheToDoOrTheShoppingList() {
        AddDailyCheckboxActivity todo = start(AddDailyCheckboxActivity.class, "isTodo", true);
        type(todo, "Call mum", R.id.btnSubmitTitle);
        assertEquals(Activity.RESULT_OK, shadowOf(todo).getResultCode());
        type(start(AddDailyCheckboxActivity.class, "isTodo", false), "Milk", R.id.btnSubmitTitle);

        // Submitting empty text still finishes the screen, but with RESULT_CANCELED and no new
        // row.
        AddDailyCheckboxActivity empty = start(AddDailyCheckboxActivity.class, "isTodo", false);
        type(empty, "", R.id.btnSubmitTitle);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals("Call mum:1 Milk:0", rows());

        // isLightTheme is static, so it is reset in finally to keep the light theme from leaking
        // into other tests.
        ThemeConfig.isLightTheme = true;
        try {
            type(start(AddDailyCheckboxActivity.class, "isTodo", true), "Bread", R.id.btnSubmitTitle);
        } finally {
            ThemeConfig.isLightTheme = false;
        }
        assertEquals("Call mum:1 Milk:0 Bread:1", rows());
    }

    @Test
    public void editShowsTheTitleAndSavesTheNewOne() {
        CheckboxDao dao = new CheckboxDao(RuntimeEnvironment.getApplication());
        // In the new database this first entry gets id 1, which the edit screens below open.
        dao.insert("Milk", false);

        EditDailyCheckboxActivity edit = start(EditDailyCheckboxActivity.class, "checkboxId", 1);
        assertEquals("Milk", ((EditText) edit.findViewById(R.id.txtEdit)).getText().toString());
        type(edit, "Oat milk", R.id.btnSaveTitle);
        // Saving an empty title keeps the old one, so only "Oat milk" remains.
        type(start(EditDailyCheckboxActivity.class, "checkboxId", 1), "", R.id.btnSaveTitle);
        assertEquals("Oat milk:0", rows());

        // id 0, or no id at all, closes at once
        assertTrue(start(EditDailyCheckboxActivity.class, "checkboxId", 0).isFinishing());
        assertTrue(start(EditDailyCheckboxActivity.class, "checkboxId", null).isFinishing());
    }
}
