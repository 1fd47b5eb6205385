package com.minonia.storage;

import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.util.IOUtils;
import com.minonia.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Browses the external SD card and the phone storage for user document files,
 * filtering them by file extension and by excluded paths.
 */

public class HandsetFileBrowser {
	private static final String TAG = "HandsetFileBrowser";
	private final Log mLog;
	private final Storage mStorage;
	private final DataStorage mDataStorage;
	private final PathsConfig mPathsConfig;
	private final ExcludePathsHelper mExcludePathsHelper;
	private final FileFactory mFileFactory;

	/** File extensions mapped to their file type */
	private final HashMap<String, Integer> mPatterns = new HashMap<String, Integer>();

	/** Files found by the last search. */
	private ArrayList<File> mFiles = null;

	public static final int DOCUMENT_FILE = 1;
	public static final int AUDIO_FILE = 2;

	/** Pattern to ignore trash from /.audible, /.bin dirs and so on. */
	private static final String TEMP_PATTERN = "/.";

	private Queue<File> mFileScanningParamsQueue;

	public HandsetFileBrowser(final Log log, final Storage storage,
			final DataStorage dataStorage, final PathsConfig pathsConfig,
			final ExcludePathsHelper excludePathsHelper, final FileFactory fileFactory) {
		this.mLog = log;
		this.mStorage = storage;
		this.mDataStorage = dataStorage;
		this.mPathsConfig = pathsConfig;
		this.mExcludePathsHelper = excludePathsHelper;
		this.mFileFactory = fileFactory;

		this.mExcludePathsHelper.prepare(pathsConfig);
	}

	public boolean containsInPatterns(String name) {
		return mPatterns.containsKey(name);
	}

	/**
	 * Rebuilt on each search. Keys are exact, case-sensitive extensions without the dot, and
	 * spaces after commas are kept as part of the key.
	 */
	private void initialisePatternsMap() {
		mPatterns.clear();
		addExtensionsForType(mPatterns,
				mPathsConfig.getDocumentFileExtensions(), DOCUMENT_FILE);
	}

	private void addExtensionsForType(HashMap<String, Integer> patterns,
			String extensions, int type) {
		final String[] extArray = extensions.split(",");
		for (final String extension : extArray) {
			patterns.put(extension, type);
		}
	}

	/**
	 * Returns the file list.
	 * 
	 * @return file list.
	 */
	public List<File> getFilesList() {
		// Returns a copy so callers cannot change the result list. Null means no search has run
		// yet.
		if (mFiles == null) {
			return null;
		}
		return new ArrayList<File>(mFiles);
	}

	public boolean hasFile(boolean applyExcludePaths,
			final CancelHandler cancelHandler) {
		try {
			final List<File> list = searchHelper(applyExcludePaths, true,
					cancelHandler);
			// Any non-empty result is enough here. See the early return in browseDir.
			return list.size() > 0;
		} catch (final SecurityException e) {
			mLog.w(TAG, "has file, exc: %s", e);
			return false;
		}
	}

	/**
	 * Searches the storages for all matching files.
	 * 
	 * @param applyExcludePaths
	 *            skip files matching the excluded paths.
	 * @param cancelHandler
	 *            handler to check whether the search is cancelled.
	 * @return array list with files.
	 */
	public ArrayList<File> search(boolean applyExcludePaths,
			final CancelHandler cancelHandler) throws SecurityException {
		return searchHelper(applyExcludePaths, false, cancelHandler);
	}

	/**
	 * Searches the external SD card and the phone storage for matching files.
	 * 
	 * @param applyExcludePaths
	 * @param stopAtFirst
	 *            - true means we stop searching as soon as first file found,
	 *            useful when searching for the file is enough (no files list).
	 * @return arrayList - list of found files.
	 */
	private ArrayList<File> searchHelper(boolean applyExcludePaths,
			boolean stopAtFirst, final CancelHandler cancelHandler)
			throws SecurityException {
		initialisePatternsMap();
		mFiles = new ArrayList<File>();
		// browse external SD Card(s)
		String excludedFolder = null;
		if (mDataStorage.isExternalStorageConnected(TAG,
				HandsetStorageDetectionReason.READ_ONLY_ACCESS)) {
			final File exSDCard = mStorage.getExternalStorageRoot(TAG,
					HandsetStorageDetectionReason.READ_ONLY_ACCESS);
			excludedFolder = exSDCard.getAbsolutePath();
			browseDir(mFileFactory.newFile(exSDCard.getAbsolutePath()),
					applyExcludePaths, null, stopAtFirst, cancelHandler);
		}
		if (mStorage.getPhoneStorageRoot(TAG,
				HandsetStorageDetectionReason.READ_ONLY_ACCESS) != null) {
			browseDir(
					mFileFactory.newFile(mStorage.getPhoneStorageRoot(TAG,
							HandsetStorageDetectionReason.READ_ONLY_ACCESS)
							.getAbsolutePath()), applyExcludePaths,
					excludedFolder, stopAtFirst, cancelHandler);
		}
		return mFiles;
	}

