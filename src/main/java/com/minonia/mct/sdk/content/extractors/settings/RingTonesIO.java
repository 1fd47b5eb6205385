/*
 * Collects the ringtones listed by RingtoneManager into a Ringtones container. extract walks the
 * manager's cursor, and for each row create queries that row's URI in the media provider by title.
 * That query supplies the ringtone flag, the MIME type and the file path, and the size is then
 * read from the file on disk. Rows that cannot be resolved are reported as errors and left out.
 * insert only checks that a container is present.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.settings.Ringtone;
import com.minonia.p2p.containers.settings.Ringtones;

import java.io.File;

public class RingTonesIO extends SettingsIO {

    public final static String ID = "ringtones";

    private Ringtones ringtones;

    public RingTonesIO(Context context, Ringtones ringtones){
        super(context);

        this.ringtones = ringtones;
    }

    public RingTonesIO(Context context){
        this(context, new Ringtones());
    }

    @Override
    public void extract(ContentProgress progress) {

        // Each extract starts from an empty list, replacing any container passed to the
        // constructor.
        ringtones = new Ringtones();

        RingtoneManager ringtoneManager = new RingtoneManager(context);

        Cursor cursor = ringtoneManager.getCursor();
        // An empty cursor is reported as an error, and complete still follows with 0.
        if (!cursor.moveToFirst()){
            progress.error(ID, new Exception("cannot read ringtones"));
        } else {
            // Must run before create, because getString(cursor, int) checks positions against this
            // map.
            extractColumnIndexes(cursor);
            int count = 0;

            // The total is the row count, but the counter moves only for rows that create accepts,
            // so the final event can stay below the total.
            ProgressInfo progressInfo = new ProgressInfo(0, cursor.getCount());

            do {
                    Ringtone ringtone = create(cursor);
                    if (ringtone != null) {
                        ringtones.getRingtones().add(ringtone);
                        progressInfo.setBytesTransferred(++count);
                        progress.progress(ID, progressInfo);
                    }else{
                        progress.error(ID, new Exception("Cannot create ringtone from cursor"));
                    }
            } while (cursor.moveToNext());
        }
        cursor.close();

        progress.complete(ID, ringtones.getRingtones().size());

    }

    @Override
    public void insert(ContentProgress progress) {

        if (ringtones == null) {
            throw new IllegalArgumentException("ringtones is null");
        }

    }

    private Ringtone create(Cursor cursor) {
        Ringtone ringtone = null;
        // Title and URI are read from fixed column positions defined by RingtoneManager.
        String title = getString(cursor, RingtoneManager.TITLE_COLUMN_INDEX);

        String uri = getString(cursor,RingtoneManager.URI_COLUMN_INDEX );
        // An empty URI skips the lookup and returns null, which extract reports as an error.
        if (uri.length() > 0) {
            boolean isRingtone = false;

            // Only the first row matching the title is used.
            Cursor _cursor = resolver.query( Uri.parse(uri), null, MediaStore.MediaColumns.TITLE + " = ?", new String[]{title}, null );
            if (_cursor != null) {
                if (_cursor.moveToFirst()) {

                    // Any nonzero value in IS_RINGTONE counts as true.
                    isRingtone = _cursor.getInt(_cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)) != 0;

                    String mimeType = _cursor.getString(_cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));

                    String location = _cursor.getString(_cursor.getColumnIndex(MediaStore.MediaColumns.DATA));


                    // Without a file path no Ringtone is built; File.length gives 0 when the file
                    // cannot be read.
                    if (!TextUtils.isEmpty(location)) {
                        ringtone = new Ringtone(isRingtone, title, mimeType, 0, location, new File(location).length());
                    }
                }

                _cursor.close();
            }
        }

        return ringtone;
    }

    public String getId() {
        return ID;
    }

}
