package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. NoteRepository, CategoryDatabase, ChecklistDatabase and
 * CheckboxDao each keep their rows in one of its four tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "notes.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_NOTES = "notes";
    static final String TABLE_CATEGORIES = "categories";
    static final String TABLE_CHECKLIST_ITEMS = "checklist_items";
    static final String TABLE_DAILY_ENTRIES = "daily_entries";

    private static DatabaseHelper shared;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The helper the four stores share, so the app keeps one open connection to the database.
     */
    static synchronized DatabaseHelper get(Context context) {
        Context appContext = context.getApplicationContext();
        if (shared == null || shared.context != appContext) {
            shared = new DatabaseHelper(appContext);
        }
        return shared;
    }

    /**
     * Ids are never reused (AUTOINCREMENT), so a stored id, such as a widget's note id, cannot
     * come to point at a later row. In notes, category_id 0 means no category, an empty reminder
     * or password means none, and checklist_state holds "true" or "false".
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT NOT NULL DEFAULT '', "
                + "content TEXT NOT NULL DEFAULT '', "
                + "date TEXT NOT NULL DEFAULT '', "
                + "reminder TEXT NOT NULL DEFAULT '', "
                + "checked INTEGER NOT NULL DEFAULT 0, "
                + "password TEXT NOT NULL DEFAULT '', "
                + "is_checklist INTEGER NOT NULL DEFAULT 0, "
                + "checklist_state TEXT NOT NULL DEFAULT 'false', "
                + "category_id INTEGER NOT NULL DEFAULT 0, "
                + "in_trash INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT NOT NULL DEFAULT '', "
                + "position INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_CHECKLIST_ITEMS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "note_id INTEGER NOT NULL, "
                + "text TEXT NOT NULL DEFAULT '', "
                + "checked INTEGER NOT NULL DEFAULT 0, "
                + "position INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_DAILY_ENTRIES + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT NOT NULL DEFAULT '', "
                + "is_todo INTEGER NOT NULL DEFAULT 1, "
                + "checked INTEGER NOT NULL DEFAULT 0, "
                + "position INTEGER NOT NULL DEFAULT 0)");
    }

    /**
     * There is only version 1, so there is nothing to carry over yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes the values into the row of the table with this id.
     */
    void updateRow(String table, int id, ContentValues values) {
        getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * One text column of the row with this id, or "" when there is no such row.
     */
    String readText(String table, String column, int id) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * The position after the last one among the rows that match the selection, or 0 when none
     * does, so a new row goes to the end of its list.
     */
    static int nextPosition(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        String sql = "SELECT MAX(position) FROM " + table;
        if (selection != null) {
            sql += " WHERE " + selection;
        }
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0) + 1;
            }
            return 0;
        } finally {
            cursor.close();
        }
    }
}
