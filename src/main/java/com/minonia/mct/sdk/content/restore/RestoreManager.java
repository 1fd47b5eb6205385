/*
 * Restores received data categories onto the device and reports progress through TransferProgress
 * callbacks and system notifications. Callers register categories with addCategory. run folds the
 * SMS and MMS names into one messages.sync entry and hands the list to the list-taking run. Each
 * process* override reads its own entry from mCategories, restores it, and removes it. Contacts
 * take one of two paths, set by restoreStandardContacts: a bulk vCard importer, or card-by-card
 * inserts through ContactOperations with name-based de-duplication. Completion text builds up in
 * the static mRestored string and is committed to the RESTORE_DETAILS preferences together with a
 * counter, so a resumed restore carries the earlier text forward.
 */
package com.minonia.mct.sdk.content.restore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.vallevel.transfer.IContactVcard;
import com.vallevel.transfer.IPIMPartiallyTransferredItem;
import com.vallevel.transfer.ITransferListener;
import com.vallevel.transfer.impl.ContactVcardImpl;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.R;
import com.minonia.mct.sdk.contacts.ContactOperations;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.extraction.messages.Result;
import com.minonia.mct.sdk.content.extractors.settings.BookmarksIO;
import com.minonia.mct.sdk.content.extractors.settings.UserDictionaryIO;
import com.minonia.mct.sdk.content.extractors.settings.WifiIO;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.content.transfer.db.DB_TARGET_SIDE;
import com.minonia.mct.sdk.content.transfer.utilities.TransferHandler;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.mct.sdk.transfer.TransferManager;
import com.minonia.mct.utils.MctUtils;
import com.minonia.p2p.containers.ApplicationShortcut;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.containers.settings.Wifis;
import com.minonia.util.Log;

