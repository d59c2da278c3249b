/*
 * Gives screens the category list, the note list and a single note. The view model builds one
 * repository from the application in its constructor and hands each request straight to it, so
 * every getter reads through that same repository.
 */
package com.zenromex.musicalnote.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.zenromex.musicalnote.model.Category;
import com.zenromex.musicalnote.model.Note;
import com.zenromex.musicalnote.repository.MyRepository;

import java.util.List;

public class MyViewModel extends AndroidViewModel {

    private MyRepository myRepository;

    public MyViewModel(@NonNull Application application) {
        super(application);
        myRepository = new MyRepository(application);
    }

    public List<Category> getCategories() {
        return myRepository.getCategories();
    }

    public List<Note> getNotes() {
        return myRepository.getNotes();
    }

    public Note getNote() {
        return myRepository.getNote();
    }
}
