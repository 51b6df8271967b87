package util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import database.DatabaseHelper;

/**
 * Copies the app database to a file that can be uploaded as a backup.
 */
public class DatabaseExporter {

    /**
     * The copy lives in the cache folder under one fixed name, so each export replaces the last.
     */
    private static final String EXPORT_FILE_NAME = "BlackNoteDB.db";

    /**
     * Returns the absolute path of the copy, or null when there is no database yet or the copy
     * fails.
     */
    public static String exportDatabase(Context context) {
        File source = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        if (!source.exists()) {
            return null;
        }

        // Writes anything still held in the write-ahead log into the database file, so the copy
        // has every saved change.
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        try {
            cursor.moveToFirst();
        } finally {
            cursor.close();
            helper.close();
        }

        File target = new File(context.getCacheDir(), EXPORT_FILE_NAME);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }
}
