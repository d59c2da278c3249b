/*
 * Reads all category rows as Category objects, sorted by ascending id, through Room.
 */
package com.zenromex.musicalnote.cache.Dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.zenromex.musicalnote.model.Category;

import java.util.List;

@Dao
public interface CategoryDao {

    @Query("SELECT * FROM category ORDER BY id")
    List<Category> getCategories();
}
