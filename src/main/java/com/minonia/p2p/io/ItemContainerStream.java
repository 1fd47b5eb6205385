/*
 * Produces a zip archive lazily, as it is read. The constructor looks up every id through the
 * server callback and serialises the items' JSON up front. fill then drives a ZipOutputStream one
 * step at a time into an in-memory buffer, and whatever each step wrote becomes the next bytes to
 * serve. The steps run in a fixed order: the manifest entry, then for each item a new entry filled
 * from its original file in 16 KiB chunks, then the end of the archive.
 */
package com.minonia.p2p.io;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.containers.Item;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Several items as one zip stream, built while it is read: first "items.json" (the items' JSON),
 * then one entry per item named by its id holding its file.
 */
public class ItemContainerStream extends InputStream {

    public static final String MANIFEST = "items.json";
    static final int CHUNK = 16 * 1024;

    private final List<Item> mItems = new ArrayList<>();
    private final byte[] mManifest;
    private final ByteArrayOutputStream mZipped = new ByteArrayOutputStream();
    private final ZipOutputStream mZip = new ZipOutputStream(mZipped);
    private final byte[] mChunk = new byte[CHUNK];
    private byte[] mOut = new byte[0];
    private int mOutPos;
    /**
     * -1 means the manifest has not been written yet; after that it is the index of the next item
     * to open.
     */
    private int mNext = -1;
    private InputStream mCurrent;
    private boolean mDone;

    public ItemContainerStream(List<String> ids, IServerCallback callback) throws IOException, JSONException {
        JSONArray manifest = new JSONArray();
        for (String id : ids) {
            // One missing id fails the whole constructor, so a stream never starts with an
            // incomplete manifest.
            Item item = callback.getItem(id, new HashMap<String, String>());
            if (item == null) {
                throw new FileNotFoundException("no item " + id);
            }
            mItems.add(item);
            manifest.put(item.asJSON());
        }
        mManifest = manifest.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Writes the next piece into the zip and takes what it produced. */
    private boolean fill() throws IOException {
        // This is a loop because a step may produce no output yet (the deflater buffers its
        // input), so several steps can run before there is anything to serve.
        while (mOutPos >= mOut.length) {
            if (mDone) {
                return false;
            }
            if (mNext < 0) {
                mZip.putNextEntry(new ZipEntry(MANIFEST));
                mZip.write(mManifest);
                mNext = 0;
            } else if (mCurrent != null) {
                int read = mCurrent.read(mChunk);
                if (read < 0) {
                    mCurrent.close();
                    mCurrent = null;
                } else {
                    mZip.write(mChunk, 0, read);
                }
            } else if (mNext < mItems.size()) {
                Item item = mItems.get(mNext++);
                // Ends the manifest entry or the previous item's entry before the next one opens.
                mZip.closeEntry();
                mZip.putNextEntry(new ZipEntry(item.getId()));
                mCurrent = new FileInputStream(item.getOriginalPath());
            } else {
                mZip.finish();
                mDone = true;
            }
            // Takes whatever the zip wrote during this step and empties the buffer, so each step's
            // bytes are served exactly once.
            mOut = mZipped.toByteArray();
            mZipped.reset();
            mOutPos = 0;
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        return fill() ? mOut[mOutPos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!fill()) {
            return -1;
        }
        int count = Math.min(len, mOut.length - mOutPos);
        System.arraycopy(mOut, mOutPos, b, off, count);
        mOutPos += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        if (mCurrent != null) {
            mCurrent.close();
        }
    }
}
