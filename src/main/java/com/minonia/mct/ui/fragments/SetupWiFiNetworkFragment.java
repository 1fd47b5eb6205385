/*
 * Shows a form prefilled with the AP_SSID argument. On submit it builds a configuration from the
 * name and password fields, hands it to the activity's connection handler, and asks the activity
 * to replace this fragment using a null bundle. The activity must implement both
 * SelectWiFiNetworkFragmentInterface and FragmentsReplaceableInterface.
 */
package com.minonia.mct.ui.fragments;

import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bridato.syncdrive.android.ui.R;

/**
 * Sets up a Wi-Fi network by name and password, joins it and goes back to the list.
 */
public class SetupWiFiNetworkFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mct_setup_wifi, container, false);
        final EditText ssid = view.findViewById(R.id.label);
        final EditText password = view.findViewById(R.id.comments_text);
        if (getArguments() != null) {
            ssid.setText(getArguments().getString("AP_SSID"));
        }
        view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiConfiguration config = new WifiConfiguration();
                // WifiConfiguration expects a plain-text SSID and passphrase wrapped in double
                // quotes, so MyNet becomes "MyNet".
                config.SSID = "\"" + ssid.getText() + "\"";
                config.preSharedKey = "\"" + password.getText() + "\"";
                // -1 marks a network not yet added to the system.
                config.networkId = -1;
                ((SelectWiFiNetworkFragment.SelectWiFiNetworkFragmentInterface) requireActivity())
                        .getAutoConnectionHandler().connect(config);
                ((FragmentsReplaceableInterface) requireActivity()).replaceFragment(null);
            }
        });
        return view;
    }
}
