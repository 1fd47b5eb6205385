package com.bridato.syncdrive.android.ui.p2p.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.TableProvider;
import com.minonia.mct.sdk.content.transfer.utilities.ServiceWrapper;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceTest;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.pairing.qr.QRCode;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The transfer screens of each side, with a second transfer service on 127.0.0.1 playing the other
 * phone.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    private static final String KEY = "1234560000000000";
    private ScreenTour mTour;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same app state with one photo and one call.
        mTour = startedWithAPhotoAndACall();
    }

    /** The app started, its transfer service bindable, and the phone holding a photo and a call. */
    static ScreenTour startedWithAPhotoAndACall() throws Exception {
        // The tour must be started before the tables are set up, since the content is registered
        // on its app.
        ScreenTour tour = new ScreenTour().bindTransferService().started();
        // Registers the content authorities the inventory reads, even those left empty, so their
        // queries have tables to read.
        TableProvider.setUp(ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", "mms", MediaStore.AUTHORITY);
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 1L, "number", "+15550101", "date", 1000L, "duration", 4L, "type", 1L, "new", 0L);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        // The photo must exist as a file, because the MediaStore row only records its path in
        // _data.
        FileUtils.writeStringToFile(photo, "a photo", StandardCharsets.UTF_8);
        TableProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", photo.getPath());
        return tour;
    }

    @After
    public void tearDown() throws Exception {
        mTour.service.stopServer();
    }

    @Test
    public void targetPicksTheSourcesContentAndReceivesIt() throws Exception {
        TransferServiceRemoteInterface source = new ServiceWrapper(mTour.app).getStub();
        // Builds the source inventory in a cache folder before the server starts, so it can answer
        // the selection screen.
        Mct.getInstance().extractInventory(new File(mTour.app.getCacheDir(), "source").getPath(), true, false, false, null, TransferServiceTest.NO_PROGRESS);
        source.startServer(0, false);
        source.setEncryptionKey(KEY);
        try {
            final Activity selection = mTour.open(new Intent(mTour.app, ClientDynamicInventorySelectionActivity.class)
                    .putExtra(MCTQRCodeScanning.EXTRA_PAIRING_DATA, "127.0.0.1:" + source.getServerPort() + ";;;" + KEY));
            final ListView list = selection.findViewById(R.id.list);
            // Waits for at least two rows, one per content kind, before reading the screen text.
            mTour.await(() -> list.getCount() >= 2);
            String texts = mTour.describe(selection);
            // The counts in brackets show that each kind holds exactly the one item added in
            // setup.
            assertTrue(texts, texts.contains("Photos (1)") && texts.contains("Call logs (1)"));
            selection.findViewById(R.id.next_btn).performClick();
            Activity progress = mTour.open(mTour.next(ClientInProgressActivity.class));
            Activity summary = mTour.open(mTour.next(ClientTransferSummaryActivity.class));
            System.out.println("Screen " + mTour.describe(progress) + "\nScreen " + mTour.describe(summary));
            // The progress screen must have finished once the summary took over.
            assertTrue(progress.isFinishing());
            // The file is read from Camera/a.jpg, not DCIM/Camera/a.jpg where the source photo
            // sits, so this passes only if the transfer wrote it.
            assertEquals("a photo", FileUtils.readFileToString(
                    new File(Environment.getExternalStorageDirectory(), "Camera/a.jpg"), StandardCharsets.UTF_8));
        } finally {
            // Stops the source server even when a step above fails.
            source.stopServer();
        }
    }

    @Test
    public void sourceShowsItsPairingCodeAndServesTheTarget() throws Exception {
        Activity intro = mTour.open(new Intent(mTour.app, com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro.class));
        // The from button leads to the screen showing the pairing code.
        intro.findViewById(R.id.button_from).performClick();
        Activity qr = mTour.open(mTour.next());
        final TextView code = qr.findViewById(R.id.qrCodeText);
        // Waits until the code text holds an encryption key, which shows the source server is
        // ready to be paired.
        mTour.await(() -> !new QRCode(code.getText().toString()).getEncryptionKey().isEmpty());
        QRCode pairing = new QRCode(code.getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.qrCodeImage)).getDrawable());
        String address = pairing.getIp();
        int port = address.contains(":") ? Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)) : 2935;

        TransferServiceRemoteInterface target = new ServiceWrapper(mTour.app).getStub();
        // The target stub connects to the port read from the code, so a wrong parse would fail
        // here or in getMedia.
        target.prepareTransfer("p2p", "127.0.0.1", port, false);
        target.setEncryptionKey(pairing.getEncryptionKey());
        // Sets the pairing retry sleep to 0 for the pairing calls below.
        target.setContentPairingRetrySleep(0);
        target.getMedia(5000, null, 0, false);
        assertTrue(target.isMediaRetrieved());
        // Asks for the call logs and photos the source offers, in the service's item-list format.
        target.getItemsFromUserInventory("calllogs.sync:1:0;photos.sync:1:0", 5000, null, 0, false);
        File received = new File(mTour.app.getFilesDir(), "received");
        target.startTransfer(received.getPath(), received.getPath(), null, 100, true, false);

        // Starting the transfer must bring up the source's sending screen.
        Activity sending = mTour.open(mTour.next(ContentTransferServerTransferActivity.class));
        // The file is only checked once the transfer has stopped running and queued UI work has
        // settled.
        mTour.await(() -> !target.isTransferRunning());
        mTour.idle();
        System.out.println("Screen " + mTour.describe(sending));
        assertEquals("a photo", FileUtils.readFileToString(new File(received, "Camera/a.jpg"), StandardCharsets.UTF_8));
    }
}
