/*
 * Keeps a SQLite table, message_state, that pairs each message's client id with its server id,
 * which may be null. Every public method is synchronized on the store. Each one opens the database
 * from the helper, runs one insert, delete or query, and closes it again in a finally block.
 * getMessageStateIterator returns a lazy iterator that reads all rows in pages of mPageSize and
 * keeps its cursor and database open between pages. The mOpenIterators counter makes safeClose
 * leave the database open until the last such iterator releases it. Failures in add, remove and
 * clear are swallowed, while the read methods let exceptions propagate.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Persistent storage of message client/server identifiers
 * 
 */
public class MessageStateStoreImpl implements MessageStateStore {

	private final Log mLog;
	private static final String LOG_TAG = "MessageStateStoreImpl";
	private final MessageStateDatabaseHelper mMessageStateDatabaseHelper;
	/**
	 * Maximum number of rows the iterator copies from its cursor into one page.
	 */
	private final int mPageSize;
	// Iterators still paging through their cursor; guarded by this store's lock.
	private int mOpenIterators;

	public MessageStateStoreImpl(Log log, MessageStateDatabaseHelper messageStateDatabaseHelper, int pageSize) {
		mLog = log;
		mMessageStateDatabaseHelper = messageStateDatabaseHelper;
		mPageSize = pageSize;
	}

