/*
 * Turns parsed vCards into Android contacts-provider inserts, one batch per card, written under
 * one account and capped per field by a device mapping. The constructor reads the mapping through
 * DBMappingXmlParser, picks the write account and loads a limit for each field id. insertContact
 * then skips cards whose display name is in the names list, queues a RawContacts insert followed
 * by Data rows that back-reference it, and applies them all with a single applyBatch. A working
 * copy of the limits is decremented as phone, email, address and supported-IM rows are queued, and
 * it is rebuilt from the configured limits after each card, so every card starts from the full
 * allowance. Progress and failures go to the caller's callback, and the restore and duplicate
 * counters keep adding up across calls.
 */
package com.minonia.mct.sdk.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.minonia.util.Log;

import ezvcard.VCard;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.Impp;
import ezvcard.property.Nickname;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.RawProperty;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one account choice, one date format and one limit table, all set up in the constructor and
 * shared by every insertContact call. The per-card state (limitMap, displayNameForLog) is
 * overwritten on each call, so one instance should not restore two cards at the same time.
 */
@SuppressLint("SimpleDateFormat")
public class ContactOperations {
    private final static String TAG = ContactOperations.class.getSimpleName();
    private final Context mContext;
    private final Map<String, Object> deviceMappingCapabilities;
    /**
     * Account name written on each raw contact; stays null when the mapping gives no usable write
     * account or the lookup fails.
     */
    String accountName = null;
    /**
     * Account type written on each raw contact; set from the last write account in the mapping
     * that has both a type and a name.
     */
    String accountType = null;
    final DBMappingXmlParser dbMappingXmlParser;
    /**
     * A card whose display name is already in this list is counted as a duplicate and not
     * inserted; insertContact only reads it and never adds to it.
     */
    private List<String> namesList = new ArrayList<String>();
    /**
     * Date-format key taken from the valueType of field 7 or 12; as long as it contains "samsung"
     * (as the default does), birthdays are stored without reformatting.
     */
    String dbmappingfileDformat = "Date_samsung";
    /**
     * Running totals across all insertContact calls: cards that were queued and sent to the
     * provider, and cards that were skipped as null or duplicate.
     */
    private int duplicateContactCount, contactRestoreCount;
    /**
     * Remaining allowance per field id for the card being processed; SparseIntArray.get returns 0
     * for an id it does not hold, so an unmapped field id counts as having no room and its rows
     * are dropped.
     */
    private SparseIntArray limitMap;
    /**
     * Configured maximum per field id, built once by updateFieldLimits and used only as the
     * template that updateLimitTable copies into limitMap.
     */
    private SparseIntArray mapContactsLimit;
    private final Log mLog;
    /**
     * Display name of the card being processed; used only in warning messages.
     */
    private String displayNameForLog = "";
    /**
     * Callback for one card: processing() is called first, then exactly one of processed() or
     * error(e).
     */
    public interface ContactsRestoreCallback {
        void processed();

        void processing();
        
        void error(Exception e);
    }
    
        
    /**
     * Order matters: the parser must exist before the mapping values are read, getWriteAccounts
     * needs those values, and updateFieldLimits must fill limitMap before the first insertContact,
     * because the field inserters read it.
     */
    public ContactOperations(Context context, Log log) {
        mContext = context;
        mLog = log;
        dbMappingXmlParser = new DBMappingXmlParser(context,log);
        deviceMappingCapabilities = dbMappingXmlParser.getDbmappingvalues();
        getWriteAccounts();
        updateFieldLimits();
        contactRestoreCount = 0;
        duplicateContactCount = 0;
    }

    /**
     * Replaces the reference rather than copying, so later changes the caller makes to the list
     * also change which names count as duplicates.
     */
    public void setNamesList(List<String> namesList) {
        this.namesList = namesList;
    }
    public int getDuplicateCount(){
        return duplicateContactCount;
    }

    public int getRestoredContactsCount() {
        return contactRestoreCount;
    }
    /**
     * Empties the list in place, so it also empties the caller's list if one was passed to
     * setNamesList.
     */
    public void clearNamesList(){
        if(namesList != null) {
            namesList.clear();
        }
    }