	private void browseDir(final File dirPath, boolean applyExcludePaths,
			final String excludedDirectory, boolean stopAtFirst,
			final CancelHandler cancelHandler) throws SecurityException {

		mLog.d(TAG, "browseDir.called");
		if (dirPath == null) {
			mLog.d(TAG, "browseDir.called, return directory is null");
			return;
		}

		// Walks breadth-first with a queue instead of recursion, so a deep tree does not grow the
		// call stack. Each root gets a fresh queue.
		mFileScanningParamsQueue = new ConcurrentLinkedQueue<File>();
		File directory;
		boolean directoryProcessed;
		// Never set to true later, so every dequeued directory is compared with the excluded path.
		// Only an exact path match is skipped.
		if (excludedDirectory == null || excludedDirectory.length() == 0) {
			directoryProcessed = true;
		} else {
			directoryProcessed = false;
		}
		directory = dirPath;
		do {
			// skip excluded folder
			if (!directoryProcessed
					&& excludedDirectory.equals(directory.getAbsolutePath())) {
				mLog.d(TAG, "skipping directory %s", excludedDirectory);
				if (mFileScanningParamsQueue.size() <= 0) {
					break;
				}
				directory = mFileScanningParamsQueue.poll();
				continue;
			}
			mLog.d(TAG, directory.getAbsolutePath());
			File[] files = null;
			// listing a huge folder may run out of memory, fall back to a filtered listing
			try {
				files = directory.listFiles();
			} catch (final OutOfMemoryError e) {
				mLog.d(TAG, "too much files in one folder");
				// The filter keeps only the entries this loop would accept, so the fallback holds
				// fewer File objects.
				files = IOUtils
						.listFiles(
								mLog,
								directory.getAbsolutePath(),
								new HandsetFileFilterImpl(mPathsConfig,
										applyExcludePaths, this,
										mExcludePathsHelper));
			}
			if (files != null) {
				for (final File entry : files) {
					// Checked for each entry. On cancel, mFiles keeps the files found so far.
					if (cancelHandler != null && cancelHandler.isCancelled()) {
						mLog.d(TAG, "browseDir(%s) canceled.exit.0", directory);
						return;
					}
					// process files and folders
					if (entry.isDirectory()) {
						// walks into subfolder but not stepping into
						// unnecessary ones (/sys, /proc, /dev, .folders)
						if (isDirectoryAccepted(entry)) {
							mFileScanningParamsQueue.offer(entry);
						}
						continue;
					}

					final String fullPath = entry.getAbsolutePath();
					// throw trash in directory
					if (fullPath.contains(TEMP_PATTERN)) {
						continue;
					}
					final String file = entry.getName();
					// Text after the last dot: "report.final.pdf" gives "pdf". A name without a
					// dot, such as "README", gives the whole name.
					final String fileName = file.substring(
							file.lastIndexOf(".") + 1, file.length());
					if (containsInPatterns(fileName)) {
						// The do-not-backup list applies even when applyExcludePaths is false.
						if (mExcludePathsHelper.isOnDoNotBackupList(fullPath,
								mPathsConfig.getDownloadFolder())) {
							continue; // path is on 'do not backup' list
						}

						if (applyExcludePaths
								&& mExcludePathsHelper.match(fullPath,
										ExcludePathsHelper.ContentType.DOCUMENTS, mPathsConfig)) {
							continue;
						}
						mFiles.add(entry);
						if (stopAtFirst) {
							mLog.d(TAG, "file: %s, exit.1", entry);
							// Ends only this root's walk and leaves queued directories unvisited.
							// searchHelper still goes on to browse the phone storage.
							return;
						}
					}
				}
			} else {
				// Unreadable "/emmc" folders are skipped without logging.
				if (!directory.getAbsolutePath().contains("/emmc")) {
					mLog.d(TAG, "Can't access folder: %s, ignore it silently",
							directory.getPath());
				}
			}
			// This is the real exit. The while condition below is always true.
			if (mFileScanningParamsQueue.size() <= 0) {
				break;
			}
			directory = mFileScanningParamsQueue.poll();
		} while (mFileScanningParamsQueue.size() >= 0);
		mLog.d(TAG, "browseDir.exit");
	}

	// directories are not accepted if one of following:
	// - absolute path contains '/.'
	// - began with '/sys'
	// - began with '/proc'
	// - began with '/dev'
	public boolean isDirectoryAccepted(final File entry) {
		// These are plain prefix checks, so "/system" and "/device" are rejected too. An empty
		// path is also rejected.
		final String absPath = entry.getAbsolutePath();
		return absPath.length() != 0 && !absPath.startsWith("/sys")
				&& !absPath.startsWith("/proc") && !absPath.startsWith("/dev")
				&& !absPath.contains(TEMP_PATTERN);
	}

	public interface CancelHandler {
		boolean isCancelled();
	}
}
