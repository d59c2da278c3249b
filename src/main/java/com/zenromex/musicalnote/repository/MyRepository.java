/*
 * Reads categories and notes from the local database through the DAOs that DBHelper supplies. Each
 * getter runs its query in an AsyncTask and then blocks on get() until that task returns. The
 * result is stored in a field before being returned. If the wait fails or is interrupted, the
 * exception is only printed and the field's previous value comes back instead, which is null
 * before the first success.
 */
package com.zenromex.musicalnote.repository;

import android.app.Application;
import android.os.AsyncTask;

import com.zenromex.musicalnote.cache.DBHelper;
import com.zenromex.musicalnote.cache.Dao.CategoryDao;
import com.zenromex.musicalnote.cache.Dao.NoteDao;
import com.zenromex.musicalnote.model.Category;
import com.zenromex.musicalnote.model.Note;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class MyRepository {
    private List<Category> categories;
    private List<Note> notes;
    private Note note;

    private CategoryDao categoryDao;
    private NoteDao noteDao;

    /**
     * The DAOs come from the DBHelper singleton, so every repository built from the same
     * Application shares one database.
     */
    public MyRepository(Application application) {
        DBHelper dbHelper = DBHelper.getInstance(application);
        categoryDao = dbHelper.categoryDao();
        noteDao = dbHelper.noteDao();
    }

    public List<Category> getCategories() {
        try {
            // get() blocks the calling thread until doInBackground finishes, so the call is
            // effectively synchronous; calling it from the UI thread still waits on the query.
            categories = new GetCategoriesAsync(categoryDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // After an exception this is whatever an earlier call stored, so a failed read can return
        // stale data rather than an empty list.
        return categories;
    }

    public List<Note> getNotes() {
        try {
            notes = new GetNotesAsync(noteDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * Returns the single Note the DAO query yields, with the same blocking and fallback rules as
     * the list getters.
     */
    public Note getNote() {
        try {
            note = new GetNoteAsync(noteDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return note;
    }

    //region :: Async Tasks...
    private static class GetCategoriesAsync extends AsyncTask<Void, Void, List<Category>> {

        private CategoryDao categoryDao;

        public GetCategoriesAsync(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        /**
         * Runs on the AsyncTask worker thread; its return value is what get() hands back to
         * getCategories.
         */
        @Override
        protected List<Category> doInBackground(Void... voids) {
            return categoryDao.getCategories();
        }
    }

    private static class GetNotesAsync extends AsyncTask<Void, Void, List<Note>> {

        private NoteDao noteDao;

        public GetNotesAsync(NoteDao noteDao) {
            this.noteDao = noteDao;
        }

        @Override
        protected List<Note> doInBackground(Void... voids) {
            return noteDao.getNotes();
        }
    }

    private static class GetNoteAsync extends AsyncTask<Void, Void, Note> {

        private NoteDao noteDao;

        public GetNoteAsync(NoteDao noteDao) {
            this.noteDao = noteDao;
        }

        @Override
        protected Note doInBackground(Void... voids) {
            return noteDao.getNote();
        }
    }
    //endregion
}