	@Override
	public synchronized boolean add(MessageState messageState) {
		// The result is true only when insert yields a row id: insert reports failure as -1, and a
		// caught exception leaves rowId at -1, so both come back as false.
		long rowId = -1;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = mMessageStateDatabaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("client_id", messageState.getClientId());
			cv.put("server_id", messageState.getServerId());

			rowId = sqLiteDatabase.insert("message_state", null, cv);
		} catch (Exception e) {
			// FIXME: We should throw an error here. The boolean return value is very misleading. 
		} finally {
			// Every method opens and closes the database itself; the close is skipped while an
			// iterator is still paging.
			safeClose(sqLiteDatabase);
		}
		return rowId!=-1;
	}

	@Override
	public synchronized void remove(MessageState messageState) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			String serverId = messageState.getServerId();

			String whereClause = "client_id" + "=?";
			String[] whereArgs = null;
			// In SQL, = never matches NULL, so a state without a server id needs IS NULL to find
			// its row, and the argument array then holds only the client id.
			if (serverId == null) {
				whereClause += " and " + "server_id" + " IS NULL";
				whereArgs = new String[] { messageState.getClientId() };
			} else {
				whereClause += " and " + "server_id" + "=?";
				whereArgs = new String[] { messageState.getClientId(), serverId };
			}

			sqLiteDatabase = mMessageStateDatabaseHelper.getWritableDatabase();
			sqLiteDatabase.delete("message_state", whereClause, whereArgs);
		} catch (Exception e) {
			// FIXME: we should report this kind of error!!! 
		} finally {
			safeClose(sqLiteDatabase);
		}
	}

	@Override
	public synchronized MessageState getByServerId(String serverId) {
		Cursor c = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = mMessageStateDatabaseHelper.getReadableDatabase();
			String selection = "server_id" + "=?";
			String[] selectionArgs = { serverId };

			// Only the first matching row is used; no match falls through to return null.
			c = sqLiteDatabase.query("message_state", new String[] { "client_id" }, selection, selectionArgs, null, null, null);
			if (c.moveToFirst())
				return new MessageState(c.getString(0), serverId);
		} finally {
			safeClose(c);
			safeClose(sqLiteDatabase);
		}
		return null;
	}

	@Override
	public synchronized MessageState getByClientId(String clientId) {
		Cursor c = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = mMessageStateDatabaseHelper.getReadableDatabase();
			String selection = "client_id" + "=?";
			String[] selectionArgs = { clientId };

			c = sqLiteDatabase.query("message_state", new String[] { "server_id" }, selection, selectionArgs, null, null, null);
			if (c.moveToFirst())
				return new MessageState(clientId, getServerId(c, 0));
		} finally {
			safeClose(c);
			safeClose(sqLiteDatabase);
		}
		return null;
	}

	/**
	 * Turns a SQL NULL in the column into a Java null, so a state stored without a server id reads
	 * back with a null server id.
	 */
	private String getServerId(Cursor c, int columnIdx) {
		if (c.isNull(columnIdx))
			return null;

		return c.getString(columnIdx);
	}

	@Override
	public synchronized void clear() {
		mLog.d(LOG_TAG, "clear() : %s", mMessageStateDatabaseHelper.getName());
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = mMessageStateDatabaseHelper.getWritableDatabase();
			sqLiteDatabase.delete("message_state", null, null);
		} catch (Exception e) {
			// FIXME: We should report this error
		} finally {
			safeClose(sqLiteDatabase);
		}
	}

    @Override
    public synchronized int size() throws MessageException {
        Cursor c = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = mMessageStateDatabaseHelper.getReadableDatabase();
            // Counts rows by opening a cursor over every column of the whole table and reading its
            // count.
            c = sqLiteDatabase.query("message_state", null, null, null, null, null, null);

            // A null cursor is reported as a MessageException instead of failing on getCount.
            if (c == null)
                throw new MessageException();
            
            return c.getCount();
        } finally {
            safeClose(c);
            safeClose(sqLiteDatabase);
        }   
    }
	
	@Override
	public synchronized MessageStateIterator getMessageStateIterator() throws MessageException {

		// The query runs lazily on the first hasNext or next. Each batch is read under the store
		// lock, and the cursor and database stay open between batches until every row has
		// been read or an error occurs.
		return new MessageStateIterator() {

			// Set once the cursor has no rows left to copy; after that, getMessageStates only
			// returns false.
			private boolean mHaveProcessedAllStates;
			private boolean mErrorOccurred;
			// Becomes true once the query has returned a cursor; until then, each fetch starts a
			// fresh query.
			private boolean mSuccessfulQueryPerformed;
			private SQLiteDatabase mSqLiteDatabase;
			private Cursor mCursor = null;
			private ArrayList<MessageState> mMessageStates;
			private int mMessageStateIndex;
			// True while this iterator is counted in mOpenIterators, so release decrements the
			// counter once even if it is called again.
			private boolean mHoldsDatabase;

			// hasNext and next fetch through here, so each page is read under the same lock as
			// add, remove and the other store methods, and the counter cannot change underneath
			// them.
			private boolean getMessageStatesLocked() throws MessageException {
				synchronized (MessageStateStoreImpl.this) {
					return getMessageStates();
				}
			}

			// Closes the cursor and drops this iterator from the count first, so the database
			// close that follows happens only if no other iterator still holds it.
			private void release() {
				safeClose(mCursor);
				if (mHoldsDatabase) {
					mHoldsDatabase = false;
					--mOpenIterators;
				}
				safeClose(mSqLiteDatabase);
			}

			private boolean getMessageStates() throws MessageException {
				if (!mSuccessfulQueryPerformed) {
					// First fetch: open the database, count this iterator, query both columns and
					// copy the first page.
					mSqLiteDatabase = mMessageStateDatabaseHelper.getReadableDatabase();
					mHoldsDatabase = true;
					++mOpenIterators;
					mCursor = null;
					try {
						mCursor = mSqLiteDatabase.query("message_state", new String[] { "client_id", "server_id" }, null, null, null,
								null, null);
						if (mCursor == null)
							throw new MessageException();

						mSuccessfulQueryPerformed = true;
						
						// Example with mPageSize 2 and three rows: this page copies rows one and
						// two, and isLast is false, so the cursor stays open. The next fetch
						// copies row three, isLast becomes true and release runs. An empty table
						// skips this block, marks everything processed, releases at once and
						// returns false.
						if (mCursor.getCount() > 0) {
							mMessageStates = new ArrayList<MessageState>();
							for (int i = 0; i < mPageSize && mCursor.moveToNext(); ++i)
								mMessageStates.add(new MessageState(mCursor.getString(0), getServerId(mCursor, 1)));

							// isAfterLast covers a page that stopped because moveToNext ran off
							// the end, and isLast a page that stopped exactly on the final row.
							if (mCursor.isLast() || mCursor.isAfterLast())
								mHaveProcessedAllStates = true;

							mMessageStateIndex = 0;

							return true;
						} else
							mHaveProcessedAllStates = true;
					} catch (Exception e) {
						mErrorOccurred = true;
						throw new MessageException(e);
					} finally {
						// Release only when finished or failed; otherwise the cursor must survive
						// until the next page is fetched.
						if (mHaveProcessedAllStates || mErrorOccurred) {
							release();
						}
					}
				} else if (!mHaveProcessedAllStates) {
					try {
						// Later pages reuse the open cursor and continue from where the previous
						// page stopped.
						mMessageStates = new ArrayList<MessageState>();
						for (int i = 0; i < mPageSize && mCursor.moveToNext(); ++i)
							mMessageStates.add(new MessageState(mCursor.getString(0), getServerId(mCursor, 1)));

						if (mCursor.isLast() || mCursor.isAfterLast())
							mHaveProcessedAllStates = true;

						mMessageStateIndex = 0;

						return true;
					} catch (Exception e) {
						mErrorOccurred = true;
						throw new MessageException(e);
					} finally {
						if (mHaveProcessedAllStates || mErrorOccurred) {
							release();
						}
					}
				}

				// Reached once every row has already been handed out.
				return false;
			}

			@Override
			public boolean hasNext() throws MessageException {

				// A non-null list means rows of the current page remain unread; otherwise the next
				// page is fetched.
				return (mMessageStates != null) || getMessageStatesLocked();
			}

			@Override
			public MessageState next() throws MessageException {

				if ((mMessageStates == null) && !getMessageStatesLocked())
					throw new NoSuchElementException();

				MessageState messageState = mMessageStates.get(mMessageStateIndex++);
				// Dropping the list after its last row makes the next hasNext or next fetch
				// another page.
				if (mMessageStateIndex == mMessageStates.size()) {
					mMessageStates = null;
					mMessageStateIndex = 0;
				}

				return messageState;
			}
		};
	}

	private void safeClose(Cursor c) {
		if (c != null)
			c.close();
	}

	private void safeClose(SQLiteDatabase sqLiteDatabase) {
		// Because release decrements mOpenIterators before calling this, the last iterator to
		// finish is the one that closes the database.
		if (sqLiteDatabase != null && mOpenIterators == 0)
			sqLiteDatabase.close();
	}
}
