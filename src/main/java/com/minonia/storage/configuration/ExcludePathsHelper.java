/*
 * Decides whether a file path should be ignored for a content type, using include and exclude rule
 * lists built per type from comma-separated rule strings in a PathsConfig. prepare expands "//"
 * rules against every storage root folder found on the device, turns "*." rules into file-suffix
 * rules and treats anything else as a substring rule. match prepares lazily on first use, then
 * applies include rules before exclude rules to the lower-cased path. prepare and match are
 * synchronized and share the per-type RuleListRefs map, which prepare rebuilds in place.
 * isOnDoNotBackupList separately tests a path against the application's own storage locations.
 */
package com.minonia.storage.configuration;

import android.annotation.SuppressLint;

import com.minonia.storage.DataStorage;
import com.minonia.storage.HandsetStorageDetectionReason;
import com.minonia.storage.Storage;
import com.minonia.storage.util.TextUtils;
import com.minonia.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ExcludePathsHelper {

    private static final String TAG = "ExcludePathsHelper";

    // hard coded value:
    // file path rules (beginning with //) for these roots will be valid for all devices
    private final String[] ROOT_FOLDER_PARENTS = new String[] { "/storage/", "/storage/emulated/", "/mnt/" };

    private final Log mLog;
    private final Storage mStorage;
    private final DataStorage mDataStorage;
    /**
     * Holds one RuleListRefs per ContentType, filled in the constructor, so lookups in match and
     * addRulesForContentType find an entry even before prepare has run.
     */
    private final HashMap<ContentType, RuleListRefs> mRuleLists;
    /**
     * Set only at the end of prepare. match passes its own config to prepare only while this is
     * false, so later configs given to match are ignored unless prepare is called directly.
     */
    private boolean mPrepared = false;

    public ExcludePathsHelper(Log logger, Storage storage, DataStorage dataStorage) {
        mLog = logger;
        mStorage = storage;
        mDataStorage = dataStorage;
        mRuleLists = new HashMap<>();
        createEmptyRuleLists();
    }

    private void createEmptyRuleLists() {
        for (ContentType type: ContentType.values()) {
            mRuleLists.put(type, new RuleListRefs());
        }
    }

    /**
     * The root folders are computed once and shared by all four content types. Calling this again
     * rebuilds every list, because addRules clears each list before filling it.
     */
    public synchronized void prepare(PathsConfig pathsConfig) {
        String[] rootFolders = getDeviceSpecificRootFolders();
        addRulesForContentType(ContentType.PICTURES, rootFolders, pathsConfig.getIncludePathsPictures(), pathsConfig.getExcludePathsPictures());
        addRulesForContentType(ContentType.VIDEOS, rootFolders, pathsConfig.getIncludePathsVideos(), pathsConfig.getExcludePathsVideos());
        addRulesForContentType(ContentType.MUSIC, rootFolders, pathsConfig.getIncludePathsMusic(), pathsConfig.getExcludePathsMusic());
        addRulesForContentType(ContentType.DOCUMENTS, rootFolders, pathsConfig.getIncludePathsDocuments(), pathsConfig.getExcludePathsDocuments());
        mPrepared = true;
    }

    private void addRulesForContentType(ContentType contentType, String[] deviceSpecificRootFolders, String includePathsRuleSet, String excludePathsRuleSet) {
        mLog.d(TAG, "addRulesForContentType: contentType=%s, includeRuleDefs=%s, excludeRuleDefs=%s", contentType, includePathsRuleSet, excludePathsRuleSet);
        RuleListRefs refs = mRuleLists.get(contentType);
        addRules(refs.includeRuleList, true, deviceSpecificRootFolders, includePathsRuleSet);
        addRules(refs.excludeRuleList, false, deviceSpecificRootFolders, excludePathsRuleSet);
        // The flags follow list size, so a missing or blank rule set turns that side off entirely.
        refs.isIncludeRuleListEnabled = refs.includeRuleList.size() > 0;
        refs.isExcludeRuleListEnabled = refs.excludeRuleList.size() > 0;
    }

    @SuppressLint("DefaultLocale")
    public synchronized boolean match(String filePath, ContentType contentType, PathsConfig pathsConfig) {
        if (!mPrepared) {
            prepare(pathsConfig);
        }

        RuleListRefs refs = mRuleLists.get(contentType);
        // The file starts out ignored only when include rules exist. One include rule whose
        // inverted match is false, meaning the path is inside its mask, un-ignores it. Example:
        // with include "*.jpg", the path "/sdcard/a.JPG" lower-cases to "/sdcard/a.jpg".
        // ExtensionRule matches, IncludeExtensionRule inverts that to false, and ignoreFile
        // becomes false.
        boolean ignoreFile = refs.isIncludeRuleListEnabled;
        try {
            // Rule masks are lower-cased in the Rule constructor, so lower-casing the path makes
            // every comparison case-insensitive.
            String lowerCasePath = filePath.toLowerCase();
            if (ignoreFile) {
                // include rules report a match when the path is outside their mask
                for (Rule rule: refs.includeRuleList) {
                    if (!rule.match(lowerCasePath)) {
                        ignoreFile = false;
                        break;
                    }
                }
            }
            // we could have got unignored by an include rule
            if (ignoreFile) {
                mLog.d(TAG, "IGNORE [BY INCLUDE] %s; contentType=%s", filePath, contentType);
            } else if (refs.isExcludeRuleListEnabled) {
                for (Rule rule: refs.excludeRuleList) {
                    if (rule.match(lowerCasePath)) {
                        ignoreFile = true;
                        mLog.d(TAG, "IGNORE [BY EXCLUDE] %s; contentType=%s; %s", filePath, contentType, rule);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            mLog.e(TAG, "Exception in match()", e);
        } catch (OutOfMemoryError oom) {
            mLog.e(TAG, "OutOfMemoryError in match()", oom);
        }
        return ignoreFile;
    }

    /**
     * Returns one entry, the external storage root, or two when phone storage is supported, with
     * the phone root second. Empty entries are skipped later by
     * addDeviceSpecificRootPathWithSlash.
     */
    private String[] getStorageRoots(Storage storage) {
        boolean isPhoneStorageSupported = storage.supportsPhoneStorage(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS);
        String[] roots = new String[(isPhoneStorageSupported ? 2 : 1)];
        roots[0] = storage.getExternalStorageRootAbsPath(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS);
        mLog.d(TAG, "getStorageRoots: - %s", roots[0]);
        if (isPhoneStorageSupported) {
            roots[1] = storage.getPhoneStorageRootAbsPath(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS);
            mLog.d(TAG, "getStorageRoots: - %s", roots[1]);
        }

        return roots;
    }

    /**
     * Splits ruleDefs on commas without trimming, so a space after a comma becomes part of the
     * next mask. Empty entries are skipped. Example: "//DCIM/." is restricted and trimmed to
     * "DCIM/", and each root such as "/sdcard/" then yields a restricted rule for "/sdcard/DCIM/".
     * "//Music" becomes a plain root rule for "/sdcard/Music" and every other root.
     */
    private void addRules(ArrayList<Rule> rules, boolean areIncludeRules, String[] deviceSpecificRootFolders, String ruleDefs) {
        rules.clear();
        if (!TextUtils.isEmpty(ruleDefs)) {
            String[] ruleDefsArray = ruleDefs.split(",");
            if (ruleDefsArray.length > 0) {
                for (String ruleDef: ruleDefsArray) {
                    if (!TextUtils.isEmpty(ruleDef)) {
                        if (ruleDef.startsWith("//")) {
                            // getDeviceSpecificRootFolders returns null when it finds no folders,
                            // and in that case "//" entries add no rules at all.
                            if (deviceSpecificRootFolders != null && deviceSpecificRootFolders.length > 0) {
                                boolean wasError = false;
                                boolean hasSubfolder = ruleDef.endsWith("/.");
                                try {
                                    // remove first 2 slashes, and the trailing dot of a restricted rule
                                    ruleDef = (hasSubfolder ? (ruleDef.substring(2, ruleDef.length() - 1)) : ruleDef.substring(2));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    wasError = true;
                                }
                                if (!wasError) {
                                    addDeviceSpecificRootRules(rules, areIncludeRules, deviceSpecificRootFolders, hasSubfolder, ruleDef);
                                } else {
                                    mLog.d(TAG, " - could not add rule for: %s", ruleDef);
                                }
                            }
                        } else if (ruleDef.startsWith("*.")) {
                            Rule rule;
                            if (areIncludeRules) {
                                // substring(1) keeps the dot, so "*.mp3" becomes the suffix
                                // ".mp3". That matches "a.mp3" but not "amp3".
                                rule = new IncludeExtensionRule(ruleDef.substring(1));
                            } else {
                                rule = new ExcludeExtensionRule(ruleDef.substring(1));
                            }
                            rules.add(rule);
                            mLog.d(TAG, " - add rule: %s", rule);
                        } else {
                            Rule rule;
                            if (areIncludeRules) {
                                rule = new IncludeContainsRule(ruleDef);
                            } else {
                                rule = new ExcludeContainsRule(ruleDef);
                            }
                            rules.add(rule);
                            mLog.d(TAG, " - add rule: %s", rule);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs a content type's include and exclude lists with flags. The flags mirror whether each
     * list is non-empty after addRulesForContentType.
     */
    private static class RuleListRefs {
        private final ArrayList<Rule> includeRuleList;
        private final ArrayList<Rule> excludeRuleList;
        private boolean isIncludeRuleListEnabled;
        private boolean isExcludeRuleListEnabled;

        private RuleListRefs() {
            this.includeRuleList = new ArrayList<>();
            this.excludeRuleList = new ArrayList<>();
            isIncludeRuleListEnabled = false;
            isExcludeRuleListEnabled = false;
        }
    }
    
    public enum ContentType {
        PICTURES,
        VIDEOS,
        MUSIC,
        DOCUMENTS
    }
    
    @SuppressLint("SdCardPath")
    private String[] getDeviceSpecificRootFolders() {
    	String[] storageRoots = getStorageRoots(mStorage);
		ArrayList<String> deviceSpecificRootFolder = new ArrayList<>();
		for (String rootFileName : ROOT_FOLDER_PARENTS) {
			File testFile = new File(rootFileName);
			if (testFile.exists() && testFile.isDirectory()) {
				File[] internalFolders = testFile.listFiles();
				if (internalFolders != null) {
					for (File internalFolder: internalFolders) {
						if (internalFolder.isDirectory()) {
							addDeviceSpecificRootPathWithSlash(deviceSpecificRootFolder, internalFolder.getAbsolutePath());
						}
					}
				}
			}
		}
		addDeviceSpecificRootPathWithSlash(deviceSpecificRootFolder, "/sdcard/");
		addDeviceSpecificRootPathWithSlash(deviceSpecificRootFolder, "/mnt/sdcard/");

		for (String rootFolder: storageRoots) {
            addDeviceSpecificRootPathWithSlash(deviceSpecificRootFolder, rootFolder);
            if (!TextUtils.isEmpty(rootFolder)) {
                if (rootFolder.startsWith("/mnt/")) {
                    addDeviceSpecificRootPathWithSlash(deviceSpecificRootFolder, rootFolder.substring(4));
                } else if (rootFolder.startsWith("/")) {
                    addDeviceSpecificRootPathWithSlash(deviceSpecificRootFolder, "/mnt" + rootFolder);
                } else {
                    mLog.d(TAG, "Storage root does not start with a slash!?!: %s", rootFolder);
                }
            }
        }
		// null rather than an empty array signals that no roots were found.
		return (deviceSpecificRootFolder.size() > 0 ? deviceSpecificRootFolder.toArray(new String[deviceSpecificRootFolder.size()]) : null);
	}

    /**
     * The trailing slash is added before the duplicate check, so "/sdcard" and "/sdcard/" count as
     * the same folder.
     */
    private void addDeviceSpecificRootPathWithSlash(ArrayList<String> rootFolders, String path) {
        if (!TextUtils.isEmpty(path)) {
            path = trailingSlash(path);
            if (!rootFolders.contains(path)) {
                mLog.d(TAG, " - addDeviceSpecificRootPathWithSlash: %s", path);
                rootFolders.add(path);
            }
        }
    }
	
    private String trailingSlash(String path) {
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }
    
    /**
     * Prefixes the subfolder with each root folder, so one "//" entry yields one rule per root.
     */
    private void addDeviceSpecificRootRules(ArrayList<Rule> rules, boolean areIncludeRules, String[] deviceSpecificRootFolders, boolean isRestricted, String subfolder) {
        for (String rootFolder: deviceSpecificRootFolders) {
            addRootSubfolderRule(rules, areIncludeRules, rootFolder, isRestricted, subfolder);
        }
    }
    
    private void addRootSubfolderRule(ArrayList<Rule> rules, boolean areIncludeRules, String rootFolder, boolean isRestricted, String subfolder) {
        Rule rule;
        if (areIncludeRules) {
            if (isRestricted) {
                rule = new IncludeRestrictedRootRule(rootFolder + subfolder);
            } else {
                rule = new IncludeRootRule(rootFolder + subfolder);
            }
        } else if (isRestricted) {
            rule = new ExcludeRestrictedRootRule(rootFolder + subfolder);
        } else {
            rule = new ExcludeRootRule(rootFolder + subfolder);
        }
        // The duplicate check depends on Rule.equals, which compares mask and kind flags.
        // Different roots that produce the same full mask therefore add only one rule.
        if (!rules.contains(rule)) {
            rules.add(rule);
            mLog.d(TAG, " - add rule: %s", rule);
        }
    }


    /**
     * Returns true when path starts with the application storage root, or with the external root
     * followed by subfolder, and repeats both tests for phone storage when it is supported.
     * subfolder is concatenated with no separator, so it needs its own leading slash to line up
     * with a real folder.
     */
    public boolean isOnDoNotBackupList(String path, String subfolder) {
        String appStorageRoot = mStorage.getApplicationStorageRootAbsPath(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS);
        File externalRoot = mStorage.getExternalStorageRoot(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS);
        String externalAppStorage = (externalRoot == null ? null : externalRoot.getAbsolutePath());
        if ((!TextUtils.isEmpty(appStorageRoot) && path.startsWith(appStorageRoot))
                || (!TextUtils.isEmpty(externalAppStorage) && path.startsWith(externalAppStorage + subfolder))) {
            return true;
        }
        if (mStorage.supportsPhoneStorage(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS)) {
            appStorageRoot = mDataStorage.generateApplicationStoragePathOnExternalFromPhone(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS);
            File phoneRoot = mStorage.getPhoneStorageRoot(TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS);
            externalAppStorage = (phoneRoot == null ? null : phoneRoot.getAbsolutePath());
            if ((!TextUtils.isEmpty(appStorageRoot) && path.startsWith(appStorageRoot))
                    || (!TextUtils.isEmpty(externalAppStorage) && path.startsWith(externalAppStorage + subfolder))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base for all rules. match expects a path already lower-cased, as ExcludePathsHelper.match
     * supplies it.
     */
    private abstract static class Rule {

        protected final String mMask;
        protected final boolean mIsIncludeMask;
        protected final boolean mIsRoot;
        protected final boolean mIsRestrictedToRoot;
        protected final boolean mIsExtension;
        protected final int mNumberOfSlashesInMask;
        
        @SuppressLint("DefaultLocale")
        public Rule(String mask, boolean isIncludeMask, boolean isRoot, boolean isRestrictedToRoot, boolean isExtension) {
            mMask = mask.toLowerCase();
            mIsIncludeMask = isIncludeMask;
            mIsRoot = isRoot;
            mIsRestrictedToRoot = isRestrictedToRoot;
            mIsExtension = isExtension;
            // The slash count is used only by RestrictedRootRule, so other rules store 0.
            mNumberOfSlashesInMask = (mIsRestrictedToRoot ? getNumberOfSlashes(mask) : 0);
        }

        @Override
        public boolean equals(Object other) {
            // The four flags together identify the concrete subclass, so two rules are equal when
            // they have the same kind and the same lower-cased mask.
            boolean ret = super.equals(other);
            if (!ret && other instanceof Rule) {
                Rule otherRule = (Rule)other;
                ret = (otherRule.mIsIncludeMask == mIsIncludeMask
                        && otherRule.mIsRoot == mIsRoot
                        && otherRule.mIsRestrictedToRoot == mIsRestrictedToRoot
                        && otherRule.mIsExtension == mIsExtension
                        && otherRule.mMask.equals(mMask));
            }
            return ret;
        }

        @Override
        public String toString() {
            return String.format("%s[mask=%s]", getClass().getSimpleName(), mMask);
        }

        public abstract boolean match(String path);

        /**
         * Counts '/' characters by removing them and comparing lengths. Example: "/sdcard/dcim/"
         * is 13 characters, drops to 10 without slashes, and so has 3.
         */
        protected int getNumberOfSlashes(String path) {
            return (path.length() - path.replace("/", "").length());
        }
    }

    private static class ExcludeRestrictedRootRule extends RestrictedRootRule {

        public ExcludeRestrictedRootRule(String mask) {
            super(mask, false);
        }

    }

    private static class ExcludeRootRule extends RootRule {

        public ExcludeRootRule(String mask) {
            super(mask, false);
        }

    }

    private static class ExcludeExtensionRule extends ExtensionRule {

        public ExcludeExtensionRule(String mask) {
            super(mask, false);
        }

    }

    private static class ExcludeContainsRule extends ContainsRule {

        public ExcludeContainsRule(String mask) {
            super(mask, false);
        }

    }

    private static class IncludeRestrictedRootRule extends RestrictedRootRule {

        public IncludeRestrictedRootRule(String mask) {
            super(mask, true);
        }

        @Override
        public boolean match(String path) {
            // The inversion makes true mean "outside the mask", which is the sense match() uses to
            // keep a file ignored.
            return !super.match(path);
        }
    }

    private static class IncludeRootRule extends RootRule {

        public IncludeRootRule(String mask) {
            super(mask, true);
        }

        @Override
        public boolean match(String path) {
            // Inverted like the other include rules, so a path under the root makes this return
            // false and un-ignores the file.
            return !super.match(path);
        }
    }

    private static class IncludeExtensionRule extends ExtensionRule {

        public IncludeExtensionRule(String mask) {
            super(mask, true);
        }

        @Override
        public boolean match(String path) {
            // Inverted, so only paths without the suffix report a match.
            return !super.match(path);
        }
        
    }
    
    private static class IncludeContainsRule extends ContainsRule {

        public IncludeContainsRule(String mask) {
            super(mask, true);
        }

        @Override
        public boolean match(String path) {
            // Inverted, so only paths lacking the substring report a match.
            return !super.match(path);
        }
        
    }
    
    private static abstract class RestrictedRootRule extends Rule {

        public RestrictedRootRule(String mask, boolean isIncludeMask) {
            super(mask, isIncludeMask, true, true, false);
        }

        @Override
        public boolean match(String path) {
            // Matches only files directly inside the mask folder, not in its subfolders. Example:
            // with mask "/sdcard/dcim/" (3 slashes), "/sdcard/dcim/a.jpg" has 3 and matches, while
            // "/sdcard/dcim/x/a.jpg" has 4 and does not. An empty path always matches.
            return (TextUtils.isEmpty(path) || (path.startsWith(mMask) && (mNumberOfSlashesInMask == getNumberOfSlashes(path))));
        }

    }
    
    private static abstract class RootRule extends Rule {

        public RootRule(String mask, boolean isIncludeMask) {
            super(mask, isIncludeMask, true, false, false);
        }

        @Override
        public boolean match(String path) {
            // Matches the root folder and everything beneath it at any depth. An empty path counts
            // as a match, so the include form returns false for it.
            return (TextUtils.isEmpty(path) ? true : path.startsWith(mMask));
        }

    }
    
    private static abstract class ExtensionRule extends Rule {

        public ExtensionRule(String mask, boolean isIncludeMask) {
            super(mask, isIncludeMask, false, false, true);
        }

        @Override
        public boolean match(String path) {
            // Matches by plain string suffix on the whole path, which includes the leading dot
            // kept by addRules.
            return (TextUtils.isEmpty(path) ? true : path.endsWith(mMask));
        }

    }
    
    private static abstract class ContainsRule extends Rule {

        public ContainsRule(String mask, boolean isIncludeMask) {
            super(mask, isIncludeMask, false, false, false);
        }

        @Override
        public boolean match(String path) {
            // Matches the mask anywhere in the path, so a mask like "cache" also hits
            // "/sdcard/mycache2/x".
            return (TextUtils.isEmpty(path) ? true : path.contains(mMask));
        }

    }
}
