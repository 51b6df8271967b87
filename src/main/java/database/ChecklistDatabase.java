package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.CheckboxItem;

/**
 * The items of checklist notes (the checklist_items table), each tied to its note by the note id
 * and listed in stored order. A new item goes to the end of its checklist.
 */
public class ChecklistDatabase {

    private final DatabaseHelper helper;

    public ChecklistDatabase(Context context) {
        helper = DatabaseHelper.get(context);
    }

    private void update(int id, ContentValues values) {
        helper.updateRow(DatabaseHelper.TABLE_CHECKLIST_ITEMS, id, values);
    }

    public void addCheckbox(int noteId, String text) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("text", text);
        values.put("checked", 0);
        values.put("position", DatabaseHelper.nextPosition(db, DatabaseHelper.TABLE_CHECKLIST_ITEMS,
                "note_id = ?", new String[]{String.valueOf(noteId)}));
        db.insert(DatabaseHelper.TABLE_CHECKLIST_ITEMS, null, values);
    }

    /**
     * The checklist's items in stored order.
     */
    public ArrayList<CheckboxItem> getCheckboxes(int noteId) {
        ArrayList<CheckboxItem> items = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CHECKLIST_ITEMS,
                new String[]{"id", "text", "checked"}, "note_id = ?", new String[]{String.valueOf(noteId)},
                null, null, "position ASC, id ASC");
        try {
            while (cursor.moveToNext()) {
                items.add(new CheckboxItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public int getCheckboxCount(int noteId) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM "
                + DatabaseHelper.TABLE_CHECKLIST_ITEMS + " WHERE note_id = ?", new String[]{String.valueOf(noteId)});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The item's text, or "" when there is no item with this id.
     */
    public String getCheckboxText(int id) {
        return helper.readText(DatabaseHelper.TABLE_CHECKLIST_ITEMS, "text", id);
    }

    public void updateCheckboxText(int id, String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        update(id, values);
    }

    public void setChecked(int id, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("checked", checked ? 1 : 0);
        update(id, values);
    }

    /**
     * Stores the item's place in the list that getCheckboxes() returns.
     */
    public void updateOrder(int id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        update(id, values);
    }

    public void deleteCheckbox(int id) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CHECKLIST_ITEMS, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every item of the checklist.
     */
    public void deleteByNoteId(int noteId) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CHECKLIST_ITEMS, "note_id = ?",
                new String[]{String.valueOf(noteId)});
    }
}
