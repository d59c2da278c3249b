package com.zenromex.musicalnote.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A tile of the main grid. title and description are Persian, the en_ fields English; image is a
 * file name under assets/picture.
 */
@Entity(tableName = "category")
public class Category {
    @PrimaryKey
    private int id;
    private String image, title, description, en_title, en_description;

    public Category(int id, String image, String title, String description, String en_title, String en_description) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.description = description;
        this.en_title = en_title;
        this.en_description = en_description;
    }

    public int getId() { return id; }
    public String getImage() { return image; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getEn_title() { return en_title; }
    public String getEn_description() { return en_description; }
}
