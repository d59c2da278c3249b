/*
 * Switches a context's resources to the language code given, setting both the locale and the
 * layout direction from it.
 */
package com.zenromex.musicalnote.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Applies the language to the context's resources; "" leaves the default (English) ones.
     */
    public static void changeLanguage(Context context, String lang) {
        Locale locale = new Locale(lang);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Taking the direction from the locale makes a right-to-left language mirror the layouts.
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
