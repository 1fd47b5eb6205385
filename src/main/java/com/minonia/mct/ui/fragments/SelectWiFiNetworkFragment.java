/*
 * Builds the whole screen in onCreateView. It reads the networks saved on the phone, drops the
 * SSIDs that the host's routers list blacklists, and lists the rest by name. The host activity,
 * cast in onAttach, supplies logging, preferences, the routers list and the connection handler,
 * and it receives the Next click. The activity must also implement FragmentsReplaceableInterface
 * for the set-up link. A tap connects through the handler and reports the outcome in the label.
 */
package com.minonia.mct.ui.fragments;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.mct.sdk.net.wifi.AccessPoint;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.util.Log;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Wi-Fi networks the phone knows; a tap joins one, a network not yet set up opens the
 * set-up fragment. Next goes on once the phone is on Wi-Fi (or always, when the arguments say so).
 */
public class SelectWiFiNetworkFragment extends Fragment {

    private static final String TAG = "SelectWiFiNetworkFragment";

    /**
     * What the fragment needs from its activity.
     */
    public interface SelectWiFiNetworkFragmentInterface {
        Log getLog();

        AutoConnectionHandler getAutoConnectionHandler();

        SharedPreferences getSharedPreferences();

        RoutersList getRoutersList();

        void onNextButtonClick();
    }

    private SelectWiFiNetworkFragmentInterface mHost;
    private final List<AccessPoint> mAccessPoints = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the activity does not implement the interface, so the
        // fragment fails at attach time instead of on first use.
        mHost = (SelectWiFiNetworkFragmentInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mct_select_wifi, container, false);
        // Without arguments an empty bundle stands in, so both flags read as false.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        boolean showError = args.getBoolean("mct_enable_wifi_conn_error_text");
        List<String> names = new ArrayList<>();
        // getConfiguredNetworks can return null, which leaves the list empty.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                AccessPoint ap = new AccessPoint(requireContext(), mHost.getLog(), mHost.getSharedPreferences(),
                        showError, config);
                if (!mHost.getRoutersList().isInBlackList(ap.getSSID())) {
                    // mAccessPoints and names are filled together in the same order, so a list
                    // position indexes both; a blacklisted SSID is left out of both.
                    mAccessPoints.add(ap);
                    names.add(ap.getSSID());
                }
            }
        }
        final TextView current = view.findViewById(R.id.label);
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                AccessPoint ap = mAccessPoints.get(position);
                // The label shows the connecting text when connect returns true and the failure
                // text otherwise, each filled in with the SSID.
                boolean joined = mHost.getAutoConnectionHandler().connect(ap.getConfig());
                current.setText(getString(joined ? R.string.mct_wifi_connecting : R.string.mct_wifi_connect_failed,
                        ap.getSSID()));
            }
        });
        Button next = view.findViewById(R.id.next_btn);
        // Checks only that the Wi-Fi radio is on, not that a network is joined; the argument flag
        // enables Next regardless.
        next.setEnabled(args.getBoolean("mct_wifi_always_enabled_next_button") || wifiManager.isWifiEnabled());
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHost.onNextButtonClick();
            }
        });
        view.findViewById(R.id.button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle setup = new Bundle();
                // An empty SSID opens the set-up form with a blank name field.
                setup.putString("AP_SSID", "");
                ((FragmentsReplaceableInterface) requireActivity()).replaceFragment(setup);
            }
        });
        return view;
    }
}