    /**
     * Builds and applies one batch for a single card and always returns 0, whether it inserted,
     * skipped or failed. The RawContacts insert must be the first operation, because every Data
     * row back-references its result at index 0 to get the new raw contact id. A null card never
     * reaches getDisplayName because of the short-circuit, and is counted as a duplicate.
     */
    public int insertContact(VCard vcard, ContactsRestoreCallback monitor){

        final ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
        // The list is still empty here, so this is 0, which is the slot insertAccountInfo fills
        // next.
        final int rawContactInsertIndex = operationsList.size(); // save this as it might be used many times later
        monitor.processing();
        if (vcard != null && !namesList.contains(VcardContactUtil.getDisplayName(vcard))) {
            // Counted before applyBatch runs, so a card whose batch later fails is still included
            // in the restore count.
            contactRestoreCount++;
            displayNameForLog = VcardContactUtil.getDisplayName(vcard);
            // Must run before any Data insert so the RawContacts operation lands at
            // rawContactInsertIndex.
            insertAccountInfo(operationsList);
            insertName(vcard, operationsList, rawContactInsertIndex);
            insertNickName(vcard, operationsList, rawContactInsertIndex);
            // Phones, emails and addresses run before the IM inserter; all of them spend
            // allowances from limitMap, each under its own field id.
            insertPhoneNumber(vcard, operationsList, rawContactInsertIndex);
            insertEmailAddress(vcard, operationsList, rawContactInsertIndex);
            insertStructuralAddress(vcard, operationsList,
                    rawContactInsertIndex);

            List<RawProperty> extPro = vcard.getExtendedProperties();
            List<String> allPropertiesDef = VcardContactUtil.getPropertyNamesFromRawProperties(extPro);

            // Only extended property names that also appear in the supported IM list are passed
            // on, so unknown X- properties do not reach insertInstantMessaging.
            List<String> allSupportedIM = VcardContactUtil.intersection(allPropertiesDef, VcardContactUtil.supportedIMList);
            insertInstantMessaging(vcard, operationsList,
                    rawContactInsertIndex, allSupportedIM);
            // IMPP properties are added with no limit check, in addition to any IM rows from
            // extended properties.
            insertExtraInstantMessaging(vcard, operationsList,  rawContactInsertIndex);
            handleAndroidCustomFields(operationsList, rawContactInsertIndex, extPro, allPropertiesDef);
            handleIPhoneContacts(operationsList, rawContactInsertIndex, extPro);
            insertBirthDays(vcard, operationsList, rawContactInsertIndex);
            // A raw BDAY property and a regular birthday on the same card each go through
            // processBirthday, so both can produce an event row.
            insertOtherRawProperties(operationsList, rawContactInsertIndex, extPro);
            insertWebSites(vcard, operationsList, rawContactInsertIndex);
            insertNotes(vcard, operationsList, rawContactInsertIndex);
            insertContactPictures(vcard, operationsList,
                    rawContactInsertIndex);
            insertOrgAndTitle(vcard, operationsList, rawContactInsertIndex);
            // Resets limitMap after this card's operations are built, so allowances spent here do
            // not carry over to the next card.
            updateLimitTable();
            // All operations go in one batch, so the provider either receives the whole contact
            // or, on failure, the error reaches the monitor; every catch reports through error()
            // and still returns 0.
            try {
                mContext.getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, operationsList);
                monitor.processed();
                return 0;
            } catch (RemoteException re) {
                monitor.error(re);
                return 0;
            } catch (OperationApplicationException oe) {
                monitor.error(oe);
                return 0;
            } catch (Exception e){
                monitor.error(e);
                return 0;
            }
        } else {
            duplicateContactCount++;
            mLog.d(TAG,"The vcard is null or It must be a duplicate Contact hence we could not insert the contact " + contactRestoreCount + "Dup count= " + duplicateContactCount );
            monitor.processed();
            return 0;
        }
    }

    /**
     * Only the first organization and the first title are used, merged into one Organization data
     * row; if both lists are empty nothing is queued.
     */
    private void insertOrgAndTitle(VCard vcard,
                                   ArrayList<ContentProviderOperation> operationsList,
                                   int rawContactInsertIndex) {

        List<Organization> orgs = vcard.getOrganizations();
        List<Title> titles = vcard.getTitles();

        if (orgs.size() > 0 || titles.size() > 0) {
            // Passes null for whichever list is empty, so a card with a title but no organization
            // still produces a row if the util returns values.
            ContentValues vals = VcardContactUtil.organizationToContentValues(orgs.size() > 0 ? orgs.get(0) : null, titles.size() > 0 ? titles.get(0) : null);

            if (vals != null) {
                operationsList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValues(vals).build());
            } else {
                mLog.w(TAG, "---Possible problem with org or title for display.name=%s",
                        displayNameForLog);
            }

        }
    }

    /**
     * Queues one birthday event for this card when the mapping allows field 7. The limit is only
     * checked here, never decremented, so every birthday on a card passes once the limit is
     * positive. cDate starts as the provider format and is rewritten only when the mapping format
     * is not the "samsung" one and the text parses as yyyy-MM-dd.
     */
    private void processBirthday(final int rawContactInsertIndex, Birthday bday, ArrayList<ContentProviderOperation> operationsList) {
        if (bday != null) {
            String dateString = VcardContactUtil.getFormattedBirthday(bday);
            // 7 is the birthday field id in the db mapping
            if (limitMap.get(7) > 0) {
                String cDate = VcardContactUtil.getFormattedBirthday(bday);
                SimpleDateFormat sdf = null;
                // For example, if getBdayFormat returned dd.MM.yyyy, the text 1990-05-17 would
                // parse and be rewritten as 17.05.1990; if parsing fails, cDate keeps the original
                // text.
                if (!dbmappingfileDformat.contains("samsung")) {
                    String DateFormat = VcardContactUtil.getBdayFormat(dbmappingfileDformat);
                    final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    mLog.i(TAG,"Bday Format %sF ", bday.getText());
                    Date c = null;
                    try {
                        c = df.parse(cDate);
                    } catch (ParseException e) {
                        mLog.i(TAG, "---Possible problem with updated birthday for display.name=%s", displayNameForLog);
                    }
                    if (c != null) {
                        sdf = new SimpleDateFormat(DateFormat);
                        cDate = sdf.format(c);
                        mLog.i(TAG,"Bday Formatd %sF %s c %s",bday, sdf,cDate);
                    }
                }

                // Event.START_DATE and Note.NOTE both name the data1 column, so the second
                // withValue overwrites the first in the ContentValues and cDate is what the
                // provider stores.
                if (!TextUtils.isEmpty(dateString) && !TextUtils.isEmpty(cDate)) {
                    operationsList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                    .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                    .withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
                                    .withValue(Event.TYPE, Event.TYPE_BIRTHDAY)
                                    .withValue(Event.START_DATE, dateString)
                                    .withValue(ContactsContract.CommonDataKinds.Note.NOTE, cDate)
                                    .build()

                    );
                } else {
                    mLog.w(TAG, "---Possible problem with BDays for display.name=%s",displayNameForLog);
                }
            }
        }
    }

    /**
     * Hands each non-null BDAY property parsed by ez-vcard to processBirthday; each one can add
     * its own event row.
     */
    private void insertBirthDays(VCard vcard,
                                 ArrayList<ContentProviderOperation> operationsList,
                                 int rawContactInsertIndex) {
        List<Birthday> birthDays = vcard.getBirthdays();
        for (Birthday bday : birthDays) {
            if (bday != null) {
                processBirthday(rawContactInsertIndex, bday, operationsList);
            }
        }
    }

    /**
     * Picks up BDAY values that ez-vcard kept as raw extended properties. Only text in yyyy-MM-dd
     * form is turned into a Birthday and inserted; anything else throws ParseException, which is
     * printed, and that value is skipped.
     */
    private void insertOtherRawProperties(ArrayList<ContentProviderOperation> operationsList, int rawContactInsertIndex, List<RawProperty> propertyList) {
        for (RawProperty rawProperty : propertyList){

            if(rawProperty.getPropertyName().equalsIgnoreCase("BDAY")) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = df.parse(rawProperty.getValue());
                    Birthday bday = new Birthday(date);
                    processBirthday(rawContactInsertIndex, bday, operationsList);
                } catch (ParseException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Turns grouped extended properties into events, relations or nicknames. A group needs at
     * least two properties; inside it the last X-ABDATE or X-ABRELATEDNAMES value wins and sets
     * the kind, and the last X-ABLabel gives the label. For example, item1.X-ABDATE:2010-06-01 and
     * item1.X-ABLabel:anniversary give flag 1 and an event whose type comes from
     * getDateType("anniversary").
     */
    private void handleIPhoneContacts(ArrayList<ContentProviderOperation> operationsList, int rawContactInsertIndex, List<RawProperty> propertyList) {
        Map<String, List<VcardItemGroupProperties>> map = orderVcardByGroup(propertyList);
        for (Map.Entry<String, List<VcardItemGroupProperties>> entry : map.entrySet()) {

            List<VcardItemGroupProperties> value = entry.getValue();
            String data1 = null;
            String data2 = null;
            int flag = 0;
            // Groups with a single property have no label to pair with, so they are ignored.
            if (value != null && value.size() >= 2) {
                for (VcardItemGroupProperties object : value) {
                    String name = object.getPropname();
                    if (name.equals("X-ABDATE")) {
                        data1 = object.getProperty_value();
                        flag = 1;
                    } else if (name.equals("X-ABRELATEDNAMES")) {
                        data1 = object.getProperty_value();
                        flag = 2;
                    } else
                    if (name.equals("X-ABLabel")) {
                        data2 = object.getProperty_value();
                    }
                }

                switch (flag) {
                    case 1:
                        if (!TextUtils.isEmpty(data1) && !TextUtils.isEmpty(data2)) {
                            int date_type = VcardContactUtil.getDateType(data2);
                            operationsList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                    .withValueBackReference(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, rawContactInsertIndex)
                                    .withValue(ContactsContract.CommonDataKinds.Event.MIMETYPE, Event.CONTENT_ITEM_TYPE)
                                    .withValue(Event.START_DATE, data1)
                                    .withValue(ContactsContract.CommonDataKinds.Event.TYPE, date_type)
                                    .build()
                            );
                        }
                        break;
                    case 2:
                        if (data2 != null) {
                            // A related name labelled exactly "Nickname" becomes a Nickname row
                            // instead of a Relation row.
                            if (data2.equals("Nickname")) {
                                operationsList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                .withValueBackReference(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, rawContactInsertIndex)
                                                .withValue(ContactsContract.CommonDataKinds.Nickname.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                                .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, data1)
                                                .build()
                                );
                                // Continues the outer loop over groups, which has the same effect
                                // as the break below.
                                continue;
                            }
                            int name_type = VcardContactUtil.getNameType(data2);
                            operationsList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(ContactsContract.CommonDataKinds.Relation.RAW_CONTACT_ID, rawContactInsertIndex)
                                    .withValue(ContactsContract.CommonDataKinds.Relation.MIMETYPE, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Relation.NAME, data1)
                                    .withValue(ContactsContract.CommonDataKinds.Relation.TYPE, name_type)
                                    .build()
                            );
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Inserts every IMPP property with a non-empty handle, mapping its protocol name to an
     * Im.PROTOCOL value. No field limit applies here, so these rows are added even when the IM
     * allowance in limitMap is used up.
     */
    private void insertExtraInstantMessaging(VCard vcard, ArrayList<ContentProviderOperation> operationsList, int rawContactInsertIndex) {

        List<Impp> imppList = vcard.getImpps();
        for(Impp impp : imppList){
            if(impp != null && !TextUtils.isEmpty(impp.getHandle())){
                String imAddress = impp.getHandle();
                String protocol = impp.getProtocol();
                int imType = VcardContactUtil.getIMTypeFromName(protocol);
                operationsList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                                .withValue(Im.DATA, imAddress)
                                .withValue(Im.PROTOCOL, imType)
                                .build()
                );

            }

        }
    }

    /**
     * For each supported IM property name, reads one extended property with that name and queues
     * an Im row if the value is non-empty and the IM field id still has allowance. Each queued row
     * spends one unit of that id's allowance; when the limit is 0 the row is dropped without a
     * warning.
     */
    private void insertInstantMessaging(VCard vcard,
                                        ArrayList<ContentProviderOperation> operationsList,
                                        int rawContactInsertIndex, List<String> allPropertiesDef) {

        for (String type : allPropertiesDef) {
            if (type != null ) {
                RawProperty rawProperty = vcard.getExtendedProperty(type);
                if(rawProperty != null) {
                    String imAddress = rawProperty.getValue();
                    if (!TextUtils.isEmpty(imAddress)) {
                        int imType = VcardContactUtil.getIMTypeFromName(type);
                        int iD = VcardContactUtil.getIDforIMType(imType);
                        int imLimit = limitMap.get(iD);
                        if(imLimit > 0){
                            updateLimitMap(iD);
                            operationsList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID, rawContactInsertIndex)
                                            .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                                            .withValue(Im.DATA, imAddress)
                                            .withValue(Im.PROTOCOL, imType)
                                            .build()
                            );
                        }
                    } else {
                        mLog.w(TAG,
                                "---Possible problem with an IM address for display.name=%s",
                                displayNameForLog);
                    }
                }
            }
        }
    }



    /**
     * Queues each address that converts to ContentValues, checked against the limit for the field
     * id of its address type. An address with no TYPE parameter falls back to type 3 before the id
     * is looked up, and a dropped address over the limit is not logged.
     */
    private void insertStructuralAddress(VCard vcard,
                                         ArrayList<ContentProviderOperation> operationsList,
                                         int rawContactInsertIndex) {
        List<Address> addresses = vcard.getAddresses();
        for (Address address : addresses) {
            if (address != null) {

                String addr_type = address.getParameters().getType();
                ContentValues vals = VcardContactUtil
                        .addressToContentValues(address);
                // The ContentValues from the util are expected to carry the mimetype, since only
                // the raw contact back-reference is added here.
                if (vals != null) {
                    int x=3;
                    if(addr_type != null) {
                        x = VcardContactUtil.getAddressTypes(addr_type);
                    }
                    int iD = VcardContactUtil.getDBMappingidForContactAddressType(x);
                    int addressLimit = limitMap.get(iD);
                    if(addressLimit > 0) {
                        updateLimitMap(iD);
                        operationsList
                                .add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValues(vals).build());
                    }
                } else {
                    mLog.w(TAG,"---Possible problem with structural address for display.name=%s", displayNameForLog);
                }
            }
        }
    }

    /**
     * Runs only when some extended property is named X-ANDROID-CUSTOM. Each custom value is split
     * on ';': element 0 must contain a vnd.android.cursor mimetype, element 1 is the name or date,
     * and element 2 is the type. For example "vnd.android.cursor.item/relation;Ann;1" splits into
     * three parts and can become a Relation row named Ann with type 1, if the util maps that
     * mimetype to "relation".
     */
    private void handleAndroidCustomFields(ArrayList<ContentProviderOperation> operationsList, int rawContactInsertIndex, List<RawProperty> propertyList, List<String> allPropertiesDef) {

        if(allPropertiesDef.contains("X-ANDROID-CUSTOM")) {
            List<String> valuesForCustomFields = VcardContactUtil.getValuesForCustomFields(propertyList);
            for (String values : valuesForCustomFields) {
                // String.split drops trailing empty strings, so a value like "mime;Bob;" gives two
                // elements, which is enough for a nickname but too few for an event or relation.
                List<String> mStringList = new ArrayList<String>(Arrays.asList(values.split(";")));
                if(mStringList.size()>0) {

                    if (mStringList.get(0).contains("vnd.android.cursor")) {
                        String typeForCustomVcardField = VcardContactUtil.getTypeForCustomVcardField(Uri.parse(mStringList.get(0)));
                        if (typeForCustomVcardField != null) {
                            if (typeForCustomVcardField.equals("nickname")) {
                                if (mStringList.size() > 1)
                                    operationsList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValueBackReference(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, rawContactInsertIndex)
                                                    .withValue(ContactsContract.CommonDataKinds.Nickname.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                                    .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, mStringList.get(1))
                                                    .build()
                                    );


                            } else if (typeForCustomVcardField.equals("contact_event")) {
                                // Events and relations need both a value and a type, so fewer than
                                // three parts queues nothing; the type is passed as the raw string
                                // from the card.
                                if (mStringList.size() > 2) {
                                    operationsList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                                    .withValueBackReference(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, rawContactInsertIndex)
                                                    .withValue(ContactsContract.CommonDataKinds.Event.MIMETYPE, Event.CONTENT_ITEM_TYPE)
                                                    .withValue(Event.START_DATE, mStringList.get(1))
                                                    .withValue(ContactsContract.CommonDataKinds.Event.TYPE, mStringList.get(2))
                                                    .build()
                                    );
                                }
                            } else if (typeForCustomVcardField.equals("relation")) {
                                if (mStringList.size() > 2)
                                    operationsList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValueBackReference(ContactsContract.CommonDataKinds.Relation.RAW_CONTACT_ID, rawContactInsertIndex)
                                                    .withValue(ContactsContract.CommonDataKinds.Relation.MIMETYPE, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
                                                    .withValue(ContactsContract.CommonDataKinds.Relation.NAME, mStringList.get(1))
                                                    .withValue(ContactsContract.CommonDataKinds.Relation.TYPE, mStringList.get(2))
                                                    .build()
                                    );
                            }

                        }
                    }
                }

            }
        }
    }

    /**
     * Maps each email's TYPE parameters to a provider type and then to a field id, and queues the
     * address only while that id has allowance. The limit is checked before the value, so an empty
     * address under an exhausted limit is dropped silently, while an empty one with allowance left
     * is logged and spends nothing.
     */
    private void insertEmailAddress(VCard vcard,
                                    ArrayList<ContentProviderOperation> operationsList,
                                    int rawContactInsertIndex) {

        List<Email> emails = vcard.getEmails();
        for (Email email : emails) {
            if (email != null) {
                int type = VcardContactUtil.getEmailType(email.getTypes());
                int iD = VcardContactUtil.getidForEmail(type);
                int emailLimit = limitMap.get(iD);
                if(emailLimit > 0) {
                    String clean = email.getValue();
                    if (!TextUtils.isEmpty(clean)) {
                        updateLimitMap(iD);
                        operationsList
                                .add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                                                clean)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Email.TYPE,
                                                type).build());
                    } else {
                        mLog.w(TAG,
                                "---Possible problem with one of emails for display.name=%s",
                                displayNameForLog);
                    }
                }
            }
        }

    }

    /**
     * Same flow as insertEmailAddress but for telephone numbers: the TYPE parameters give the
     * provider type, the type gives the field id, and the number text is queued only if it is
     * non-empty and the id still has allowance. For example, with a limit of 2 for mobile numbers,
     * a third mobile number on the same card is dropped.
     */
    private void insertPhoneNumber(VCard vcard,
                                   ArrayList<ContentProviderOperation> operationsList,
                                   int rawContactInsertIndex) {

        List<Telephone> phones = vcard.getTelephoneNumbers();

        for (Telephone phone : phones) {
            if (phone != null) {
                int type = VcardContactUtil.getPhoneType(phone.getTypes());
                int iD = VcardContactUtil.getidForPhoneKind(type);
                int phoneLimit = limitMap.get(iD);
                if(phoneLimit > 0) {
                    String clean = phone.getText();
                    if (!TextUtils.isEmpty(clean)) {
                        updateLimitMap(iD);
                        operationsList
                                .add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(
                                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                clean)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                                type).build());
                    } else {
                        mLog.w(TAG,
                                "---Possible problem with one of a phone numbers for display.name=%s",
                                displayNameForLog);
                    }
                }
            }
        }

    }

    /**
     * Spends one unit of a field id's allowance; callers check that it is positive first, so the
     * value does not go below 0 through these paths.
     */
    private void updateLimitMap(int iD) {
        int updateLimit = limitMap.get(iD);
        updateLimit--;
        limitMap.put(iD, updateLimit);
    }

    /**
     * Queues every non-empty URL, typed by getWebSiteType; websites have no field limit.
     */
    private void insertWebSites(VCard vcard,
                                ArrayList<ContentProviderOperation> operationsList,
                                int rawContactInsertIndex) {
        List<Url> urls = vcard.getUrls();
        for (Url url : urls) {
            if (url != null && !TextUtils.isEmpty(url.getValue())) {
                String value = url.getValue();
                int type = VcardContactUtil.getWebSiteType(url.getType());
                operationsList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                                .withValue(Website.URL, value)
                                .withValue(Website.TYPE, type)
                                .build()
                );
            }
        }
    }

    /**
     * Queues every photo that holds inline bytes; a photo given only as a link has no data and is
     * logged instead. Photos have no field limit, so several can be queued for one contact.
     */
    private void insertContactPictures(VCard vcard,
                                       ArrayList<ContentProviderOperation> operationsList,
                                       int rawContactInsertIndex) {

        List<Photo> photos = vcard.getPhotos();
        for (Photo photo : photos) {
            if (photo != null) {

                byte[] bFile = photo.getData();
                if (bFile != null) {

                    operationsList
                            .add(ContentProviderOperation
                                    .newInsert(Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                                            rawContactInsertIndex)
                                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bFile).build()
                    );
                } else {
                    mLog.w(TAG,
                            "---Possible problem actual photo for display.name=%s",
                            displayNameForLog);
                }
            }
        }
    }

    /**
     * Chooses the account for new raw contacts from the mapping's "accounts" list; later matching
     * write accounts overwrite earlier ones. For the one special account type checked below, the
     * name comes from the first device account of that type found by AccountManager instead of
     * from the mapping. Any failure, including a missing "accounts" entry that leaves the list
     * null, is caught and logged, and the fields keep whatever they had.
     */
    private void getWriteAccounts() {
        try {
            @SuppressWarnings("unchecked")
            final List<DBMappingXmlParser.Account> accounts = (List<DBMappingXmlParser.Account>) deviceMappingCapabilities.get("accounts");
            for (DBMappingXmlParser.Account a : accounts) {
                mLog.d(TAG,
                        "Amazon Issue The Account name for Inserting Contacts is %s",
                        a.type);
                if (a instanceof DBMappingXmlParser.WriteAccount) {
                    if (!TextUtils.isEmpty(a.type)
                            && !TextUtils.isEmpty(((DBMappingXmlParser.WriteAccount) a).name)) {
                        // The type is stored even if the name lookup below finds no matching
                        // device account, which leaves accountName unchanged.
                        accountType = a.type;
                        if (a.type.toString().equalsIgnoreCase("com.amazon.account")) {
                            try {
                                AccountManager accountManager = AccountManager.get(mContext);
                                Account dAccounts[] = accountManager.getAccounts();
                                Iterator<Account> dIterator = Arrays.asList(dAccounts).iterator();
                                while (dIterator.hasNext()) {
                                    Account account = dIterator.next();
                                    if (account.type.toString().equalsIgnoreCase("com.amazon.account")) {
                                        accountName = account.name.toString();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                mLog.d(TAG,"Amazon account Name exception "+e);
                            }
                            mLog.d(TAG, " This is Amazon device, account Name..." + accountName);
                        } else
                            accountName = ((DBMappingXmlParser.WriteAccount) a).name;
                    }
                }
            }
        } catch (Exception e) {
            mLog.e(TAG,"Could not find the right accounts. Hence skip to default ones");
        }
    }

    /**
     * Groups raw properties by their vCard group prefix, keeping the order of properties within
     * each group; properties without a group are left out. The result is a HashMap, so groups come
     * back in no fixed order.
     */
    private Map<String, List<VcardItemGroupProperties>> orderVcardByGroup(List<RawProperty> propertyList) {
        Map<String, List<VcardItemGroupProperties>> vcardItemsByGroup = new HashMap<String, List<VcardItemGroupProperties>>();
        for (RawProperty raw : propertyList) {
            String group = raw.getGroup();
            if (!TextUtils.isEmpty(group)) {
                List<VcardItemGroupProperties> vList = vcardItemsByGroup.get(group);
                if (vList == null) vList = new ArrayList<VcardItemGroupProperties>();
                VcardItemGroupProperties mVcardItemGroupProperties = new VcardItemGroupProperties();
                mVcardItemGroupProperties.setPropname(raw.getPropertyName());
                mVcardItemGroupProperties.setProperty_value(raw.getValue());
                vList.add(mVcardItemGroupProperties);
                vcardItemsByGroup.put(group, vList);
            }
        }
        return vcardItemsByGroup;
    }

    /**
     * Queues the RawContacts insert that every later Data row back-references. Empty names or
     * types become null; a warning is logged when either is missing, but the row is still queued,
     * so the contact is still created.
     */
    private void insertAccountInfo(
            ArrayList<ContentProviderOperation> operationsList) {
        final String mAccountName = TextUtils.isEmpty(accountName) ? null
                : accountName;
        final String mAccountType = TextUtils.isEmpty(accountType) ? null
                : accountType;

        if (TextUtils.isEmpty(mAccountName) || TextUtils.isEmpty(mAccountType)) {
            mLog.w(TAG,
                    "---Possible problem with account name or type for display.name=%s",
                    displayNameForLog);
        }
        operationsList.add(ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                mAccountType)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
                                mAccountName).build()
        );
    }

    /**
     * Queues one StructuredName row built from the whole card; when the util returns null no name
     * row is added and only a warning is logged.
     */
    private void insertName(VCard vcard,
                            ArrayList<ContentProviderOperation> operationsList,
                            final int rawContactInsertIndex) {
        final ContentValues vals = VcardContactUtil.structuredNameToContentValues(vcard);
        if (vals != null) {
            operationsList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValues(vals).build()
            );
        } else {
            mLog.w(TAG,
                    "---Possible problem with structured name for display.name=%s",
                    displayNameForLog);
        }
    }

    /**
     * Uses only the first value of each NICKNAME property, so "NICKNAME:Bob,Rob" stores Bob only;
     * each property adds its own row.
     */
    private void insertNickName(VCard vcard,
                                ArrayList<ContentProviderOperation> operationsList,
                                int rawContactInsertIndex) {
        List<Nickname> nicknames = vcard.getNicknames();
        for (Nickname nick : nicknames) {
            if (nick != null && nick.getValues().size() > 0) {
                String nickValue = nick.getValues().get(0);
                if (!TextUtils.isEmpty(nickValue)) {
                    operationsList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                    .withValueBackReference(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, rawContactInsertIndex)
                                    .withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickValue)
                                    .build()
                    );
                } else {
                    mLog.w(TAG,
                            "---Possible problem with one of a nicknames for display.name=%s",
                            displayNameForLog);
                }

            }
        }
    }

    /**
     * Queues one Note row per non-empty NOTE property; notes have no field limit.
     */
    private void insertNotes(VCard vcard,
                             ArrayList<ContentProviderOperation> operationsList,
                             int rawContactInsertIndex) {
        List<Note> notes = vcard.getNotes();
        if (notes != null) {
            for (Note note : notes) {
                if (note != null) {
                    String value = note.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        operationsList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, rawContactInsertIndex)
                                        .withValue(ContactsContract.CommonDataKinds.Note.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Note.NOTE, value)
                                        .build()
                        );
                    }
                }
            }
        }
    }

    /**
     * Makes a new limitMap as a key-by-key copy of mapContactsLimit, so decrements made while
     * building one card never change the configured limits.
     */
    private void updateLimitTable(){
        limitMap = new SparseIntArray();
        if(mapContactsLimit.size()!= 0) {
            for (int i = 0; i < mapContactsLimit.size(); i++) {
                int key = mapContactsLimit.keyAt(i);
                int value = mapContactsLimit.valueAt(i);
                limitMap.put(key, value);
            }
        }
        mLog.v(TAG,"size of sparse Array %d %d",limitMap.size(),mapContactsLimit.size());
    }

    /**
     * Builds the configured limits: starts from the util's prefilled map, then overwrites the
     * limit for each field id listed under "fields" in the parsed mapping. When ids 7 and 12 both
     * appear, the one later in the list sets the date format. It ends by copying the result into
     * limitMap for the first card.
     */
    private void updateFieldLimits() {
        Map<String, Object> localDbMap = dbMappingXmlParser.parseDBMapping();
        mapContactsLimit = VcardContactUtil.getPrePopulatedMapFromDbMapping();
        if (localDbMap != null) {
            for (Map.Entry<String, Object> mentry : localDbMap.entrySet()) {

                if (mentry.getKey().equals("fields")) {

                    @SuppressWarnings("unchecked")
                    List<DBMappingXmlParser.Field> fieldList = (List<DBMappingXmlParser.Field>) mentry.getValue();
                    for (int i = 0; i < fieldList.size(); i++) {
                        int id = fieldList.get(i).id;

                        mLog.d(TAG, "Before Updating.... %d = %d %d %d", i,
                                fieldList.get(i).id, fieldList.get(i).limit,
                                mapContactsLimit.get(fieldList.get(i).id));
                        // Overwrites the prefilled value, so a mapping limit of 0 turns that field
                        // off even if the prefilled map allowed it.
                        mapContactsLimit.put(id, fieldList.get(i).limit
                        );

                        // 7 and 12 are the date field ids; their value type holds the date format
                        if(id == 7
                                || (id == 12
                                && fieldList.get(i) !=null )){
                            dbmappingfileDformat = fieldList.get(i).valueType;
                        }
                        mLog.d(TAG, "After Updating.... %d = %d %d %s", i,
                                fieldList.get(i).id, fieldList.get(i).limit,
                                dbmappingfileDformat
                        );

                    }

                }
            }
        }

        updateLimitTable();
    }
}
