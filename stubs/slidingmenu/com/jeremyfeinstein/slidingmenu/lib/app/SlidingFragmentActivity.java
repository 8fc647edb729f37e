/*
 * A stand-in for the sliding menu library's activity (com.jeremyfeinstein.slidingmenu), written
 * from the app's calls only: a SherlockFragmentActivity whose window content carries a SlidingMenu
 * on top of the activity's own content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The menu is added to the window's content (android.R.id.content) next to the content views, so
 * findViewById (and with it the fragment manager) finds the views of the behind layout, before or
 * after setContentView. setContentView empties the window's content, so the menu is added again on
 * top of the new content; views added later with addContentView go under it.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;
    private boolean menuAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    /** Inflates the layout as the menu's view and puts the menu over the window's content. */
    public void setBehindContentView(int layoutResId) {
        slidingMenu.removeAllViews();
        getLayoutInflater().inflate(layoutResId, slidingMenu);
        attachMenu();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        if (menuAttached) {
            attachMenu();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (menuAttached) {
            attachMenu();
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        if (menuAttached) {
            slidingMenu.bringToFront();
        }
    }

    private void attachMenu() {
        ViewParent parent = slidingMenu.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(slidingMenu);
        }
        super.addContentView(slidingMenu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuAttached = true;
    }
}
