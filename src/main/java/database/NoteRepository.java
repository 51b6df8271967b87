package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.Note;

/**
 * Notes and checklists (the notes table). A note is either in the notes list or in the trash;
 * every list here is newest first, by the date a note was last saved. Category 0 means none.
 */
public class NoteRepository {

    private static final String NOT_IN_TRASH = "in_trash = 0";
    private static final String NEWEST_FIRST = "date DESC, id DESC";

    private final DatabaseHelper helper;

    public NoteRepository(Context context) {
        helper = DatabaseHelper.get(context);
    }

    /**
     * The current time as stored in the date column, "yyyy-MM-dd HH:mm:ss".
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Note readNote(Cursor cursor) {
        return new Note(
                cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")),
                cursor.getString(cursor.getColumnIndexOrThrow("content")),
                cursor.getString(cursor.getColumnIndexOrThrow("date")),
                cursor.getString(cursor.getColumnIndexOrThrow("reminder")),
                cursor.getInt(cursor.getColumnIndexOrThrow("checked")) == 1,
                cursor.getString(cursor.getColumnIndexOrThrow("password")),
                cursor.getInt(cursor.getColumnIndexOrThrow("is_checklist")) == 1,
                cursor.getString(cursor.getColumnIndexOrThrow("checklist_state")),
                cursor.getInt(cursor.getColumnIndexOrThrow("category_id")));
    }

    private ArrayList<Note> queryNotes(String selection, String[] selectionArgs) {
        ArrayList<Note> notes = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_NOTES, null,
                selection, selectionArgs, null, null, NEWEST_FIRST);
        try {
            while (cursor.moveToNext()) {
                notes.add(readNote(cursor));
            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    private int count(String selection, String[] selectionArgs) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + DatabaseHelper.TABLE_NOTES + " WHERE " + selection, selectionArgs);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private void update(int id, ContentValues values) {
        helper.updateRow(DatabaseHelper.TABLE_NOTES, id, values);
    }

    /**
     * The note with this id, in the trash or not, or null when there is none.
     */
    public Note getNote(int id) {
        ArrayList<Note> notes = queryNotes("id = ?", new String[]{String.valueOf(id)});
        if (notes.isEmpty()) {
            return null;
        }
        return notes.get(0);
    }

    /**
     * Every note not in the trash, newest first.
     */
    public ArrayList<Note> getNotes() {
        return queryNotes(NOT_IN_TRASH, null);
    }

    /**
     * The notes not in the trash with this category, newest first; 0 gives the notes without one.
     */
    public ArrayList<Note> getNotesByCategory(int categoryId) {
        return queryNotes(NOT_IN_TRASH + " AND category_id = ?", new String[]{String.valueOf(categoryId)});
    }

    /**
     * The notes in the trash, newest first.
     */
    public ArrayList<Note> getTrashedNotes() {
        return queryNotes("in_trash = 1", null);
    }

    /**
     * The notes not in the trash whose title or content holds the query, ignoring case as the
     * search screen's highlight does.
     */
    public ArrayList<Note> searchNotes(String query) {
        String lowerQuery = query.toLowerCase();
        ArrayList<Note> result = new ArrayList<>();
        for (Note note : getNotes()) {
            if (note.getTitle().toLowerCase().contains(lowerQuery)
                    || note.getContent().toLowerCase().contains(lowerQuery)) {
                result.add(note);
            }
        }
        return result;
    }

    /**
     * The number of notes getNotes() returns.
     */
    public int getNoteCount() {
        return count(NOT_IN_TRASH, null);
    }

    /**
     * The number of notes not in the trash.
     */
    public int countAllNotes() {
        return count(NOT_IN_TRASH, null);
    }

    /**
     * The number of notes not in the trash with this category; 0 counts the notes without one.
     */
    public int countNotesInCategory(int categoryId) {
        return count(NOT_IN_TRASH + " AND category_id = ?", new String[]{String.valueOf(categoryId)});
    }

    /**
     * Stores a new note dated now and returns its id. A checklist starts as not done.
     */
    public int insertNote(String title, String content, int isChecked, int categoryId, boolean isChecklist) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("date", now());
        values.put("checked", isChecked);
        values.put("category_id", categoryId);
        values.put("is_checklist", isChecklist ? 1 : 0);
        values.put("checklist_state", "false");
        return (int) helper.getWritableDatabase().insert(DatabaseHelper.TABLE_NOTES, null, values);
    }

    /**
     * Saves a note's title and content and dates it now.
     */
    public void updateNote(int id, String title, String content) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("date", now());
        update(id, values);
    }

    public void updateTitle(String title, int id) {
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
     * Stores a checklist's done state as "true" or "false".
     */
    public void updateChecklistState(int id, boolean done) {
        ContentValues values = new ContentValues();
        values.put("checklist_state", done ? "true" : "false");
        update(id, values);
    }

    /**
     * Dates the note now, as after a change to its checklist items.
     */
    public void markModified(int id) {
        ContentValues values = new ContentValues();
        values.put("date", now());
        update(id, values);
    }

    /**
     * An empty password unlocks the note.
     */
    public void setPassword(int id, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        update(id, values);
    }

    public void setCategory(int id, int categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        update(id, values);
    }

    /**
     * False also when there is no note with this id.
     */
    public boolean isChecklist(int id) {
        Note note = getNote(id);
        return note != null && note.hasChecklist();
    }

    public void moveToTrash(int id) {
        ContentValues values = new ContentValues();
        values.put("in_trash", 1);
        update(id, values);
    }

    /**
     * Takes the note out of the trash, back to the notes.
     */
    public void removeNote(int id) {
        ContentValues values = new ContentValues();
        values.put("in_trash", 0);
        update(id, values);
    }

    /**
     * Deletes the note for good. A checklist's items are left to ChecklistDatabase.deleteByNoteId.
     */
    public void deleteNote(int id) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_NOTES, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Gives every note of this category, in the trash or not, no category.
     */
    public void removeCategoryFromNotes(int categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", 0);
        helper.getWritableDatabase().update(DatabaseHelper.TABLE_NOTES, values, "category_id = ?",
                new String[]{String.valueOf(categoryId)});
    }
}
