/*
 * Drives the target's content choice in two steps. When the transfer service connects, a worker
 * thread joins the source and pulls its content list, then the UI thread turns the stored list
 * into one checkable row per category. Next gathers the checked rows into a request string, sends
 * it on another worker thread and opens the in-progress screen with the chosen categories.
 * mCategories and mNames share indexes with the list rows, so row i is category
 * mCategories.get(i).
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.pairing.qr.QRCode;
import com.minonia.p2p.containers.ItemCollection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The target joins the source named by the pairing data, fetches its content list and lets the
 * user pick the categories to fetch; Next asks the source for them and starts the transfer screen.
 */
public class ClientDynamicInventorySelectionActivity extends AbstractSelectDynamicContentActivity {

    /**
     * Key of the string list of chosen categories handed to the in-progress screen.
     */
    public static final String EXTRA_SELECTED_CATEGORIES = "selected_categories";
    /**
     * Passed as the timeout to both getMedia and getItemsFromUserInventory.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Category keys, in the same order as mNames and the list rows; only showInventory fills it.
     */
    private final List<String> mCategories = new ArrayList<>();
    /**
     * Row labels shown by the adapter, which holds this same list. Change it only on the UI
     * thread, then call notifyDataSetChanged.
     */
    private final List<String> mNames = new ArrayList<>();
    private ListView mList;
    /**
     * Written by the worker in onServiceConnected and read on the UI thread. It stays false when
     * any step of the fetch throws.
     */
    private volatile boolean mRetrieved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.mct_content_selection);
        mList = findViewById(R.id.list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mNames));
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> selected = new ArrayList<>();
                StringBuilder userInventory = new StringBuilder();
                // Walks positions, not labels: a checked row i selects mCategories.get(i). For
                // checked categories A and B the request becomes A:1:0;B:1:0;.
                for (int i = 0; i < mCategories.size(); i++) {
                    if (mList.isItemChecked(i)) {
                        selected.add(mCategories.get(i));
                        userInventory.append(mCategories.get(i)).append(":1:0;");
                    }
                }
                // With nothing checked, no request goes out and the screen stays.
                if (selected.isEmpty()) {
                    mToastFactory.newToast(R.string.mct_select_at_least_one, Toast.LENGTH_SHORT).show();
                    return;
                }
                final String request = userInventory.toString();
                // The remote call runs off the UI thread because it may wait up to TIMEOUT_MS.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mServiceInterface.getItemsFromUserInventory(request, TIMEOUT_MS, null, 0, false);
                        } catch (RemoteException e) {
                            mLog.e(TAG, "selection not sent", e);
                        }
                        // The in-progress screen opens even when sending failed; the failure is
                        // only logged.
                        startActivity(new Intent(ClientDynamicInventorySelectionActivity.this, ClientInProgressActivity.class)
                                .putStringArrayListExtra(EXTRA_SELECTED_CATEGORIES, selected));
                        finish();
                    }
                }).start();
            }
        });
    }

    /**
     * Joins the source (address, optional ":port", key from the pairing data) and fetches its
     * content list off the UI thread.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Built on the UI thread from the pairing text that MCTQRCodeScanning put in the intent.
        final QRCode pairing = new QRCode(getIntent().getStringExtra(MCTQRCodeScanning.EXTRA_PAIRING_DATA));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = pairing.getIp();
                int colon = address.lastIndexOf(':');
                try {
                    // Order matters: the connection is prepared and the key set before the content
                    // list is requested.
                    mServiceInterface.prepareTransfer("p2p", colon < 0 ? address : address.substring(0, colon),
                            colon < 0 ? QRCodeGenerator.SERVER_PORT : Integer.parseInt(address.substring(colon + 1)), false);
                    mServiceInterface.setEncryptionKey(pairing.getEncryptionKey());
                    mServiceInterface.getMedia(TIMEOUT_MS, null, 0, false);
                    // Success is taken from the service after the fetch, not from the absence of
                    // an exception.
                    mRetrieved = mServiceInterface.isMediaRetrieved();
                } catch (RemoteException | RuntimeException e) {
                    // A port that is not a number throws NumberFormatException, a
                    // RuntimeException, so it lands here like a remote failure.
                    mLog.e(TAG, "no content list from %s", address, e);
                }
                // Always posts back, so a failure also reaches the user, as the invalid-pairing
                // screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRetrieved) {
                            showInventory();
                        } else {
                            showNoWiFiConnection(R.string.mct_connection_lost_title, R.string.mct_pairing_data_invalid, null);
                        }
                    }
                });
            }
        }).start();
    }

    private void showInventory() {
        // The collection is read before the database is closed; the counting below uses only that
        // collection.
        DB db = new DB(this);
        ItemCollection inventory = db.getItemCollection();
        db.close();
        // LinkedHashMap keeps first-seen order: media types first, then standard types, and that
        // becomes the row order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String type : inventory.getMediaTypes()) {
            counts.put(type, inventory.getMediaCountByType(type));
        }
        // SMS, MMS and their attachments go as one kind, messages.sync; the contacts that cannot move are none to pick.
        for (String name : inventory.getStandardTypes()) {
            if (!"contacts.sync.nonTransferrable".equals(name)) {
                String kind = mMobileContentTransferUtils.isMessagesCategory(name) ? "messages.sync" : name;
                Integer count = counts.get(kind);
                // Counts of the same kind add up. If SMS has 5 and MMS 2 and both are message
                // categories, messages.sync ends at 7; a kind not yet present starts at 0.
                counts.put(kind, (count == null ? 0 : count) + inventory.getStandardItem(name).getCount());
            }
        }
        for (Map.Entry<String, Integer> kind : counts.entrySet()) {
            mCategories.add(kind.getKey());
            mNames.add(getCategoryName(kind.getKey(), false) + " (" + kind.getValue() + ")");
        }
        ((ArrayAdapter<?>) mList.getAdapter()).notifyDataSetChanged();
        for (int i = 0; i < mNames.size(); i++) {
            // Every category starts checked; the user unticks what to leave behind.
            mList.setItemChecked(i, true);
        }
    }

    @Override
    protected Object getTag() {
        return "MCT_ContentSelection";
    }
}
