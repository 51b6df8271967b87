package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The daily to-do and shopping entries (the daily_entries table). is_todo tells the two lists
 * apart; a new entry goes to the end of its list.
 */
public class CheckboxDao {

    private final DatabaseHelper helper;

    public CheckboxDao(Context context) {
        helper = DatabaseHelper.get(context);
    }

    private void update(int id, ContentValues values) {
        helper.updateRow(DatabaseHelper.TABLE_DAILY_ENTRIES, id, values);
    }

    /**
     * Adds an unticked entry to the to-do list when isTodo is true, else to the shopping list.
     */
    public void insert(String title, boolean isTodo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int todo = isTodo ? 1 : 0;
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("is_todo", todo);
        values.put("checked", 0);
        values.put("position", DatabaseHelper.nextPosition(db, DatabaseHelper.TABLE_DAILY_ENTRIES,
                "is_todo = ?", new String[]{String.valueOf(todo)}));
        db.insert(DatabaseHelper.TABLE_DAILY_ENTRIES, null, values);
    }

    /**
     * The entry's title, or "" when there is no entry with this id.
     */
    public String getTitle(int id) {
        return helper.readText(DatabaseHelper.TABLE_DAILY_ENTRIES, "title", id);
    }

    public void updateTitle(int id, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        update(id, values);
    }

    public void updateChecked(int id, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("checked", checked ? 1 : 0);
        update(id, values);
    }

    /**
     * Stores the entry's place in its list.
     */
    public void updatePosition(int id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        update(id, values);
    }

    public void delete(int id) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_DAILY_ENTRIES, "id = ?",
                new String[]{String.valueOf(id)});
    }
}
