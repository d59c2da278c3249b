package com.zenromex.musicalnote.util;

import java.util.Arrays;
import java.util.List;

public class DataStore {

    /**
     * The metronome spinners' strings (R.string.one..eight), in order.
     */
    private static final List<String> NUMBERS = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8");

    /**
     * Drawer rows in the order BaseActivity.onDrawerClick reads them: language, rate, privacy.
     */
    public static List<String> getDrawersFa() {
        return Arrays.asList("زبان", "امتیاز به برنامه", "حریم خصوصی");
    }

    public static List<String> getDrawersEn() {
        return Arrays.asList("Language", "Rate the app", "Privacy policy");
    }

    /**
     * Spinner index of a beat count; 0 for a string that is not one.
     */
    public static int getPosition(String number) {
        return Math.max(NUMBERS.indexOf(number), 0);
    }

    /**
     * The note test's answers: the notes' en_name values, in the database's order.
     */
    public static List<String> getNotesName() {
        return Arrays.asList("Do", "Re", "Mi", "Fa", "Sol", "La", "Si");
    }
}
