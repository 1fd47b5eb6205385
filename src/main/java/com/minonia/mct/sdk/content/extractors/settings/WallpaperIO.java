/*
 * Reads the current system wallpaper into a WallPapers container and applies such a container back
 * as the wallpaper. isWallpaperGTG guards both directions by asking WallpaperManager whether
 * wallpapers are supported, and treats a RuntimeException as unsupported. extract stores at most
 * one entry, named MAIN, encoded through the inherited getIcon. insert decodes each entry's pixel
 * bytes into a bitmap and sets it, counting the entries that finish without throwing.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.settings.WallPapers;
import com.minonia.p2p.containers.settings.Wallpaper;

import java.io.IOException;

public class WallpaperIO extends SettingsIO {

    public final static String ID = "wallpapers";
    public final static String MAIN = "main";

    /**
     * extract replaces this; otherwise it holds the constructor's container for insert.
     */
    private WallPapers wallPapers;
    private final WallpaperManager manager;

    public WallpaperIO(Context context, WallPapers wallPapers){
        super(context);

        this.wallPapers = wallPapers;
        this.manager = WallpaperManager.getInstance(context);
    }

    public WallpaperIO(Context context){
        this(context, new WallPapers());

    }

    private boolean isWallpaperGTG() {
        boolean isSystemAvailable = false;
        if( manager != null ) {
            try {
                isSystemAvailable = manager.isWallpaperSupported();
            } catch( RuntimeException e ) {
                Log.e(WallpaperIO.ID, "ERROR: wallpaper system service not running!", e);
            }
        }
        return isSystemAvailable;
    }

    @Override
    public void extract(ContentProgress progress) {
        wallPapers = new WallPapers();

        if(isWallpaperGTG()) {
            try {
                Drawable mainWallpaper = manager.getDrawable();
                if( mainWallpaper != null ) {
                    // getIcon always builds a Wallpaper, so this cast holds.
                    Wallpaper wallpaper = (Wallpaper)getIcon(mainWallpaper);
                    wallpaper.setName(MAIN);
                    wallPapers.getWallpapers().add(wallpaper);
                }
            } catch(Exception e) {
                Log.e(WallpaperIO.ID, "ERROR getting drawable wallpaper", e);
            }
        }
        // Reports 1 of 1 whether or not a wallpaper was read; complete then receives 0 or 1.
        progress.progress(ID, new ProgressInfo(1, 1));
        progress.complete(ID, wallPapers.getWallpapers().size());
    }

    public WallPapers getWallPapers(){
        return this.wallPapers;
    }

    @Override
    public void insert(ContentProgress progress) {

        if (wallPapers == null) {
            throw new IllegalArgumentException("wallpapers is null");
        }

        int count = 0;
        // When wallpapers are unsupported, nothing is applied and complete receives 0.
        if( isWallpaperGTG() ) {
            for (Wallpaper wp : wallPapers.getWallpapers()) {

                try {
                    insert(wp, progress);
                    count++;
                    // Counts entries whose insert returned without throwing, including ones whose
                    // bytes could not be decoded. With 2 entries and one IOException, complete
                    // receives 1.
                    progress.progress(ID, new ProgressInfo(count, wallPapers.getWallpapers().size()));
                } catch(IOException e) {
                    progress.error(ID, e);
                    Log.e(WallpaperIO.ID, "ERROR setting drawable wallpaper - IOException", e);
                } catch (Exception e) {
                    progress.error(ID, e);
                    Log.e(WallpaperIO.ID, "ERROR setting wallpaper", e);
                }
            }
        }
        progress.complete(ID, count);
    }

    private void insert(final Wallpaper wallpaper,ContentProgress progress) throws IOException {
        if (!wallpaper.getName().equals(MAIN)) {
            progress.error(ID,new Exception("Only main screen is accepted"));
        }

        // decodeByteArray returns null for bytes it cannot decode, and then nothing is set and no
        // error is raised.
        Bitmap wallpaperBitmap = BitmapFactory.decodeByteArray(wallpaper.getPixels(), 0, wallpaper.getPixels().length);
        if (wallpaperBitmap != null) {
            manager.setBitmap(wallpaperBitmap);
            // The bitmap is freed once setBitmap has returned.
            wallpaperBitmap.recycle();
        }
    }

    public String getId() {
        return ID;
    }
}
