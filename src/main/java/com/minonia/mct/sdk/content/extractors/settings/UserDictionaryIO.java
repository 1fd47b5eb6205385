/*
 * Reads the user dictionary's words into a UserDictionary container and can write a container's
 * words back through the platform provider, reporting progress per word under the userdictionary
 * id. extract replaces the held container, so an insert after extract writes back what was just
 * read. The container given to the constructor is the one insert uses otherwise.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;
import android.database.Cursor;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.settings.UserDictionary;

/**
 * The words the user added to the keyboard's dictionary.
 */
public class UserDictionaryIO extends SettingsIO {

    public final static String ID = "userdictionary";
    /**
     * Every restored word gets this fixed frequency, since only the word column is extracted.
     */
    private static final int FREQUENCY = 250;

    private UserDictionary mUserDictionary;

    public UserDictionaryIO(Context context, UserDictionary userDictionary) {
        super(context);
        mUserDictionary = userDictionary;
    }

    @Override
    public void extract(ContentProgress progress) {
        mUserDictionary = new UserDictionary();
        Cursor cursor = resolver.query(android.provider.UserDictionary.Words.CONTENT_URI,
                new String[] { android.provider.UserDictionary.Words.WORD }, null, null, null);
        // A null cursor skips the loop and still completes, with zero words.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    mUserDictionary.getWords().add(cursor.getString(0));
                    // The total is the cursor's row count, e.g. 2 of 7 after the second word.
                    progress.progress(ID, new ProgressInfo(mUserDictionary.getWords().size(), cursor.getCount()));
                }
            } finally {
                cursor.close();
            }
        }
        progress.complete(ID, mUserDictionary.getWords().size());
    }

    @Override
    public void insert(ContentProgress progress) {
        // Only the constructor can leave this null, because extract always sets it.
        if (mUserDictionary == null) {
            throw new IllegalArgumentException("user dictionary is null");
        }
        int count = 0;
        for (String word : mUserDictionary.getWords()) {
            // A null locale and a null shortcut add each word for all locales, with no shortcut.
            android.provider.UserDictionary.Words.addWord(context, word, FREQUENCY, null, null);
            progress.progress(ID, new ProgressInfo(++count, mUserDictionary.getWords().size()));
        }
        progress.complete(ID, count);
    }

    public UserDictionary getUserDictionary() {
        return mUserDictionary;
    }

    @Override
    public String getId() {
        return ID;
    }
}
