/*
 * Round-trips device settings through the settings IO classes under Robolectric: wallpaper, Wi-Fi
 * networks, user dictionary words, browser bookmarks and installed applications. Some tests write
 * data with the insert side and then read it back with a fresh extracting instance. The bookmarks
 * test also passes the data through Settings JSON serialization before inserting it again.
 * TableProvider supplies the user dictionary and browser tables.
 */
package com.minonia.mct.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.minonia.mct.sdk.content.extractors.settings.ApplicationsIO;
import com.minonia.mct.sdk.content.extractors.settings.BookmarksIO;
import com.minonia.mct.sdk.content.extractors.settings.UserDictionaryIO;
import com.minonia.mct.sdk.content.extractors.settings.WallpaperIO;
import com.minonia.mct.sdk.content.extractors.settings.WifiIO;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.containers.settings.UserDictionary;
import com.minonia.p2p.containers.settings.Wallpaper;
import com.minonia.p2p.containers.settings.Wifi;
import com.minonia.p2p.containers.settings.Wifis;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsExtractionTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentProgress mProgress = new StrictProgress();

    @Test
    public void wallpaperIsReadAsTheMainWallpaper() throws Exception {
        // A 4×3 bitmap is set as wallpaper; its width is checked after extraction.
        WallpaperManager.getInstance(mContext).setBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        WallpaperIO io = new WallpaperIO(mContext);

        io.extract(mProgress);

        Wallpaper wallpaper = io.getWallPapers().getWallpapers().get(0);
        assertEquals(WallpaperIO.MAIN, wallpaper.getName());
        // getPixels() holds an encoded image rather than raw pixels, since BitmapFactory can
        // decode it back to a bitmap 4 pixels wide.
        assertEquals(4, BitmapFactory.decodeByteArray(wallpaper.getPixels(), 0, wallpaper.getPixels().length).getWidth());
    }

    @Test
    public void wifiNetworksAndUserWordsAreWrittenAndReadBack() {
        // Only the user dictionary goes through TableProvider; the Wi-Fi networks are written to
        // and read from the shadow WifiManager.
        TableProvider.setUp(android.provider.UserDictionary.AUTHORITY);
        Wifis wifis = new Wifis();
        wifis.getWifis().add(new Wifi("home", "WPA_PSK", "secret"));
        new WifiIO(mContext, new LogImpl(), wifis).insert(mProgress);
        UserDictionary words = new UserDictionary();
        words.getWords().add("minonia");
        new UserDictionaryIO(mContext, words).insert(mProgress);

        // Fresh instances, built without data, read back what the inserting instances wrote. The
        // test checks only SSID and security, not the password.
        WifiIO wifiIO = new WifiIO(mContext, new LogImpl());
        wifiIO.extract(mProgress);
        UserDictionaryIO dictionaryIO = new UserDictionaryIO(mContext, null);
        dictionaryIO.extract(mProgress);

        Wifi wifi = wifiIO.getWifis().getWifis().get(0);
        assertEquals("home", wifi.getSsid());
        assertEquals("WPA_PSK", wifi.getSecurity());
        assertEquals("minonia", dictionaryIO.getUserDictionary().getWords().get(0));
    }

    @Test
    public void aBookmarksFaviconIsCarriedToTheNewPhone() throws Exception {
        TableProvider.setUp("browser");
        android.net.Uri bookmarks = android.net.Uri.parse("content://browser/bookmarks");
        TableProvider.put(bookmarks, "bookmark", 1L, "title", "News", "url", "https://example.com", "favicon", new byte[] {1, 2, 3});
        BookmarksIO io = new BookmarksIO(mContext);
        io.extract(mProgress);
        // Wraps only the bookmarks in a Settings object and rebuilds it from its own JSON, as the
        // data would arrive on the receiving phone.
        Settings sent = new Settings(new Settings(null, io.getBookmarks(), null, null, null, null, null, null).asJson());
        // Clearing the tables before the insert makes the re-inserted bookmark the only row, so
        // row 0 must be the one written from the JSON.
        TableProvider.setUp("browser");

        new BookmarksIO(mContext, sent.getBookmarks()).insert(mProgress);

        assertArrayEquals(new byte[] {1, 2, 3}, TableProvider.rows(bookmarks).get(0).getAsByteArray("favicon"));
    }

    @Test
    public void installedApplicationsAreListed() throws Exception {
        ApplicationsIO io = new ApplicationsIO(mContext);

        io.extract(mProgress);

        // The test app's own package is expected among the installed applications, in the first
        // entry listed.
        assertTrue(io.getApplications().getApplications().get(0).asJson().toString().contains(mContext.getPackageName()));
    }
}
