/*
 * Walks the first screens of a transfer on a ScreenTour with the transfer service bound, starting
 * each test from a freshly opened MobileContentTransferIntro. The From button leads to the pairing
 * code and then to the PIN screen. The To button asks for the camera before opening the scanner,
 * which also accepts pairing data typed as text. The Wi-Fi options screen lists saved networks and
 * handles Back. mTour.next yields the intent a screen started, and mTour.open creates the activity
 * from it.
 */
package com.bridato.syncdrive.android.ui.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientDynamicInventorySelectionActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanning;
import com.bridato.syncdrive.android.ui.p2p.activities.MctWiFiOptionsActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerIpAndPortDisplayActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;
import com.minonia.mct.sdk.MCTBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroScreensTest {

    private ScreenTour mTour;
    private Activity mIntro;

    @Before
    public void setUp() throws Exception {
        mTour = new ScreenTour().bindTransferService().started();
        mIntro = mTour.open(new Intent(mTour.app, MobileContentTransferIntro.class));
    }

    @Test
    public void fromOpensThePairingCodeAndThenThePinTheTargetAsksFor() throws Exception {
        mIntro.findViewById(R.id.button_from).performClick();
        final Activity qr = mTour.open(mTour.next());
        assertTrue(qr instanceof QRCodeGenerator);
        // Waits until a pairing code text is shown. The service's server is then stopped, so the
        // PIN step below is driven only by the broadcast.
        mTour.await(() -> ((TextView) qr.findViewById(R.id.qrCodeText)).length() > 0);
        mTour.service.stopServer();

        // The ACTION_SERVER_PIN broadcast with pin 4711 must make the code screen open
        // ServerIpAndPortDisplayActivity.
        MCTBroadcastManager.getInstance(mTour.app).sendBroadcast(
                new Intent(QRCodeGenerator.ACTION_SERVER_PIN).putExtra("pin", "4711"));
        Activity pin = mTour.open(mTour.next());
        assertEquals(ServerIpAndPortDisplayActivity.class, pin.getClass());
        // describe renders the screen's texts as one string, which also serves as the failure
        // message.
        assertTrue(mTour.describe(pin), mTour.describe(pin).contains("4711"));
    }

    @Test
    public void toAsksForTheCameraThenPairsByText() throws Exception {
        // With the camera denied, the To button must open PermissionActivity instead of the
        // scanner.
        shadowOf(mTour.app).denyPermissions(Manifest.permission.CAMERA);
        mIntro.findViewById(R.id.button_to).performClick();
        Intent permission = mTour.next();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        // getIntExtra falls back to 0, so the check fails unless WHICH_SCREEN was explicitly set
        // to 3.
        assertEquals(3, permission.getIntExtra("WHICH_SCREEN", 0));

        // Once the camera is granted, the same button goes straight to the scanner.
        shadowOf(mTour.app).grantPermissions(Manifest.permission.CAMERA);
        mIntro.findViewById(R.id.button_to).performClick();
        Activity scanning = mTour.open(mTour.next());
        assertEquals(MCTQRCodeScanning.class, scanning.getClass());
        EditText text = scanning.findViewById(R.id.comments_text);
        // Text that is not pairing data puts an error on the field and starts nothing, so next(0)
        // returns null here.
        text.setText("not pairing data");
        scanning.findViewById(R.id.button_submit).performClick();
        assertNotNull(text.getError());
        assertNull(mTour.next(0));

        // Four semicolon-separated fields: an address with a port, "Home", an empty field and a
        // 16-character key. Valid text is passed on unchanged to the selection screen.
        text.setText("127.0.0.1:8443;Home;;0123456789abcdef");
        scanning.findViewById(R.id.button_submit).performClick();
        Intent selection = mTour.next();
        assertEquals(ClientDynamicInventorySelectionActivity.class.getName(), selection.getComponent().getClassName());
        assertEquals("127.0.0.1:8443;Home;;0123456789abcdef",
                selection.getStringExtra(MCTQRCodeScanning.EXTRA_PAIRING_DATA));
    }

    @Test
    public void wifiOptionsListTheSavedNetworksAndNextGoesOn() throws Exception {
        WifiManager wifi = mTour.app.getSystemService(WifiManager.class);
        WifiConfiguration home = new WifiConfiguration();
        // The SSID is stored in double quotes, the form WifiConfiguration uses for a named
        // network, and the screen must show it as Home.
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);
        wifi.setWifiEnabled(true);
        // Coarse location is granted, along with Wi-Fi being enabled and one network saved, so the
        // options screen has something to list.
        shadowOf(mTour.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // NEXT_BUTTON_INTENT carries the intent that the Next button starts. Pressing Next must
        // start QRCodeGenerator and finish the options screen.
        Activity options = mTour.open(new Intent(mTour.app, MctWiFiOptionsActivity.class)
                .putExtra(MctWiFiOptionsActivity.NEXT_BUTTON_INTENT, new Intent(mTour.app, QRCodeGenerator.class)));
        assertTrue(mTour.describe(options), mTour.describe(options).contains("Home"));
        options.findViewById(R.id.next_btn).performClick();
        assertEquals(QRCodeGenerator.class.getName(), mTour.next(0).getComponent().getClassName());
        assertTrue(options.isFinishing());

        // from the set-up of a network, Back goes to the list, and Back again leaves
        Activity setup = mTour.open(new Intent(mTour.app, MctWiFiOptionsActivity.class).putExtra("AP_SSID", "Cafe"));
        // A single ACTION_DOWN Back event is reused for both presses, and onKeyDown is called
        // directly.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        setup.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Idling lets the switch back to the list run before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mTour.describe(setup), mTour.describe(setup).contains("Home"));
        assertFalse(setup.isFinishing());
        // The second Back finishes the screen at once, without a looper idle.
        setup.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(setup.isFinishing());
    }
}