import ezvcard.VCard;
import ezvcard.io.text.VCardReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestoreManager extends TransferManager {
	/**
	 * Broadcast through MCTBroadcastManager when an aggregated contacts restore ends and the
	 * importer returns a non-null list of partially transferred contacts. Receivers can read that
	 * list with getPartiallyTransferredContacts.
	 */
	public static final String ACTION_CONTACTS_PARTIAL = "com.minonia.mct.sdk.content.restore.partiallyTransferredContacts";
	/**
	 * Default notification id, returned by getNotificationId when the app is neither standalone
	 * nor restoring for SNT with a target SDK of 26 or higher.
	 */
	private static final int MCT_NOTIFICATION_ID = 23763;
	public static final int MCT_STANDALONE_NOTIFICATION_ID = 23762;
	public static final int MCT_SNT_RESTORE_NOTIFICATION_ID = 23761;
	/**
	 * Selects the contacts path in processContacts: true means processStandardContacts, false (the
	 * default) means processAggregatedContacts.
	 */
	private boolean restoreStandardContacts;
	/**
	 * Denominator for standard-contacts progress. It is taken from the target-side DB item and
	 * keeps its old value when that item is missing or has a count of zero.
	 */
	private int standardContactCount;
	/**
	 * Number of completion notifications written during this run. showCompleteNotification adds
	 * the persisted Resume_restore_count to it, and run resets it to 0 at the end.
	 */
	private int mRestoredCounter = 0;
	/**
	 * Inserted plus duplicate contacts reported by the importer, capped at the reported total.
	 */
	private int mContactsRestoredCounter = 0;
	private int current_count = 0;
	/**
	 * Set when run starts and cleared afterwards. showProgressNotification measures elapsed time
	 * from it to throttle updates.
	 */
	private long restore_start_time = 0;
	private int totalContactsCount = 0;
	/**
	 * Set when the contacts importer starts while RESUME_RESTORE is true. It makes end() report
	 * inserted-plus-duplicate contacts instead of only newly inserted ones.
	 */
	private boolean showResumeCount = false;
	private final MctMessagesUtil mMctMessagesUtil;
	private final Context mContext;
	private final String mCancelIntent;
	private final MctMessagesUtil.CancelHandler mCancelHandler;
	/**
	 * Keyed by category name, so adding a second category with the same name replaces the first.
	 * The process* methods remove their entries once handled.
	 */
	private Map<String, RestoreCategoryInfo> mCategories = new HashMap<String, RestoreCategoryInfo>();
	/**
	 * Static, so it is shared by every instance. It is assigned only in the aggregated importer's
	 * end() callback and stays null until then.
	 */
	private static List<IPIMPartiallyTransferredItem> partiallyTransferredContacts;
	public static boolean isDeviceCompatible;
	/**
	 * The most recently built notification, replaced by every showNotification call.
	 */
	public static Notification notification;
    /**
     * Comma-separated completion text. The constructor seeds it from a resource string, and
     * showCompleteNotification appends to it and persists it.
     */
    public static String mRestored;
    public static final String RESTORE_APP_SHORTCUTS = "RESTORE_APP_SHORTCUTS";
    public static final String RESTORE_RESTORED_SHORTCUTS_TIME = "RESTORED_SHORTCUTS_TIME";
    /**
     * Joins this app's package name and the target package name into the pinned-shortcut id that
     * installedScAlready looks for.
     */
    public static final String APP_SHORTCUT_ID_DELIM = "-";
    /**
     * Static list of restored shortcuts, left after filtering out apps already installed and
     * shortcuts already pinned. It stays null until processAppShortcuts handles a category.
     */
    private static ArrayList<ApplicationShortcut> appShortcuts;
    private String cancelText=null;
    /**
     * RESTORE_DETAILS preferences. The contacts start() callback fetches them again if this field
     * is null.
     */
    private SharedPreferences mprefs;
	/**
	 * Passes null as the second TransferManager argument. Each construction resets the static
	 * mRestored text and appShortcuts, so any text or shortcuts from an earlier instance are lost.
	 */
	public RestoreManager(Context context, Log log, MctMessagesUtil messagesUtil, String cancelIntent,
	                      MctMessagesUtil.CancelHandler cancelHandler) {
		super(log, null);
		this.mContext = context;
		this.mMctMessagesUtil = messagesUtil;
		mRestored = mContext.getString(R.string.mct_restore_notification_restored);
		this.mCancelIntent = cancelIntent;
		this.mCancelHandler = cancelHandler;
		// Static flag shared by all instances, overwritten each time a manager is built.
		isDeviceCompatible= MctUtils.isTargetSDK_this(26, mContext);
		appShortcuts = null; // this initializes the shortcuts.
		mprefs=mContext.getApplicationContext().
			getSharedPreferences("RESTORE_DETAILS",0);
	}
	
	/**
	 * Null until an aggregated contacts restore has reached its end() callback.
	 */
	public static List<IPIMPartiallyTransferredItem> getPartiallyTransferredContacts() {
		return partiallyTransferredContacts;
	}
	/** True when the user chose not to restore what was received (TransferHandler.cancelResumeRestore). */
	public static boolean isCancelResumeRestore() {
		return TransferHandler.cancelResumeRestore;
	}
	/**
	 * Null before processAppShortcuts runs, or after a new RestoreManager has been constructed.
	 */
	public static ArrayList<ApplicationShortcut> getAppShortcuts() {
		return appShortcuts;
	}
	/**
	 * Standalone takes priority: a standalone app gets 23762 even when isForSntRestore is true.
	 * Otherwise the id is 23761 only when the target SDK is 26 or higher and the SNT flag is set,
	 * and 23763 in every other case.
	 */
	public static final int getNotificationId(Context context, boolean isForSntRestore){
		int nid = MCT_NOTIFICATION_ID;
		if(MctUtils.isStandaloneApp(context)){
			nid = MCT_STANDALONE_NOTIFICATION_ID;
		}
		else if (MctUtils.isTargetSDK_this(26, context) && isForSntRestore) {
			nid = MCT_SNT_RESTORE_NOTIFICATION_ID;
		}
		return nid;
	}

	/**
	 * Builds and posts one restore notification. Every call posts under the same id, so each one
	 * replaces the one shown before. max and progress feed a determinate progress bar, and
	 * completion and cancel notifications pass 0 and 0.
	 */
	public static void showNotification(Context context, String title, String content, int max, int progress, boolean useResumeIntent,Intent intent) {
		NotificationManager notificationManager;
		Intent mainIntent =null;
		String channel_ID= context.getString(R.string.mct_restore_notification_android_O_Channel);
		mainIntent = new Intent(context,RestoreManager.class);
		NotificationCompat.Builder builder;
		notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Set here as the builder's content intent, then overwritten on the built notification
		// below by the PendingIntent made from resumeIntent.
		PendingIntent pmainIntent= PendingIntent.getActivity(context, 0,mainIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// With a target SDK of 26 or higher the channel is created on every call. Creating a
		// channel that already exists with the same id updates its name and description rather
		// than adding a second channel.
		if(MctUtils.isTargetSDK_this(26, context)){
			NotificationChannel channel = new NotificationChannel(channel_ID, context.getString(R.string.mct_restore_progress_notification_title_snt),android.app.NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription(context.getString(R.string.mct_restore_notification_android_O_Channel));
			notificationManager.createNotificationChannel(channel);
			builder = new NotificationCompat.Builder(context,channel_ID);
			// Only-alert-once keeps the frequent progress updates under one id from sounding or
			// vibrating each time.
			builder.setChannelId(channel_ID).setOnlyAlertOnce(true);
		}else{
			builder = new NotificationCompat.Builder(context,channel_ID);
		}
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon);
		builder.setContentTitle(title)
		.setContentText(content)
		.setProgress(max, progress, false)
		.setSmallIcon(R.drawable.ic_notification)
		.setOnlyAlertOnce(true)
		.setContentIntent(pmainIntent);
		// The large app icon is added only in the standalone app.
		if(MctUtils.isStandaloneApp(context)){
		builder.setLargeIcon(bm);
		}
		// When useResumeIntent is false, the intent argument is ignored and an empty Intent is
		// wrapped instead.
		Intent resumeIntent= new Intent();
        if(useResumeIntent){
            resumeIntent=intent;
        }
		notification = builder.build();
		// Request code 0 with FLAG_UPDATE_CURRENT means any matching existing PendingIntent has
		// its extras replaced by this intent's.
		notification.contentIntent=PendingIntent.getActivity(context, 0, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Both branches post the same notification. Only the id differs, and it is chosen with the
		// SNT flag true or false.
		if(!MctUtils.isStandaloneApp(context)){
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(getNotificationId(context, true), notification);
		}else {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(getNotificationId(context, false), notification);
		}

	}
	/**
	 * @return  The partially transferred contacts count
	 */
	public static int getPartiallyTransferredContactsCount(){
		if(partiallyTransferredContacts == null){
			return 0 ;
		}else{
			return partiallyTransferredContacts.size() ;
		}
	}
	@Override
	protected String getTag() {
		return RestoreManager.class.getSimpleName();
	}
	
	/**
	 * Builds the list of data classes from the registered categories. sms.sync and mms.sync both
	 * become a single messages.sync entry. For example, {sms.sync, mms.sync, contacts.sync} gives
	 * [messages.sync, contacts.sync], with order following HashMap iteration.
	 */
	@Override
	public void run(TransferProgress progress) {
		List<String> dataClassNameList = new ArrayList<String>();
		for (String name : mCategories.keySet()) {
			//SMS and MMS are processed under one data class messages.sync
			if ("sms.sync".equals(name) || "mms.sync".equals(name)) {
				if (!dataClassNameList.contains("messages.sync")) {
					dataClassNameList.add("messages.sync");
				}
			} else {
				if (!dataClassNameList.contains(name)) {
					dataClassNameList.add(name);
				}
			}
		}
		// Starts the throttling clock used by showProgressNotification before any category runs.
		restore_start_time=System.currentTimeMillis();
		run(dataClassNameList, progress);
		// Clears per-run state once the list-taking run returns. The completion count persisted in
		// preferences is not touched here.
		mRestoredCounter=0;
		restore_start_time=0;
	}
	
	
	/**
	 * Keyed by getCategoryName, so re-adding a category replaces its earlier info.
	 */
	public void addCategory(RestoreCategoryInfo categoryInfo) {
		mCategories.put(categoryInfo.getCategoryName(), categoryInfo);
	}
	
	public void removeRestoreCategories(String categoryName ){
		log.i(getTag(), "Removing data class to be restored "+ categoryName);
		mCategories.remove(categoryName);
	}

	/**
	 * Streams the contacts vCard file into the bulk importer, which reports through start,
	 * progress and end callbacks. It does nothing when no contacts.sync category is registered or
	 * the category has no file path. Any exception is reported to progress, followed by a
	 * completion notification with the count reached so far.
	 */
	void processAggregatedContacts(final TransferProgress progress) {
		final RestoreCategoryInfo categoryInfo = mCategories.get("contacts.sync");

		if(categoryInfo != null && categoryInfo.getFilePath() != null) {
			IContactVcard contacts = null;
			final SharedPreferences prefs= mContext.getApplicationContext().
				getSharedPreferences("RESTORE_DETAILS",0);
			final SharedPreferences.Editor prefsEditor=prefs.edit();
			try {
				contacts = new ContactVcardImpl(mContext, R.xml.account);
				contacts.open();
				final ProgressInfo progressInfo = new ProgressInfo(0, 0);
				final IContactVcard finalContactVcard = contacts;
				contacts.insert(new FileInputStream(categoryInfo.getFilePath()), new ITransferListener() {

                    @Override
                    public void start() {
						if(mprefs ==null ) {
						mprefs = mContext.getApplicationContext().
							getSharedPreferences("RESTORE_DETAILS",0);
						}
						// RESUME_RESTORE is read from preferences. When it is true, the counts
						// reported at the end include duplicates.
						if(true==mprefs.getBoolean("RESUME_RESTORE",false)){
							log.i(getTag(), "Contacts Restore restarting for resume restore case ");
							showResumeCount=true;
						}



                    }

					public void progress(int current,int total,int current_dup) {
						// Duplicates count as handled. For example, current 40 and duplicate 5
						// with total 42 gives 45, which the check below caps at 42.
						mContactsRestoredCounter = current+current_dup;
						log.i(getTag(), "Contacts Restore completed " + current+" duplicate count"+ current_dup+ " =t=" + total);
						totalContactsCount = total;
						current_count=current;
						// commit writes synchronously, once for every progress callback.
						prefsEditor.putInt("Duplicate_Contacts_Count",current_dup);
						prefsEditor.commit();

						if(mContactsRestoredCounter> total){
							mContactsRestoredCounter= total;
						}

						progressInfo.setBytesTransferred(mContactsRestoredCounter);
						progressInfo.setTotalBytes(total);

						progress.categoryProgress("contacts.sync", progressInfo);
						// Progress is always reported to the listener. Only the notification is
						// skipped when the user declined to restore.
						if(!TransferHandler.cancelResumeRestore) {
						showProgressNotification("contacts.sync", false,
								mContactsRestoredCounter, total);
						}
						//If cancel is request at the time of contacts restore.
						if (TransferHandler.mIsCanceled && TransferHandler.mstopDataclassName == 0) {
							log.i(getTag(), "shutdown vox sdk");
							finalContactVcard.setShuttingDown(true);
							}
					}
					
					@Override
					public void end() {
						//Sending Broadcast for currently available contacts
						partiallyTransferredContacts = finalContactVcard.getPartiallyTransferredContacts() ;
						if(partiallyTransferredContacts != null) {
							Intent intent = new Intent(RestoreManager.ACTION_CONTACTS_PARTIAL);
							MCTBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						}
						// Align the total with the restored count when they differ
						if(mContactsRestoredCounter != totalContactsCount){
							totalContactsCount=mContactsRestoredCounter;
							progressInfo.setTotalBytes(mContactsRestoredCounter);
						}
						progress.categoryProgress("contacts.sync", progressInfo);
						log.i(getTag(), "Contacts Restore completed " + current_count + " current+duplicate count" + mContactsRestoredCounter+ " ");
						// In a resume, the completion count shows handled contacts including
						// duplicates. Otherwise it shows only the current_count from the last
						// progress callback.
						if(showResumeCount){
							current_count=mContactsRestoredCounter;
						}
						if(!TransferHandler.cancelResumeRestore) {
						showCompleteNotification("contacts.sync", current_count);
						}
					}

				});
			} catch (IOException e) {
					progress.error(e);
					if(!TransferHandler.cancelResumeRestore) {
						showCompleteNotification("contacts.sync", mContactsRestoredCounter);
					}
				} catch(SecurityException e){
					progress.error(e) ;
					if(!TransferHandler.cancelResumeRestore) {
						showCompleteNotification("contacts.sync", mContactsRestoredCounter);
					}
				}
				catch(Exception e){
					progress.error(e) ;
					if(!TransferHandler.cancelResumeRestore) {
						showCompleteNotification("contacts.sync", mContactsRestoredCounter);
					}
				}
			finally {
				if (contacts != null) {
					// The importer is closed on every path once opened, including after errors.
					contacts.close();

				}
			}
		}
	}

	/**
	 * Restores contacts one vCard at a time. It skips the first getRestoreCounter cards, which an
	 * earlier run already handled, and inserts the rest through ContactOperations, which checks
	 * them against existing display names.
	 */
	void processStandardContacts(final TransferProgress progress) {
		final RestoreCategoryInfo categoryInfo = mCategories.get("contacts.sync");
		final SharedPreferences prefs= mContext.getApplicationContext().
			getSharedPreferences("RESTORE_DETAILS",0);
		final SharedPreferences.Editor prefsEditor=prefs.edit();

		if(categoryInfo != null && categoryInfo.getFilePath() != null) {
			DB db = new DB_TARGET_SIDE(mContext);
			// Takes the expected total from the target-side DB. An absent item or a count of zero
			// leaves standardContactCount unchanged.
			Item root = db.getStandardItem("contacts.sync");
			if(root != null && root.getCount() > 0) {
				setStandardContactCount(root.getCount());
			}
			db.close();
			// A one-element array so the anonymous callback below can increment the shared
			// counter.
			final int[] total = {0};
			try {
				Reader reader = new FileReader(categoryInfo.getFilePath());
				int contactsToRestore = categoryInfo.getRestoreCounter();
				final VCardReader vCardReader = new VCardReader(reader);
				final ContactOperations contactOperations = new ContactOperations(mContext, log);
                try {
                    // Without contacts permission the names list is never set, and insertion goes
                    // ahead without it.
                    contactOperations.setNamesList(fetchContactsForDeDuplication());
                } catch (SecurityException e) {
                    log.i(getTag(), "Android M- Contacts access permission denied: " + e.getMessage());
                }

				VCard vcard;
				while((vcard=vCardReader.readNext()) != null) {

					// Saved before each card is inserted, so the stored duplicate count does not
					// include the result of the card that follows.
					prefsEditor.putInt("Duplicate_Contacts_Count",contactOperations.getDuplicateCount());
					prefsEditor.commit();

					// Resume skip: with a restore counter of 3, cards one to three only raise
					// total to 3. The fourth card is inserted, and its processed callback raises
					// total to 4.
					if (total[0] < contactsToRestore) {
						total[0]++;
						continue;
					}
					contactOperations.insertContact(vcard, new ContactOperations.ContactsRestoreCallback() {
						@Override
						public void error(Exception e) {
							progress.categoryError(categoryInfo.getCategoryName(), e);
						}

						@Override
						public void processed() {
							// The pre-increment makes progress count the skipped cards too,
							// measured against the DB total.
							progress.categoryProgress(categoryInfo.getCategoryName(), new ProgressInfo(++total[0], getStandardContactCount()));
							if(!TransferHandler.cancelResumeRestore) {
							showProgressNotification("contacts.sync", false,
									total[0], getStandardContactCount());
							}
						}

						@Override
						public void processing() {
						}

					});

				}
				log.d(getTag(), "DONE w/standard contacts, total#=%d; about to notify", total[0],
						"dup=" + contactOperations.getDuplicateCount() + "cur=" + contactOperations.getRestoredContactsCount());
				// Duplicates are subtracted and the result is floored at zero. For example, total
				// 10 with 3 duplicates gives 7 in the notification.
				int completed = total[0] - contactOperations.getDuplicateCount();
				if(completed < 0) completed = 0;
				if(!TransferHandler.cancelResumeRestore) {
				showCompleteNotification("contacts.sync", completed);
				}
				reader.close();
				vCardReader.close();

			} catch (ExceptionInInitializerError | IOException e) {
				progress.error(e instanceof Exception ? (Exception) e : new Exception(e));
				if(!TransferHandler.cancelResumeRestore) {
					showCompleteNotification("contacts.sync", total[0]);
				}
			}

		}

	}

	/**
	 * Collects the display name of every existing contact for de-duplication. It returns an empty
	 * list when the query returns null or no rows. Null names are added as they are.
	 */
	private List<String> fetchContactsForDeDuplication() {
		List<String> namesList = new ArrayList<>();
		Cursor contacts = null ;
		int size = 0 ;
		Uri projection = ContactsContract.Contacts.CONTENT_URI ;
		if(projection != null){
			contacts = mContext.getContentResolver().query(projection, null, null, null, null) ;
		}
		size =  contacts!=null?contacts.getCount() : 0 ;
		if(size > 0 ){
			while ((contacts != null) && contacts.moveToNext()) {
				String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					namesList.add(name);
			}
		}
		return namesList ;
	}

	@Override
	protected void processContacts(final TransferProgress progress) {
		log.i(getTag(), "Contacts Restore starting " + TransferHandler.mIsCanceled + "" + TransferHandler.mstopDataclassName);

			if(restoreStandardContacts) {
				log.i(getTag(), "Contacts Restore completed standardContacts");
				processStandardContacts(progress);
			} else {
				log.i(getTag(), "Contacts Restore completed AggregatedContacts");
				processAggregatedContacts(progress);
			}
		mCategories.remove("contacts.sync");
	}
	
	@Override
	protected void processMessages(TransferProgress progress) {
		RestoreCategoryInfo smsCategoryInfo = mCategories.get("sms.sync");
		if(smsCategoryInfo != null) {
			Result result = new Result("", smsCategoryInfo.getFilePath(), "", "");
			MctMessagesUtil.ProgressListener progressListener = createIOProgress("sms.sync", progress);
			mMctMessagesUtil.resumeSms(mContext, result, progressListener, mCancelHandler, smsCategoryInfo.getCategoryCount(), smsCategoryInfo.getRestoreCounter());
		}
		mCategories.remove("sms.sync");
		RestoreCategoryInfo mmsCategoryInfo = mCategories.get("mms.sync");

		if(mmsCategoryInfo != null) {
			Result result = new Result("", "", mmsCategoryInfo.getFilePath(), "");
			// An attachments folder is set only when a non-empty folder path was recorded.
			if(!TextUtils.isEmpty(mmsCategoryInfo.getFolderPath())) {
				result.setAttachmentsFolder(new File(mmsCategoryInfo.getFolderPath()));
			}
			MctMessagesUtil.ProgressListener progressListener = createIOProgress("mms.sync", progress);
			mMctMessagesUtil.resumeMms(mContext, result, progressListener, mCancelHandler, mmsCategoryInfo.getCategoryCount(), mmsCategoryInfo.getRestoreCounter());
		}
		// Both message categories are removed even when absent, so neither is handled twice.
		mCategories.remove("mms.sync");
	}
	
	
	@Override
	protected void processCallLogs(TransferProgress progress) {
		RestoreCategoryInfo categoryInfo = mCategories.get("calllogs.sync");
		if(categoryInfo != null) {
			Result result = new Result(categoryInfo.getFilePath(), "", "", "");
			MctMessagesUtil.ProgressListener progressListener = createIOProgress("calllogs.sync", progress);
			mMctMessagesUtil.resumeCallLogs(mContext, result, progressListener, mCancelHandler, categoryInfo.getCategoryCount(), categoryInfo.getRestoreCounter());
		}
		mCategories.remove("calllogs.sync");
	}

	@Override
	protected void processSettingDetails(TransferProgress progress) {
		RestoreCategoryInfo categoryInfo = mCategories.get("settings.sync");
		if(categoryInfo != null){
			Result result = new Result("", "", "", categoryInfo.getFilePath()) ;
			MctMessagesUtil.ProgressListener progressListener = createIOProgress("settings.sync", progress);
			mMctMessagesUtil.importSettingDetails(mContext, result, progressListener, mCancelHandler);
		}
		mCategories.remove("settings.sync");
	}

	@Override
	protected void processWallpapers(TransferProgress progress) {
		RestoreCategoryInfo categoryInfo = mCategories.get("wallpapers");
		if(categoryInfo != null){
			Result result = new Result("", "", "", categoryInfo.getFilePath()) ;
			MctMessagesUtil.ProgressListener progressListener = createIOProgress("wallpapers", progress);
			mMctMessagesUtil.importWSettingDetails(mContext, result, progressListener, mCancelHandler);
		}
		mCategories.remove("wallpapers");
	}


	/**
	 * Documents, images, music, ringtones and videos have empty handlers in this manager.
	 */
	@Override
	protected void processDocuments(TransferProgress progress) {

	}

	@Override
	protected void processBookmarks(final TransferProgress progress) {
		try {
			new BookmarksIO(mContext, getSettings().getBookmarks()).insert(new ContentProgress() {
				@Override
				public void progress(ProgressInfo progress1) {
					progress.categoryProgress("bookmarks", progress1);
				}
				
				@Override
				public void error(Exception e) {
					progress.categoryError("bookmarks", e);
				}

				@Override
				public void progress(String font_name, ProgressInfo progressInfo) {
					progress.categoryProgress("bookmarks", progressInfo);
				}

				@Override
				public void complete(String s, long total) {}

				@Override
				public void error(String category, Exception e) {
					progress.categoryError("bookmarks", e);
				}

				@Override
				public void cancelled() {

				}

				@Override
				public void complete() {

				}
			});
		} catch (Exception e) {
			progress.categoryError("bookmarks", e);
		}
	}
	
	@Override
	protected void processUserDictionary(final TransferProgress progress) {
		try {
			new UserDictionaryIO(mContext, getSettings().getUserDictionary()).insert(new ContentProgress() {
				@Override
				public void progress(ProgressInfo progress1) {
					progress.categoryProgress("userdictionary", progress1);
				}
				@Override
				public void error(Exception e) {
					progress.categoryError("userdictionary", e);
				}
				@Override	
				public void progress(String font_name, ProgressInfo progressInfo) {
					progress.categoryProgress("userdictionary", progressInfo);
				}
				@Override
				public void complete(String s, long total) {

				}
				@Override	
				public void error(String category, Exception e) {	
					progress.categoryError("userdictionary", e);
				}

				@Override
				public void cancelled() {

				}

				@Override
				public void complete() {

				}
			});
		} catch (Exception e) {
			progress.categoryError("userdictionary", e);
		}
	}

	@Override
	protected void processAppShortcuts(TransferProgress progress) {
		RestoreCategoryInfo categoryInfo = mCategories.get("application_shortcuts.sync");
		if (categoryInfo != null) {
			log.d(getTag(), "catInfo: name=%s, count=%d, restoreCount=%d, file=%s, attFolder=%s", categoryInfo.getCategoryName(), categoryInfo.getCategoryCount(), categoryInfo.getRestoreCounter(), categoryInfo.getFilePath(), categoryInfo.getFolderPath());
			appShortcuts = new MctApplicationShortcutsJsonStreamParser(log).importShortcuts(categoryInfo, progress);
			appShortcuts = filterExisting(appShortcuts);
			mCategories.remove("application_shortcuts.sync");
			// Record when the shortcuts were restored
			SharedPreferences prefs= mContext.getApplicationContext().
				getSharedPreferences(RESTORE_APP_SHORTCUTS,0);
			SharedPreferences.Editor prefsEditor=prefs.edit();
			prefsEditor.putLong(RESTORE_RESTORED_SHORTCUTS_TIME, System.currentTimeMillis());
			prefsEditor.commit();
		} // else - no restore
	}

	/**
	 * Keeps a shortcut only when its package is not installed and no pinned shortcut with the
	 * derived id exists. The pinned check is skipped once the app is found installed. Null or
	 * empty input gives an empty, non-null list.
	 */
	private ArrayList<ApplicationShortcut> filterExisting(ArrayList<ApplicationShortcut> appShortcuts) {
		ArrayList<ApplicationShortcut> ret = new ArrayList<>();
		if (appShortcuts != null && appShortcuts.size() > 0) {
			PackageManager pm = mContext.getPackageManager();
			// The installed-apps list is fetched once per call and scanned again for each
			// shortcut.
			List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationShortcut appSc : appShortcuts) {
				boolean isAi = installedAppAlready(installedApps, appSc.getPackageName());
				boolean isSc = !isAi?installedScAlready(appSc):true;
				if (!isAi && !isSc) {
					ret.add(appSc);
				}
			}
		}
		return ret;
	}

	private boolean installedAppAlready(List<ApplicationInfo> installedApps, String appPkgName) {
		boolean isAi = false;
		for (ApplicationInfo ai : installedApps) {
			// Matches package names without regard to case, and skips entries whose package name
			// is null.
			if (ai.packageName != null && ai.packageName.equalsIgnoreCase(appPkgName)) {
				isAi = true;
				break;
			} // else - keep searching
		}
		log.i(getTag(), "is selected package=%s installed already? rc=%b", appPkgName, isAi);

		return isAi;
	}

	private boolean installedScAlready(ApplicationShortcut appSc) {
		boolean ret = false;
		// For example, a host package a.b and a target package c.d give the id a.b-c.d.
		String scId = mContext.getPackageName() + APP_SHORTCUT_ID_DELIM + appSc.getPackageName();
		// Below API 25 ShortcutManager is unavailable, so the result is false and the shortcut is
		// treated as not yet pinned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ) {
			ShortcutManager mgr = mContext.getSystemService(ShortcutManager.class);
			List<ShortcutInfo> scis = mgr.getPinnedShortcuts();
			if (scis != null) {
				for (ShortcutInfo sci : scis) {
					if ( scId.equalsIgnoreCase(sci.getId())) {
						ret = true;
						break;
					}
				}
			}
		}
		log.i(getTag(), "is selected shortcut ID=%s installed already? rc=%b", scId, ret);

		return ret;
	}

	@Override
	public com.minonia.mct.sdk.transfer.File processFile(com.minonia.mct.sdk.transfer.File file, RemoteStorageManager.TransferCallback callback) throws RemoteStorageManager.RemoteStorageManagerException {
		return null;
	}

	@Override
	protected void processWifis(final TransferProgress progress) {
		try {
			Wifis wifis = getSettings().getWifis();
			if (wifis == null) {
				return;
			}
			new WifiIO(mContext, log, wifis).insert(new ContentProgress() {
				
				@Override
				public void progress(ProgressInfo progress1) {
					progress.categoryProgress("wifi", progress1);
				}

				@Override
				public void error(Exception e) {
					progress.categoryError("wifi", e);
				}

				@Override
				public void progress(String font_name, ProgressInfo progressInfo) {
					progress.categoryProgress("wifi", progressInfo);
				}

				@Override
				public void complete(String s, long total) {

				}

				@Override
				public void error(String category, Exception e) {
					progress.categoryError("wifi", e);
				}

				@Override
				public void cancelled() {

				}

				@Override
				public void complete() {

				}
			});
		} catch (Exception e) {
			progress.categoryError("wifi", e);
		}
	}

	@Override
	protected void processImages(TransferProgress progress) {

	}

	@Override
	protected void processMusic(TransferProgress progress) {

	}

	@Override
	protected void processRingtones(TransferProgress progress) {

	}

	@Override
	protected void processVideos(TransferProgress progress) {

	}

	
	/**
	 * Loads settings from the DB only while the cached field is null. It then throws
	 * NullPointerException if none exist, and each caller catches that as a category error.
	 */
	Settings getSettings() throws Exception {
		if(settings == null) {
			settings = DB.getSettings(mContext);
		}
		if(settings == null) throw new NullPointerException("Settings is null");
		return settings;
	}
	
	/**
	 * Adapts the messages helper's callbacks to one data class. Progress and errors always reach
	 * the TransferProgress, while notifications are shown only when the user has not declined the
	 * restore.
	 */
	private MctMessagesUtil.ProgressListener createIOProgress(final String dataClass, final TransferProgress progress) {
		return new MctMessagesUtil.ProgressListener() {
			@Override
			public void progress(int current, int total) {
				progress.categoryProgress(dataClass, new ProgressInfo(current, total));
				if(!TransferHandler.cancelResumeRestore) {
				showProgressNotification(dataClass, false, current, total);
				}
			}

			@Override
			public void finished(int total) {
				if(!TransferHandler.cancelResumeRestore) {
					showCompleteNotification(dataClass, total);
				}
			}

			@Override
			public void error(Exception e) {
				progress.categoryError(dataClass, e);
			}

			// An amount of -1 shows a cancel notification without the resume line.
			@Override
			public void cancelled(int amount) {
				if(!TransferHandler.cancelResumeRestore) {
				showCancelNotification(dataClass,amount);
				}
			}
			};
	}
	/**
	 * Throttled: posts only when the whole seconds elapsed since the run started are a multiple of
	 * the configured delay. With a delay of 5, 10.4 s gives 10 % 5 = 0 and posts, while 12 s does
	 * not, and the first second always posts. Every caller in this class passes false for
	 * useResumeIntent, so content stays empty.
	 */
	private void showProgressNotification(String dataClass, boolean useResumeIntent, int progress, int totalProgressSize) {
		long restoreTime=System.currentTimeMillis()-restore_start_time;
		int rdTime=mContext.getResources().getInteger(R.integer.mct_notification_delay_timer_sec);
		long remainder=((int)(restoreTime/1000))%rdTime;
		if(remainder==0) {
			String title = mContext.getString(R.string.mct_restore_notification_progress, getCategoryName(dataClass), progress, totalProgressSize);
			String content = "";
			if (useResumeIntent) {
				content = mContext.getString(R.string.mct_restore_notification_options);
			}
			Intent resumeNotificationIntent = new Intent();
			if (useResumeIntent) {
				resumeNotificationIntent = new Intent(mCancelIntent);
			}
			showNotification(mContext, title, content, totalProgressSize, progress, useResumeIntent, resumeNotificationIntent);
		}
	}

	private void showCompleteNotification(String dataClass, int total) {
		int title = R.string.mct_restore_notification_complete;
		// One entry such as " 12 " followed by the category display name. The contains checks
		// below keep an identical entry from being appended twice.
		String content = String.format(" %d %s", total, getCategoryName(dataClass));

		SharedPreferences prefs= mContext.getApplicationContext().
			getSharedPreferences("RESTORE_DETAILS",0);

		int rescount =prefs.getInt("Resume_restore_count",0);

		// The count saved by earlier calls is added before the check, so a comma is written
		// before new text whenever anything was already recorded. On the very first call, with
		// nothing stored, the counter is 0 and no comma is added. It is then saved as 1.
		mRestoredCounter=mRestoredCounter+rescount;

		if(mRestoredCounter >0 && !mRestored.contains(content))
		{
            mRestored +=",";
		}
		mRestoredCounter++;

		if(!mRestored.contains(content)) {
			log.d(getTag(), "Saving  before restore complete string:%s", mRestored);
			mRestored = mRestored + content;
			log.d(getTag(), "Saving after restore complete string:%s", mRestored);
		}
		// Only the title differs between standalone and SNT. The body is always the accumulated
		// mRestored text.
		if(!MctUtils.isStandaloneApp(mContext)){
			title = R.string.mct_restore_complete_notification_title_snt;
		}
		log.d(getTag(), "Saving restore complete string:%s",mRestored);

		SharedPreferences.Editor prefsEditor=prefs.edit();
		// Persisted so a resumed restore can rebuild the accumulated text and continue the comma
		// logic.
		prefsEditor.putString("Restore_complete_string", mRestored);
		prefsEditor.putInt("Resume_restore_count",mRestoredCounter);
		prefsEditor.commit();

		String msg = mContext.getString(title);

		Intent notifyIntent =new Intent();
		showNotification(mContext, msg, mRestored, 0,0,false,notifyIntent);

	}

	/**
	 * Posts a canceled notification. Any restored value other than -1 adds a resume line naming
	 * how many items of the failed class were restored.
	 */
	public void showCancelNotification(String failedClass, int restored) {
		String title = mContext.getString(R.string.mct_restore_notification_canceled );
		String content = "";
		if(restored != -1) content = mContext.getString(R.string.mct_restore_notification_resume, restored, getCategoryName(failedClass));
		cancelText= String.format(" %d %s", restored, getCategoryName(failedClass));
		Intent intent =new Intent();

		showNotification(mContext, title, content, 0,0, false,intent);
	}

	
	/**
	 * Settings and wallpapers share one display name, so both appear identically in completion
	 * text.
	 */
	private String getCategoryName(String category) {
		if(category.equals("contacts.sync")){
			return mContext.getString(R.string.mct_restore_notification_contacts) ;
		}
		else if(category.equals("sms.sync")){
			return mContext.getString(R.string.mct_restore_notification_sms) ;
		}
		else if(category.equals("mms.sync")){
			return mContext.getString(R.string.mct_restore_notification_mms) ;
		}
		else if(category.equals("calllogs.sync")){
			return mContext.getString(R.string.mct_restore_notification_call_logs) ;
		}
		else if(category.equals("settings.sync") || category.equals("wallpapers")){
			return mContext.getString(R.string.mct_restore_notification_system_settings) ;
		}
		// Only the categories above have display names. Any other value shows the literal
		// INVALID_KEY in notification text.
		return "INVALID_KEY" ;
	}
    public boolean isRestoreStandardContacts() {
        return restoreStandardContacts;
    }

    /**
     * Must be set before processContacts runs to change which contacts path is used.
     */
    public void setRestoreStandardContacts(boolean restoreStandardContacts) {
        this.restoreStandardContacts = restoreStandardContacts;
    }
	public int getStandardContactCount() {
		return standardContactCount;
	}

	/**
	 * Overwritten by processStandardContacts whenever the DB reports a positive contact count.
	 */
	public void setStandardContactCount(int standardContactCount) {
		this.standardContactCount = standardContactCount;
	}

	public void setSharedPreferences(SharedPreferences prefs){
		initSharedPreferences(prefs);
	}

}
