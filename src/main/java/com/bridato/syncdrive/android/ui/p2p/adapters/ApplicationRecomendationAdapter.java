/*
 * Lists the recommended apps from XmlApprecomendationParser that are not installed on this phone.
 * The constructor parses the list from resources once and keeps only entries whose package lookup
 * fails, filling three parallel lists in the same order. getView draws icon and name for a row,
 * and getFilteredApp and getFilteredNames give package and display names by the same row index.
 * Because the lists are built only once, an app installed later stays listed until a new adapter
 * is made.
 */
package com.bridato.syncdrive.android.ui.p2p.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.xml.XmlApprecomendationParser;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended apps of the app's recommendation list that are not installed yet, one row each
 * with icon, name and a check box. The screen toggles the check box on a row tap.
 */
public class ApplicationRecomendationAdapter extends BaseAdapter {

    private static final String TAG = "ApplicationRecomendationAdapter";

    private final Context mContext;
    /**
     * mApps, mFilteredApp and mFilteredNames always have equal length and order: row i is
     * mApps.get(i), with package mFilteredApp.get(i) and name mFilteredNames.get(i).
     */
    private final List<XmlApprecomendationParser.AppModel> mApps = new ArrayList<>();
    private final List<String> mFilteredApp = new ArrayList<>();
    private final List<String> mFilteredNames = new ArrayList<>();

    public ApplicationRecomendationAdapter(Context context, Log log, ApiConfigManager apiConfigManager) {
        mContext = context;
        XmlApprecomendationParser parser = new XmlApprecomendationParser();
        parser.loadAndParse(context.getResources());
        PackageManager packageManager = context.getPackageManager();
        for (XmlApprecomendationParser.AppModel app : parser.getServiceComponents()) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so only that path adds a row; a package that is found is just logged.
                packageManager.getPackageInfo(app._appBundle, 0);
                log.d(TAG, "%s already installed", app._appBundle);
            } catch (PackageManager.NameNotFoundException e) {
                mApps.add(app);
                mFilteredApp.add(app._appBundle);
                mFilteredNames.add(app._name);
            }
        }
    }

    /**
     * Package names of the rows, in row order.
     */
    public List<String> getFilteredApp() {
        // Returns the adapter's own list, so a caller's changes to it change what the adapter
        // reports.
        return mFilteredApp;
    }

    /**
     * Display names of the rows, in row order.
     */
    public List<String> getFilteredNames() {
        return mFilteredNames;
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public Object getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered, so every view in it is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.app_recommendation_row, parent, false);
        XmlApprecomendationParser.AppModel app = mApps.get(position);
        // getIdentifier looks the icon name up among this app's drawables and gives 0 when there
        // is none; a missing name also yields 0, and setImageResource(0) leaves the icon empty.
        int icon = app._appIcon == null ? 0
                : mContext.getResources().getIdentifier(app._appIcon, "drawable", mContext.getPackageName());
        ((ImageView) row.findViewById(R.id.app_recommendation_icon)).setImageResource(icon);
        ((TextView) row.findViewById(R.id.app_recommendation_name)).setText(app._name);
        return row;
    }
}
