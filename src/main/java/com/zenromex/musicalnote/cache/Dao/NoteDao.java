package com.zenromex.musicalnote.cache.Dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.zenromex.musicalnote.model.Note;

import java.util.List;

@Dao
public interface NoteDao {

    @Query("SELECT * FROM note ORDER BY id")
    List<Note> getNotes();

    /**
     * One note at random: the note test's question.
     */
    @Query("SELECT * FROM note ORDER BY RANDOM() LIMIT 1")
    Note getNote();
}
