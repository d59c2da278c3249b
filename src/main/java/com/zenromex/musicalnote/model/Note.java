package com.zenromex.musicalnote.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A note to teach and test: picture is a file under assets/picture, sound one under assets/sound.
 */
@Entity(tableName = "note")
public class Note {
    @PrimaryKey
    private int id;
    private String fa_name, en_name, picture, sound;

    public Note(int id, String fa_name, String en_name, String picture, String sound) {
        this.id = id;
        this.fa_name = fa_name;
        this.en_name = en_name;
        this.picture = picture;
        this.sound = sound;
    }

    public int getId() { return id; }
    public String getFa_name() { return fa_name; }
    public String getEn_name() { return en_name; }
    public String getPicture() { return picture; }
    public String getSound() { return sound; }
}
