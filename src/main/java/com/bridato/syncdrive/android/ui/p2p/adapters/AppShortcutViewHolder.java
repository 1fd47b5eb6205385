/*
 * Holds the icon, label and switch views of one shortcut row so the adapter can fill them after
 * looking them up once; the public fields and the getter/setter pairs reach the same three
 * references.
 */
package com.bridato.syncdrive.android.ui.p2p.adapters;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

class AppShortcutViewHolder {

    public ImageView mAppIcon;
    public TextView mAppName;
    public Switch mSwitch;

    AppShortcutViewHolder() {}

    public ImageView getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(ImageView appIcon) {
        mAppIcon = appIcon;
    }

    public TextView getAppName() {
        return mAppName;
    }

    public void setAppName(TextView appName) {
        mAppName = appName;
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    public void setSwitch(Switch switchIcon) {
        mSwitch = switchIcon;
    }

}
