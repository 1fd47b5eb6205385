package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity;
import com.minonia.p2p.containers.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The target picks the categories of the source's content list to fetch; Next starts the
 * transfer screen with the picked categories.
 */
public class ClientDynamicInventorySelectionActivity extends AbstractSelectDynamicContentActivity {

    public static final String EXTRA_SELECTED_CATEGORIES = "selected_categories";

    private final List<String> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.mct_content_selection);
        final ListView list = findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        Map<String, Item> inventory = mMobileContentTransfer.getStandardCategoryListFromInventory();
        if (inventory != null) {
            for (Map.Entry<String, Item> entry : inventory.entrySet()) {
                mCategories.add(entry.getKey());
                names.add(getCategoryName(entry.getKey(), false) + " (" + entry.getValue().getCount() + ")");
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.size(); i++) {
            list.setItemChecked(i, true);
        }
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<>();
                for (int i = 0; i < mCategories.size(); i++) {
                    if (list.isItemChecked(i)) {
                        selected.add(mCategories.get(i));
                    }
                }
                if (selected.isEmpty()) {
                    mToastFactory.newToast(R.string.mct_select_at_least_one, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(ClientDynamicInventorySelectionActivity.this, ClientInProgressActivity.class)
                        .putStringArrayListExtra(EXTRA_SELECTED_CATEGORIES, selected));
                finish();
            }
        });
    }

    @Override
    protected Object getTag() {
        return "MCT_ContentSelection";
    }
}
