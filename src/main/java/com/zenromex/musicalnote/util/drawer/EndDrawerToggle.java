/*
 * DrawerListener that only announces the drawer's state to accessibility services through the
 * toolbar. Slide and state changes do nothing, so it draws no toggle icon. It acts only once it is
 * added to the DrawerLayout as a listener.
 */
package com.zenromex.musicalnote.util.drawer;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Follows the drawer on the end side: says its state for accessibility as it opens and closes.
 */
public class EndDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    /**
     * String resource ids read for the open and the close announcements.
     */
    private final int openRes, closeRes;

    public EndDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openRes = openRes;
        this.closeRes = closeRes;
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Speaks only when the end drawer is the one open, so a start-side drawer opening says
        // nothing, while closing any drawer is announced.
        if (drawerLayout.isDrawerOpen(GravityCompat.END))
            toolbar.announceForAccessibility(activity.getString(openRes));
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        toolbar.announceForAccessibility(activity.getString(closeRes));
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
