package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.Category;

/**
 * Categories (the categories table), listed in their stored position order. A new category goes
 * to the end of the list.
 */
public class CategoryDatabase {

    private final DatabaseHelper helper;

    public CategoryDatabase(Context context) {
        helper = DatabaseHelper.get(context);
    }

    public void addCategory(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("position", DatabaseHelper.nextPosition(db, DatabaseHelper.TABLE_CATEGORIES, null, null));
        db.insert(DatabaseHelper.TABLE_CATEGORIES, null, values);
    }

    /**
     * Every category, by stored position.
     */
    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_CATEGORIES,
                new String[]{"id", "name"}, null, null, null, null, "position ASC, id ASC");
        try {
            while (cursor.moveToNext()) {
                categories.add(new Category(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    /**
     * The category's name, or "" when there is no category with this id.
     */
    public String getCategoryName(int id) {
        return helper.readText(DatabaseHelper.TABLE_CATEGORIES, "name", id);
    }

    public void updateCategoryName(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        helper.updateRow(DatabaseHelper.TABLE_CATEGORIES, id, values);
    }

    /**
     * Stores the category's place in the list that getCategories() returns.
     */
    public void updateCategoryPosition(int id, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        helper.updateRow(DatabaseHelper.TABLE_CATEGORIES, id, values);
    }

    /**
     * Deletes the category only; NoteRepository.removeCategoryFromNotes clears it from its notes.
     */
    public void deleteCategory(int id) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CATEGORIES, "id = ?",
                new String[]{String.valueOf(id)});
    }
}
