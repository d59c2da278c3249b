/*
 * Room database holding the category and note tables, reached through one shared instance that
 * getInstance builds on first use. When Room first creates the database file, the creation
 * callback fills both tables from the static string arrays through insertRows, so the DAOs read
 * those rows from then on. The arrays are written only at that creation, so later edits to them
 * reach only freshly created files.
 */
package com.zenromex.musicalnote.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zenromex.musicalnote.cache.Dao.CategoryDao;
import com.zenromex.musicalnote.cache.Dao.NoteDao;
import com.zenromex.musicalnote.model.Category;
import com.zenromex.musicalnote.model.Note;

/**
 * The app's database. It ships its own rows: they are written when the file is first created.
 */
@Database(entities = {Category.class, Note.class}, version = 1, exportSchema = false)
public abstract class DBHelper extends RoomDatabase {

    // File name in the app's database directory; a different name opens a new file, which the
    // creation callback fills again.
    private static final String DB_NAME = "musical_note.db";
    // Set once by getInstance; that method is synchronized so two threads cannot build two
    // databases over the same file.
    private static DBHelper mInstance;

    /**
     * id, image, title, description, en_title, en_description. The ids are the ones
     * MainActivity.onCategoryClick routes: 1 teach, 2 test, 3 metronome, 4 book.
     */
    private static final String[][] CATEGORIES = {
            {"1", "teach.png", "آموزش نت‌ها", "نام، تصویر و صدای هر نت", "Learn Notes", "Name, picture and sound of each note"},
            {"2", "test.png", "آزمون نت‌ها", "نت را از روی تصویر بشناسید", "Note Test", "Name the note in the picture"},
            {"3", "metronome.png", "مترونوم", "ضرب و سرعت را تنظیم کنید", "Metronome", "Set the beats and the tempo"},
            {"4", "book.png", "کتاب موسیقی", "کتاب آموزش موسیقی", "Music Book", "A book to learn music"}};

    /**
     * id, fa_name, en_name, picture, sound.
     */
    private static final String[][] NOTES = {
            {"1", "دو", "Do", "do.png", "do.wav"},
            {"2", "ر", "Re", "re.png", "re.wav"},
            {"3", "می", "Mi", "mi.png", "mi.wav"},
            {"4", "فا", "Fa", "fa.png", "fa.wav"},
            {"5", "سل", "Sol", "sol.png", "sol.wav"},
            {"6", "لا", "La", "la.png", "la.wav"},
            {"7", "سی", "Si", "si.png", "si.wav"}};

    public abstract CategoryDao categoryDao();

    public abstract NoteDao noteDao();

    // Uses the application context so the instance keeps no activity alive; later calls return the
    // same instance whatever context they pass.
    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(context.getApplicationContext(), DBHelper.class, DB_NAME)
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            // The column names follow the order of each array row, because
                            // insertRows pairs column i with row entry i.
                            insertRows(db, "category", CATEGORIES, "id", "image", "title", "description", "en_title", "en_description");
                            insertRows(db, "note", NOTES, "id", "fa_name", "en_name", "picture", "sound");
                        }
                    })
                    .build();
        }
        return mInstance;
    }

    // Every value is put as a string; SQLite's column affinity stores "1" in the integer id column
    // as the number 1. A row shorter than the column list throws ArrayIndexOutOfBoundsException,
    // and extra row entries are ignored.
    private static void insertRows(SupportSQLiteDatabase db, String table, String[][] rows, String... columns) {
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], row[i]);
            }
            // CONFLICT_REPLACE makes a repeated id overwrite the earlier row instead of failing
            // the insert.
            db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values);
        }
    }
}
