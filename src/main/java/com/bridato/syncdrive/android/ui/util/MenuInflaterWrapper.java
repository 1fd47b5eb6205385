/*
 * A MenuInflater that hands inflation to the inflater it wraps and recolours menu titles in a
 * separate step. Callers inflate first and then call adjustOptionMenuTextColor on the filled menu.
 */
package com.bridato.syncdrive.android.ui.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bridato.syncdrive.android.ui.R;

/**
 * Inflates through the wrapped inflater and gives the option menu items the app's text colour.
 */
public class MenuInflaterWrapper extends MenuInflater {

    private final MenuInflater mInflater;

    public MenuInflaterWrapper(Context context, MenuInflater inflater) {
        super(context);
        mInflater = inflater;
    }

    @Override
    public void inflate(int menuRes, Menu menu) {
        // Items are built only by the wrapped inflater, never by the superclass.
        mInflater.inflate(menuRes, menu);
    }

    public void adjustOptionMenuTextColor(Activity activity, Menu menu) {
        int color = activity.getResources().getColor(R.color.option_menu_text_color, activity.getTheme());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null) {
                // Each title is copied into a SpannableString with one ForegroundColorSpan from 0
                // to its length, so a five-letter title gets the colour on all five characters.
                // Items without a title are skipped, and items inside submenus are not visited.
                SpannableString title = new SpannableString(item.getTitle().toString());
                title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
                item.setTitle(title);
            }
        }
    }
}
