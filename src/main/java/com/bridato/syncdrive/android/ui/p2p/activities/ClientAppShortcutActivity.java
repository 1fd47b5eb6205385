/*
 * Lists the apps the restore handed over as checkable rows. On Next it asks the launcher to pin a
 * home-screen shortcut for each checked app, then moves to the summary. Each ApplicationShortcut
 * keeps its own check state: the adapter reports changes through OnItemCheckedChanged, and
 * pinSelectedShortcuts reads the selected items back from the adapter.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.p2p.adapters.MctAppShortcutAdapter;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.p2p.containers.ApplicationShortcut;

import java.util.List;

/**
 * After the transfer the target offers the source's apps it lacks as home-screen shortcuts to
 * their store pages; the picked ones are pinned, then the summary follows.
 */
public class ClientAppShortcutActivity extends ContentTransferBaseActivity implements MctAppShortcutAdapter.OnItemListener {

    /**
     * Set in onCreate after the exit check. When the screen is exiting, onCreate returns before
     * wiring the Next handler, so the handler that reads this field exists only once the field
     * does.
     */
    private MctAppShortcutAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.mct_app_shortcuts);
        mAdapter = new MctAppShortcutAdapter(this, this, mLog);
        // A null list from the restore counts as no apps: the screen shows an empty list and Next
        // still leads on.
        List<ApplicationShortcut> shortcuts = RestoreManager.getAppShortcuts();
        if (shortcuts != null) {
            for (ApplicationShortcut shortcut : shortcuts) {
                mAdapter.add(shortcut);
            }
        }
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pinning happens before the summary starts. Each request only asks the launcher,
                // so the flow never waits for the user's answer.
                pinSelectedShortcuts();
                startActivity(ClientTransferSummaryActivity.class);
                finish();
            }
        });
    }

    @Override
    public void OnItemCheckedChanged(ApplicationShortcut item, boolean isChecked) {
        // The choice is stored on the item itself, which is where the adapter's selected items
        // come from.
        item.setChecked(isChecked);
    }

    private void pinSelectedShortcuts() {
        ShortcutManager manager = getSystemService(ShortcutManager.class);
        for (ApplicationShortcut shortcut : mAdapter.getSelectedItems()) {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + shortcut.getPackageName()));
            // The id joins this app's package, the restore delimiter and the target package, so
            // each target app always gets the same id.
            ShortcutInfo.Builder info = new ShortcutInfo.Builder(this,
                    getPackageName() + RestoreManager.APP_SHORTCUT_ID_DELIM + shortcut.getPackageName())
                    .setShortLabel(shortcut.getShortLabel()).setIntent(store);
            // Without a bitmap the shortcut is built with no icon of its own.
            if (shortcut.getIcon() != null) {
                info.setIcon(Icon.createWithBitmap(shortcut.getIcon()));
            }
            // A null callback means no result comes back; the loop makes one request per selected
            // app.
            manager.requestPinShortcut(info.build(), null);
        }
    }

    @Override
    protected Object getTag() {
        return "MCT_AppShortcuts";
    }
}
