/*
 * Accepts files by the same rules that HandsetFileBrowser.browseDir applies to directory entries;
 * browseDir uses it when a plain listing runs out of memory. Directories go through the browser's
 * isDirectoryAccepted. Other files pass only if their path has no "/.", their extension is in the
 * browser's current pattern map, they are not on the do-not-backup list, and, if enabled, they
 * match no document exclude path.
 */
package com.minonia.storage;

import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;

import java.io.File;
import java.io.FileFilter;

class HandsetFileFilterImpl implements FileFilter {

	private static final String TEMP_PATTERN = "/.";

	private final PathsConfig mPathsConfig;
	private final boolean mEnableExcludeFilter;
	private final HandsetFileBrowser mHandsetFileBrowser;
	private final ExcludePathsHelper mExcludePathsHelper;

	public HandsetFileFilterImpl(PathsConfig pathsConfig,
			boolean enableExcludeFilter,
			HandsetFileBrowser handsetFileBrowser,
			ExcludePathsHelper excludePathsHelper) {
		mPathsConfig = pathsConfig;
		mEnableExcludeFilter = enableExcludeFilter;
		mHandsetFileBrowser = handsetFileBrowser;
		mExcludePathsHelper = excludePathsHelper;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return mHandsetFileBrowser.isDirectoryAccepted(file);
		}
		final String fullPath = file.getAbsolutePath();
		// throw trash in directory
		if (fullPath.contains(TEMP_PATTERN)) {
			return false;
		}
		// Text after the last dot of the file name, as in browseDir.
		final String name = file.getName().substring(file.getName().lastIndexOf(".") + 1);
		if (mHandsetFileBrowser.containsInPatterns(name)) {
			if (mExcludePathsHelper.isOnDoNotBackupList(fullPath,
					mPathsConfig.getDownloadFolder())) {
				return false; // path is on 'do not backup' list
			}

			// Unlike the do-not-backup check, which always applies, the exclude paths are checked
			// only when the filter is enabled.
			if (mEnableExcludeFilter
					&& mExcludePathsHelper.match(fullPath,
							ExcludePathsHelper.ContentType.DOCUMENTS, mPathsConfig)) {
				return false;
			}
			return true;
		}
		return false;
	}
}
