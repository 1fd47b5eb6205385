/*
 * Implements the NAB service API over an SdkAccess connection and turns the SDK's asynchronous
 * user-directory and contacts-import callbacks into one OperationResult for the caller's observer.
 * connect has to run first: it creates the SdkAccess that logout, login, importSim,
 * setAccountFilePath and the lazily built remote-access, synchronization and push helpers use.
 * Each operation stores its observer in mObserver and installs a listener, which reports the
 * outcome through onEnd and then clears mObserver; a later call replaces an earlier observer.
 * disconnect drops the observer and the listener, disconnects the helpers, and then disconnects
 * the SDK access.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.content.Context;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.vallevel.api.contactsimport.Account;
import com.vallevel.api.contactsimport.ContactsImportObserver;
import com.vallevel.api.contactsimport.ContactsImportRetCode;
import com.vallevel.api.contactsimport.ContactsImportState;
import com.vallevel.api.contactsimport.ContactsImportStateKey;
import com.vallevel.api.contactsimport.impl.ContactsImportTool;
import com.vallevel.api.userdirectory.AccountParameterKey;
import com.vallevel.api.userdirectory.UserDirectoryException;
import com.vallevel.api.userdirectory.UserDirectoryObserver;
import com.vallevel.api.userdirectory.UserDirectoryRetCode;
import com.vallevel.api.userdirectory.UserState;
import com.vallevel.api.userdirectory.UserStateKey;
import com.minonia.syncdrive.android.nab.api.IContactsImportProgressListener;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabServiceApi;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.PushNotificationApi;
import com.minonia.syncdrive.android.nab.api.RemoteAccessApi;
import com.minonia.syncdrive.android.nab.api.SynchronizationApi;
import com.minonia.syncdrive.android.nab.vox.imports.ContactsImportManager;
import com.minonia.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NabServiceImpl implements NabServiceApi {

    private final static String TAG = NabServiceImpl.class.getSimpleName();

    /**
     * Observer of the operation in progress, set by logout, login and importSim. It is cleared
     * after onEnd or when starting the operation fails, so the listeners check it for null before
     * reporting.
     */
    private IOperationObserver mObserver;

    /**
     * The current login or logout listener; each new operation unregisters the previous one before
     * replacing it.
     */
    private CoreServiceListener mListener;
    private Context mContext;
    private Log mLog;
    /**
     * Created by connect; logout, login, importSim and setAccountFilePath dereference it without a
     * null check.
     */
    private SdkAccess mSdkAccess;
    private RemoteAccessImpl mRemoteAccess;
    private SynchronizationImpl mSynchronization;
    private PushNotificationImpl mPushNotification;

    public NabServiceImpl(Context context, Log log) {
        mContext = context;
        mLog = log;
    }

    @Override
    public void connect(IOperationObserver observer) throws NabException {
        mLog.d(TAG, "connect");

        // The observer goes straight to SdkAccess, which reports the connection result; mObserver
        // is not involved.
        mSdkAccess = new SdkAccess(mContext, mLog);
        mSdkAccess.connect(observer);
    }

    @Override
    public void disconnect() {
        mLog.d(TAG, "disconnect");

        // The observer is dropped first, so a listener event that arrives during teardown finds no
        // observer to call.
        mObserver = null;
        if (mListener != null) {
            mListener.unregister((UserDirectoryObserver) mListener);
            mListener = null;
        }
        // The helpers are torn down before the SDK access they share.
        if (mSynchronization != null) {
            mSynchronization.disconnect();
            mSynchronization = null;
        }
        if (mRemoteAccess != null) {
            mRemoteAccess.disconnect();
            mRemoteAccess = null;
        }
        if (mPushNotification != null) {
            mPushNotification.disconnect();
            mPushNotification = null;
        }
        if (mSdkAccess != null) {
            mSdkAccess.disconnect();
        }
    }

    @Override
    public RemoteAccessApi getRemoteAccess() {
        // Built on first request with the current mSdkAccess and reused until disconnect clears
        // it; if called before connect, the helper receives a null SdkAccess.
        if (mRemoteAccess == null) {
            mRemoteAccess = new RemoteAccessImpl(mLog, mSdkAccess);
        }
        return mRemoteAccess;
    }

    @Override
    public SynchronizationApi getSynchronization() {
        if (mSynchronization == null) {
            mSynchronization = new SynchronizationImpl(mContext, mLog, mSdkAccess);
        }
        return mSynchronization;
    }

    @Override
    public PushNotificationApi getPushNotification() {
        if (mPushNotification == null) {
            mPushNotification = new PushNotificationImpl(mContext, mLog, mSdkAccess);
        }
        return mPushNotification;
    }

    /**
     * Starts an asynchronous logout whose result arrives through LogoutListener. If the SDK call
     * throws, the observer is cleared and the error is rethrown as NabException, so the caller is
     * not also notified through onEnd.
     */
    @Override
    public void logout(Map<String, Object> params, IOperationObserver observer) throws NabException {
        try {
            mObserver = observer;
            if (mListener != null) {
                mListener.unregister((UserDirectoryObserver) mListener);
            }
            // The listener registers itself in its constructor, so it is in place before logout is
            // requested.
            mListener = new LogoutListener();
            mSdkAccess.getUserDirectory().logout();
        } catch (UserDirectoryException e) {
            mLog.e(TAG, "logout", e);
            mObserver = null;
            throw new NabException(e);
        }
    }

    /**
     * Maps the caller's string keys to SDK account parameters and starts one of two flows. Without
     * an auth token it calls login directly. With a token it sends setAuthentication, and
     * LoginListener calls login once the SDK confirms. It returns null on every path, so the
     * outcome comes only through the observer; with null params nothing starts and the observer is
     * not called.
     */
    @Override
    public OperationResult login(Map<String, Object> params, IOperationObserver observer) throws NabException {
        Map<AccountParameterKey, Object> ap = new HashMap<AccountParameterKey, Object>();
        if (params != null) {
            // Absent keys are stored as null values.
            ap.put(AccountParameterKey.AUTH_TOKEN, params.get("nab_auth_token"));
            ap.put(AccountParameterKey.URL, params.get("nab_url"));
            ap.put(AccountParameterKey.PUSH_TOKEN, params.get("nab_push_token"));
            // Headers are added only when the key exists, whereas the three values above are
            // always put, possibly as null.
            if (params.containsKey("nab_http_headers")) {
                ap.put(AccountParameterKey.HTTP_HEADERS, params.get("nab_http_headers"));
            }
            mLog.d(TAG, "login, server url=" + params.get("nab_url")
                    + " push token=" + params.get("nab_push_token"));
            try {
                mObserver = observer;
                if (mListener != null) {
                    mListener.unregister((UserDirectoryObserver) mListener);
                }
                mListener = new LoginListener();
                // params is already non-null here, so only the token decides the flow; a token
                // that is not a String makes the cast throw, and the catch below turns that into a
                // NabException.
                if (params != null && TextUtils.isEmpty((String)params.get("nab_auth_token"))) {
                    mSdkAccess.getUserDirectory().login();
                } else {
                    mSdkAccess.getUserDirectory().setAuthentication(ap);
                }
            }  catch (Exception e) {
                // Catches any exception from starting the flow, including that cast, clears the
                // observer so no result is sent through onEnd, and rethrows.
                mObserver = null;
                mLog.e(TAG, "login", e);
                throw new NabException(e);
            }
        } else {
            mLog.d(TAG, "login, invalid parameter");
        }
        return null;
    }

    /**
     * Imports contacts into the SDK's default account through ContactsImportManager and reports
     * counts through ContactImportListener. Code 3 is sent at once when the first listed account
     * is not the default. If no account is listed, defaultAccount stays null and the import still
     * starts with it.
     */
    @Override
    public void importSim(Map<String, Object> params,
                          IContactsImportProgressListener progressListener, IOperationObserver observer) {
        ContactsImportTool contactImport = mSdkAccess.getContactImport();
        Account defaultAccount = null;
        ContactsImportManager contactImportManager = new ContactsImportManager(mContext);
        mObserver = observer;
        if (contactImport != null) {
            // Only the first account is checked; it has to be the default one.
            Iterator<Account> iterator = contactImport.getAccounts(0, false).iterator();
            if (iterator.hasNext()) {
                defaultAccount = iterator.next();
                if (!defaultAccount.isDefault()) {
                    mLog.e(TAG, "No default account");
                    OperationResult result = new OperationResult();
                    result.setCode(3);
                    if (mObserver != null) {
                        mObserver.onEnd(result);
                        mObserver = null;
                    }
                    return;
                }
            }
            // The listener keeps the manager so it can unregister itself when the import ends.
            ContactImportListener listener = new ContactImportListener(progressListener, contactImportManager);
            contactImportManager.registerObserver(listener);
            // The account list is read again here with a different first argument than the check
            // above; the import then runs asynchronously and finishes at the listener's
            // END_IMPORT.
            contactImportManager.start(contactImport.getAccounts(1, false), defaultAccount, 2);
        } else {
            // Without the import tool the import is refused with code 3, as without a default account.
            mLog.e(TAG, "Instance of contactsImport is null ");
            OperationResult result = new OperationResult();
            result.setCode(3);
            if (mObserver != null) {
                mObserver.onEnd(result);
                mObserver = null;
            }
        }
    }

    @Override
    public void setAccountFilePath(String filePath) throws NabException {
        mSdkAccess.setAccountFilePath(filePath);
    }

    /**
     * Maps SDK return codes to result codes: NO_ERROR gives 0, ERROR_TOO_MANY_DEVICES gives 4, and
     * every other code falls back to 3, the failure code used throughout this class.
     */
    private int toOperationResultError(UserDirectoryRetCode error) {
        int ret = 3;
        switch (error) {
            case NO_ERROR:
                ret = 0;
                break;
            case ERROR_TOO_MANY_DEVICES:
                ret = 4;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Ends a logout: on the LOGOUT state it reports 0 for NO_ERROR and 3 for any other code, then
     * clears the observer. Other states are ignored, and LOGOUT is also ignored when no observer
     * is waiting.
     */
    private class LogoutListener extends CoreServiceListener implements UserDirectoryObserver {

        public LogoutListener() {
            // Takes the outer log and SDK access and registers itself right away, so events from
            // the call that follows reach it.
            super(NabServiceImpl.this.mLog, NabServiceImpl.this.mSdkAccess);
            register(this);
        }

        @Override
        public void onUserState(UserState state,
                Map<UserStateKey, Object> stateMap) {
            mLog.d(TAG, "onUserState, state = " + state);
            if (state == UserState.LOGOUT) {
                if (mObserver != null) {
                    UserDirectoryRetCode error = (UserDirectoryRetCode) stateMap.get(UserStateKey.ERROR_CODE);
                    OperationResult result = new OperationResult();
                    if (error.equals(UserDirectoryRetCode.NO_ERROR)) {
                        result.setCode(0);
                    } else {
                        mLog.d(TAG, "Logout, error = " + error);
                        result.setCode(3);
                    }
                    mObserver.onEnd(result);
                    mObserver = null;
                }
            }
        }
    }

    /**
     * Drives the two-step login. After SET_AUTHENTICATION succeeds it calls login itself and waits
     * for LOGIN. A failure or a missing error code at either step ends the operation, and on
     * LOGIN, ERROR_USER_ALREADY_EXIST also counts as success.
     */
    private class LoginListener extends CoreServiceListener implements UserDirectoryObserver {

        public LoginListener() {
            super(NabServiceImpl.this.mLog, NabServiceImpl.this.mSdkAccess);
            register(this);
        }

        @Override
        public void onUserState(UserState state, Map<UserStateKey, Object> stateMap) {
            mLog.d(TAG, "onUserState, state = " + state);
            if (state == UserState.SET_AUTHENTICATION) {
                // Starts as failed, so a missing state map or error code is treated as a failure.
                boolean failed = true;
                if (stateMap != null && stateMap.containsKey(UserStateKey.ERROR_CODE)) {
                    UserDirectoryRetCode error = (UserDirectoryRetCode) stateMap.get(UserStateKey.ERROR_CODE);
                    if (error.equals(UserDirectoryRetCode.NO_ERROR)) {
                        failed = false;
                        try {
                            // Success here does not end the operation; the observer stays set for
                            // the LOGIN state that this call leads to.
                            mSdkAccess.getUserDirectory().login();
                        } catch (UserDirectoryException e) {
                            failed  = true;
                            mLog.e(TAG, "setAuthentication", e);
                        }
                    }
                }
                if (failed && mObserver != null) {
                    mLog.e(TAG, "setAuthentication failed");
                    OperationResult result = new OperationResult();
                    result.setCode(3);
                    mObserver.onEnd(result);
                    mObserver = null;
                }
            } else if (state == UserState.LOGIN) {
                // Defaults to 3 so that a LOGIN event without an error code reports failure; for
                // example, ERROR_TOO_MANY_DEVICES yields 4, and NO_ERROR or
                // ERROR_USER_ALREADY_EXIST yield 0.
                OperationResult result = new OperationResult();
                result.setCode(3);
                if (stateMap != null && stateMap.containsKey(UserStateKey.ERROR_CODE)) {
                    UserDirectoryRetCode error = (UserDirectoryRetCode) stateMap.get(UserStateKey.ERROR_CODE);
                    if (error.equals(UserDirectoryRetCode.NO_ERROR) ||
                            error.equals(UserDirectoryRetCode.ERROR_USER_ALREADY_EXIST)) {
                        result.setCode(0);
                    } else {
                        mLog.d(TAG, "login cannot start, error = " + error);
                        result.setCode(toOperationResultError(error));
                    }
                }
                if (mObserver != null) {
                    mObserver.onEnd(result);
                    mObserver = null;
                }
            }
        }
    }

    /**
     * Relays import progress to the caller's progress listener and, at END_IMPORT, builds the
     * final result with the import counts. total is remembered from START_IMPORT so that each
     * SENDING_ITEMS event can report position out of total; it stays 0 if START_IMPORT arrives
     * without a map.
     */
    private class ContactImportListener implements ContactsImportObserver {

        IContactsImportProgressListener mContactsImportListener;
        ContactsImportManager mContactsImportManager;
        long total = 0;

        public ContactImportListener(IContactsImportProgressListener contactsImportListener, ContactsImportManager contactImportManager) {
            mContactsImportListener = contactsImportListener;
            mContactsImportManager = contactImportManager;
        }

        @Override
        public void onImportState(ContactsImportState state,
                Map<ContactsImportStateKey, Object> stateMap) {
            mLog.d(TAG, "onImportState, state = " + state);
            switch (state) {
            case START_IMPORT:
                if (stateMap != null) {
                    // The count is cast to Long and unboxed, so the map has to hold a non-null
                    // Long here.
                    total = ((Long)stateMap.get(ContactsImportStateKey.ITEMS_COUNT)).longValue();
                }
                break;
            case SENDING_ITEMS:
                // Extract the infos about the contacts being imported.
               if (stateMap != null) {
                    // For example, with 120 items counted at start and position 5, the progress
                    // listener receives 120, 5 and the contact's display name.
                    mContactsImportListener.onContactsImportProgress(total,
                            ((Long)stateMap.get(ContactsImportStateKey.ITEM_POSITION)).longValue(),
                            (String)stateMap.get(ContactsImportStateKey.ITEM_DISPLAY_NAME));
                    mLog.d(TAG,"onImportState SENDING_ITEMS : Total: "+ total+" position: " + ((Long)stateMap.get(ContactsImportStateKey.ITEM_POSITION)).longValue() + " display name: "+ (String)stateMap.get(ContactsImportStateKey.ITEM_DISPLAY_NAME));
               }
                break;
            case END_IMPORT:
                // Unregisters before reporting, so this listener is removed from the manager once
                // the import is over.
                if (mContactsImportManager != null) {
                    mContactsImportManager.unregisterObserver(this);
                }
                Map<ContactsImportStateKey, Object> contactImportStateMap = stateMap;
                // With a null state map no result is sent and mObserver stays set.
                if (contactImportStateMap != null) {
                    OperationResult result = new OperationResult();
                    ContactsImportRetCode error = (ContactsImportRetCode) contactImportStateMap.get(ContactsImportStateKey.ERROR_CODE);
                    // Only OK counts as success; any other code, or a missing one, gives 3.
                    if (error==ContactsImportRetCode.OK) {
                        result.setCode(0);
                    } else {
                        result.setCode(3);
                    }
                    // The four counts are copied under string keys exactly as the SDK gave them,
                    // so a missing count is stored as null.
                    Map<String, Object> contactsStateMap = new HashMap<String, Object>();
                    contactsStateMap.put("nab_contacts_to_import", contactImportStateMap.get(ContactsImportStateKey.ITEMS_COUNT));
                    contactsStateMap.put("nab_contacts_imported", contactImportStateMap.get(ContactsImportStateKey.ITEMS_IMPORTED));
                    contactsStateMap.put("nab_contacts_partially_imported", contactImportStateMap.get(ContactsImportStateKey.ITEMS_PARTIALLY_IMPORTED));
                    contactsStateMap.put("nab_contacts_not_imported", contactImportStateMap.get(ContactsImportStateKey.ITEMS_NOT_IMPORTED));
                    result.setExtras(contactsStateMap);
                    if (mObserver != null) {
                    mObserver.onEnd(result);
                    mObserver = null;
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
