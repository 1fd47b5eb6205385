/*
 * Export reads every ContactsContract data row and groups the rows by contact id, or by raw
 * contact id. It drops groups whose account types are all non-transferable, turns each remaining
 * group into a vCard and writes them all to one file. Import parses vCards, skips any whose
 * display name already exists and inserts the rest as local raw contacts with one data row per
 * mapped property, noting contacts that lost properties. SIM import uses the same duplicate check
 * and insertion. open() must run before extract or insert, because it sets the resolver and loads
 * the ignored account types; importContacts sets the resolver itself.
 */
package com.vallevel.transfer.impl;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.vallevel.transfer.IContactImportListener;
import com.vallevel.transfer.IContactVcard;
import com.vallevel.transfer.IPIMPartiallyTransferredItem;
import com.vallevel.transfer.ITransferListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Nickname;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.ProductId;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Url;
import ezvcard.property.VCardProperty;

/**
 * vCard 3.0 export and import of the phone's contacts (ContactsContract), one vCard per
 * aggregated contact or per raw contact. The account XML resources name the account types whose
 * contacts are not transferable (&lt;account type="..." transferable="false"/&gt;); those are
 * counted as ignored.
 */
public class ContactVcardImpl implements IContactVcard {

    /**
     * Default source of importContacts when no Uri is given; its rows are read through the name
     * and number columns.
     */
    private static final Uri SIM_URI = Uri.parse("content://icc/adn");
    /** Birthdays as the contacts provider stores them. */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * DATA1 to DATA10 cover every kind-specific column read later, because GIVEN_NAME, STREET,
     * TITLE and the like are aliases of these columns, so one row holds all the fields of its
     * kind. ACCOUNT_TYPE comes along for isTransferable.
     */
    private static final String[] DATA_PROJECTION = {
            ContactsContract.Data.CONTACT_ID, ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE,
            ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3, ContactsContract.Data.DATA4, ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6, ContactsContract.Data.DATA7, ContactsContract.Data.DATA8,
            ContactsContract.Data.DATA9, ContactsContract.Data.DATA10 };

    private final Context mContext;
    /**
     * True groups rows by CONTACT_ID, giving one vCard per aggregated contact; false groups them
     * by RAW_CONTACT_ID, giving one vCard per raw contact.
     */
    private final boolean mAggregated;
    /**
     * XML resource ids that open() scans for non-transferable account types; with none, no account
     * type is ignored.
     */
    private final int[] mAccountResources;
    /**
     * Filled by open(); isTransferable compares each row's account type against it.
     */
    private final Set<String> mIgnoredAccountTypes = new HashSet<String>();
    /**
     * Filled by insertContact and cleared at the start of each insert; importContacts adds to it
     * without clearing it.
     */
    private final List<IPIMPartiallyTransferredItem> mPartiallyTransferred = new ArrayList<IPIMPartiallyTransferredItem>();
    /**
     * Null until open() or importContacts sets it, and null again after close(); extract and
     * insert dereference it, so they need open() first.
     */
    private ContentResolver mResolver;
    /**
     * Results of the last extract, reset just before its conversion loop.
     */
    private int mExtractedCount;
    /**
     * Contacts that the last extract skipped: non-transferable ones plus those whose rows gave no
     * vCard property.
     */
    private int mIgnoredCount;
    /**
     * Volatile so that a flag set on another thread is seen by the running loops. The class never
     * clears it, so after true every later transfer stops at once until setShuttingDown(false) is
     * called.
     */
    private volatile boolean mShuttingDown;

    /**
     * One account resource, with aggregated export.
     */
    public ContactVcardImpl(Context context, int accountResource) {
        this(context, true, accountResource);
    }

    public ContactVcardImpl(Context context, boolean aggregated, int... accountResources) {
        mContext = context;
        mAggregated = aggregated;
        mAccountResources = accountResources;
    }

    @Override
    public void open() throws IOException {
        mResolver = mContext.getContentResolver();
        // Cleared first so that repeated opens do not pile up entries.
        mIgnoredAccountTypes.clear();
        for (int resource : mAccountResources) {
            try (XmlResourceParser parser = mContext.getResources().getXml(resource)) {
                // Walks the whole document and stores the type attribute of each account start tag
                // marked transferable="false". An account tag without a type attribute stores
                // null, which then matches rows whose account type is null.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "account".equals(parser.getName())
                            && "false".equals(parser.getAttributeValue(null, "transferable"))) {
                        mIgnoredAccountTypes.add(parser.getAttributeValue(null, "type"));
                    }
                }
            } catch (Exception e) {
                // Any parse or resource failure aborts open() with an IOException naming the
                // resource id; types read before the failure stay in the set.
                throw new IOException("Unreadable account resource " + resource, e);
            }
        }
    }

    @Override
    public void close() {
        // Only drops the resolver; the ignored types, counters and partial list survive, and a
        // later open() reloads the types.
        mResolver = null;
    }

    @Override
    public InputStream extract(ITransferListener listener, String outputPath) throws IOException {
        listener.start();
        // LinkedHashMap keeps the id order of the sorted query, so the vCards come out in
        // ascending id order.
        Map<Long, List<ContentValues>> contacts = new LinkedHashMap<Long, List<ContentValues>>();
        String key = mAggregated ? ContactsContract.Data.CONTACT_ID : ContactsContract.Data.RAW_CONTACT_ID;
        // All data rows of all contacts, with no selection, sorted by the grouping id.
        Cursor cursor = mResolver.query(ContactsContract.Data.CONTENT_URI, DATA_PROJECTION, null, null, key);
        if (cursor == null) {
            // At this point the listener has had start() but gets no end().
            throw new IOException("No contacts provider");
        }
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is copied as a string; the ContentValues getters convert it
                    // back, so getAsLong on "42" gives 42.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                // Rows with the same id share one list; a contact with a name, two phones and an
                // email yields one list of four rows.
                Long id = row.getAsLong(key);
                if (!contacts.containsKey(id)) {
                    contacts.put(id, new ArrayList<ContentValues>());
                }
                contacts.get(id).add(row);
            }
        } finally {
            cursor.close();
        }

        List<VCard> vcards = new ArrayList<VCard>();
        int index = 0;
        // Reset after the query, so a query failure leaves the previous run's values.
        mExtractedCount = 0;
        mIgnoredCount = 0;
        for (List<ContentValues> rows : contacts.values()) {
            // A shutdown keeps the vCards made so far: the file is still written and end() is
            // still called.
            if (mShuttingDown) {
                break;
            }
            // Non-transferable groups are not converted; they and empty conversions both count as
            // ignored.
            VCard vcard = isTransferable(rows) ? toVCard(rows) : null;
            if (vcard == null) {
                mIgnoredCount++;
            } else {
                vcards.add(vcard);
                mExtractedCount++;
            }
            // Reported after each contact; the third of ten contacts, with one ignored so far,
            // reports (3, 10, 1).
            listener.progress(++index, contacts.size(), mIgnoredCount);
        }
        File output = new File(outputPath);
        // All vCards are written at once after the loop, as version 3.0; an I/O failure propagates
        // before end().
        Ezvcard.write(vcards).version(VCardVersion.V3_0).go(output);
        listener.end();
        // The caller owns the returned stream and must close it.
        return new FileInputStream(output);
    }

    /**
     * One row outside the ignored types is enough. A contact merged from an ignored account and
     * another account is exported with all its rows, including the ignored account's rows.
     */
    private boolean isTransferable(List<ContentValues> rows) {
        for (ContentValues row : rows) {
            if (!mIgnoredAccountTypes.contains(row.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE))) {
                return true;
            }
        }
        return false;
    }

    /** The vCard of one contact's data rows, or null when they hold no field at all. */
    private VCard toVCard(List<ContentValues> rows) {
        VCard vcard = new VCard();
        // Taken from the name row's DATA1, the provider's display name, and written as FN at the
        // end.
        String displayName = null;
        for (ContentValues row : rows) {
            String mimeType = row.getAsString(ContactsContract.Data.MIMETYPE);
            String data1 = row.getAsString(ContactsContract.Data.DATA1);
            Integer type = row.getAsInteger(ContactsContract.Data.DATA2);
            // Name rows are handled even when DATA1 is empty, so a name row always gives the vCard
            // an N property.
            if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                displayName = data1;
                StructuredName name = new StructuredName();
                name.setGiven(row.getAsString(CommonDataKinds.StructuredName.GIVEN_NAME));
                name.setFamily(row.getAsString(CommonDataKinds.StructuredName.FAMILY_NAME));
                addIfSet(name.getPrefixes(), row.getAsString(CommonDataKinds.StructuredName.PREFIX));
                addIfSet(name.getAdditionalNames(), row.getAsString(CommonDataKinds.StructuredName.MIDDLE_NAME));
                addIfSet(name.getSuffixes(), row.getAsString(CommonDataKinds.StructuredName.SUFFIX));
                vcard.setStructuredName(name);
            } else if (TextUtils.isEmpty(data1) && !CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                continue;
            } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                Telephone telephone = new Telephone(data1);
                // Provider types map through toTelephoneType; TYPE_MOBILE, for example, becomes
                // CELL.
                telephone.getTypes().add(toTelephoneType(type));
                vcard.addTelephoneNumber(telephone);
            } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // Only TYPE_WORK becomes WORK; home, mobile, other and missing types all become
                // HOME.
                vcard.addEmail(data1, type != null && type == CommonDataKinds.Email.TYPE_WORK ? EmailType.WORK : EmailType.HOME);
            } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                Address address = new Address();
                address.setStreetAddress(row.getAsString(CommonDataKinds.StructuredPostal.STREET));
                address.setPoBox(row.getAsString(CommonDataKinds.StructuredPostal.POBOX));
                address.setLocality(row.getAsString(CommonDataKinds.StructuredPostal.CITY));
                address.setRegion(row.getAsString(CommonDataKinds.StructuredPostal.REGION));
                address.setPostalCode(row.getAsString(CommonDataKinds.StructuredPostal.POSTCODE));
                address.setCountry(row.getAsString(CommonDataKinds.StructuredPostal.COUNTRY));
                // DATA1 here is the formatted address, kept as the vCard label next to the split
                // parts.
                address.setLabel(data1);
                vcard.addAddress(address);
            } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                if (!TextUtils.isEmpty(data1)) {
                    vcard.setOrganization(data1);
                }
                // The title is exported even when the company is empty.
                String title = row.getAsString(CommonDataKinds.Organization.TITLE);
                if (!TextUtils.isEmpty(title)) {
                    vcard.addTitle(title);
                }
            } else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                vcard.addNote(data1);
            } else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // setNickname replaces any earlier NICKNAME, so with two nickname rows only the
                // last one is kept.
                vcard.setNickname(data1);
            } else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                vcard.addUrl(data1);
            } else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)
                    && type != null && type == CommonDataKinds.Event.TYPE_BIRTHDAY) {
                try {
                    // Parsed as yyyy-MM-dd in Locale.US; the false flag stores the value as a date
                    // without a time.
                    vcard.setBirthday(new Birthday(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(data1), false));
                } catch (ParseException e) {
                    // vCard 3.0 holds no birthday without a year ("--12-31")
                }
            }
        }
        // A contact with no name row and no non-empty field yields null, which extract counts as
        // ignored.
        if (vcard.getProperties().isEmpty()) {
            return null;
        }
        // Set after the empty check, so a card whose only content would be FN is still dropped; a
        // missing display name becomes an empty FN.
        vcard.setFormattedName(TextUtils.isEmpty(displayName) ? "" : displayName);
        return vcard;
    }

    private static void addIfSet(List<String> list, String value) {
        // Adds only non-empty values, so a missing prefix, middle name or suffix leaves no empty
        // entry.
        if (!TextUtils.isEmpty(value)) {
            list.add(value);
        }
    }

    /**
     * Both fax kinds collapse to FAX, which toData maps back to TYPE_FAX_WORK. Unlisted types such
     * as TYPE_OTHER, and a null type, become VOICE, which toData maps to TYPE_OTHER.
     */
    private static TelephoneType toTelephoneType(Integer type) {
        if (type == null) {
            return TelephoneType.VOICE;
        }
        switch (type) {
            case CommonDataKinds.Phone.TYPE_HOME:
                return TelephoneType.HOME;
            case CommonDataKinds.Phone.TYPE_MOBILE:
                return TelephoneType.CELL;
            case CommonDataKinds.Phone.TYPE_WORK:
                return TelephoneType.WORK;
            case CommonDataKinds.Phone.TYPE_FAX_WORK:
            case CommonDataKinds.Phone.TYPE_FAX_HOME:
                return TelephoneType.FAX;
            default:
                return TelephoneType.VOICE;
        }
    }

    @Override
    public void insert(InputStream vcards, ITransferListener listener) throws IOException {
        listener.start();
        // The partial list then describes only this insert.
        mPartiallyTransferred.clear();
        // The whole stream is parsed into memory before any contact is inserted.
        List<VCard> list = Ezvcard.parse(vcards).all();
        int inserted = 0;
        int duplicates = 0;
        for (VCard vcard : list) {
            if (mShuttingDown) {
                break;
            }
            String name = getDisplayName(vcard);
            // Duplicates are matched by exact display name against all phone contacts, so two
            // different people with the same name count as one duplicate.
            if (isPresent(name)) {
                duplicates++;
            } else {
                // An insertion failure throws out of the loop; earlier contacts stay inserted and
                // end() is not called.
                insertContact(vcard, name);
                inserted++;
            }
            // The first argument counts inserted contacts, not positions: after three vCards with
            // one duplicate it reports (2, size, 1).
            listener.progress(inserted, list.size(), duplicates);
        }
        listener.end();
    }

    /**
     * FN when it is non-empty; otherwise the given and family names joined by a space and trimmed,
     * so a given name "Ann" with no family name gives "Ann". With no N at all the result is "".
     */
    public static String getDisplayName(VCard vcard) {
        if (vcard.getFormattedName() != null && !TextUtils.isEmpty(vcard.getFormattedName().getValue())) {
            return vcard.getFormattedName().getValue();
        }
        StructuredName name = vcard.getStructuredName();
        return name == null ? "" : TextUtils.join(" ", Arrays.asList(
                name.getGiven() == null ? "" : name.getGiven(), name.getFamily() == null ? "" : name.getFamily())).trim();
    }

    /**
     * Exact match on Contacts.DISPLAY_NAME; a null cursor counts as absent, so the contact is then
     * inserted.
     */
    private boolean isPresent(String displayName) {
        Cursor cursor = mResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID },
                ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { displayName }, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** One applyBatch per contact: the raw contact, then a data row per field. */
    private void insertContact(VCard vcard, String displayName) throws IOException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Null account type and name create a local raw contact; the later rows point to it
        // through back-reference index 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        StructuredName name = vcard.getStructuredName();
        // The name row is built here from displayName and N's given and family parts, so FN and N
        // are left out of the property loop; N's prefixes, middle names and suffixes are not
        // written.
        ops.add(data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, name == null ? null : name.getGiven())
                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, name == null ? null : name.getFamily()).build());
        List<String> dropped = new ArrayList<String>();
        // Properties without a row go to dropped, except FN, N and PRODID: the name is written
        // above, and PRODID holds no contact data.
        for (VCardProperty property : vcard.getProperties()) {
            ContentProviderOperation.Builder op = toData(property);
            if (op != null) {
                ops.add(op.build());
            } else if (!(property instanceof FormattedName || property instanceof StructuredName
                    || property instanceof ProductId)) {
                dropped.add(property.getClass().getSimpleName());
            }
        }
        try {
            // All operations of one contact go into one batch, so its data rows can reference the
            // raw contact inserted at index 0 of the same batch.
            mResolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            throw new IOException("Cannot insert contact " + displayName, e);
        }
        // Recorded only after the batch succeeds: one entry per contact, however many properties
        // were dropped.
        if (!dropped.isEmpty()) {
            final String partialName = displayName;
            mPartiallyTransferred.add(new IPIMPartiallyTransferredItem() {
                @Override
                public String getName() {
                    return partialName;
                }
            });
        }
    }

    /**
     * Data-row builder whose RAW_CONTACT_ID is filled from the result of operation 0, the raw
     * contact insert.
     */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /** The data row of a vCard property, or null for the name and for what has no row here. */
    private static ContentProviderOperation.Builder toData(VCardProperty property) {
        if (property instanceof Telephone) {
            Telephone telephone = (Telephone) property;
            List<TelephoneType> types = telephone.getTypes();
            // The first match wins: CELL, then FAX, WORK and HOME, else TYPE_OTHER; types {WORK,
            // FAX}, for example, give TYPE_FAX_WORK.
            int type = types.contains(TelephoneType.CELL) ? CommonDataKinds.Phone.TYPE_MOBILE
                    : types.contains(TelephoneType.FAX) ? CommonDataKinds.Phone.TYPE_FAX_WORK
                    : types.contains(TelephoneType.WORK) ? CommonDataKinds.Phone.TYPE_WORK
                    : types.contains(TelephoneType.HOME) ? CommonDataKinds.Phone.TYPE_HOME : CommonDataKinds.Phone.TYPE_OTHER;
            return data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Phone.NUMBER, telephone.getText())
                    .withValue(CommonDataKinds.Phone.TYPE, type);
        } else if (property instanceof Email) {
            Email email = (Email) property;
            // WORK maps to TYPE_WORK and anything else to TYPE_HOME.
            return data(CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Email.ADDRESS, email.getValue())
                    .withValue(CommonDataKinds.Email.TYPE, email.getTypes().contains(EmailType.WORK)
                            ? CommonDataKinds.Email.TYPE_WORK : CommonDataKinds.Email.TYPE_HOME);
        } else if (property instanceof Address) {
            Address address = (Address) property;
            return data(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address.getLabel())
                    .withValue(CommonDataKinds.StructuredPostal.STREET, address.getStreetAddress())
                    .withValue(CommonDataKinds.StructuredPostal.POBOX, address.getPoBox())
                    .withValue(CommonDataKinds.StructuredPostal.CITY, address.getLocality())
                    .withValue(CommonDataKinds.StructuredPostal.REGION, address.getRegion())
                    .withValue(CommonDataKinds.StructuredPostal.POSTCODE, address.getPostalCode())
                    .withValue(CommonDataKinds.StructuredPostal.COUNTRY, address.getCountry());
        } else if (property instanceof Organization) {
            // Only the first ORG value, the company, is kept; further units are not stored.
            List<String> values = ((Organization) property).getValues();
            return data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.COMPANY, values.isEmpty() ? null : values.get(0));
        } else if (property instanceof ezvcard.property.Title) {
            // TITLE becomes its own organization row that holds only the title, separate from the
            // company row.
            return data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.TITLE, ((ezvcard.property.Title) property).getValue());
        } else if (property instanceof Note) {
            return data(CommonDataKinds.Note.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Note.NOTE, ((Note) property).getValue());
        } else if (property instanceof Nickname) {
            return data(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Nickname.NAME, TextUtils.join(",", ((Nickname) property).getValues()));
        } else if (property instanceof Url) {
            return data(CommonDataKinds.Website.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Website.URL, ((Url) property).getValue());
        } else if (property instanceof Birthday) {
            Birthday birthday = (Birthday) property;
            // A full date is written as yyyy-MM-dd, a partial date in its extended ISO 8601 form,
            // and otherwise the free text is stored.
            return data(CommonDataKinds.Event.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Event.TYPE, CommonDataKinds.Event.TYPE_BIRTHDAY)
                    .withValue(CommonDataKinds.Event.START_DATE, birthday.getDate() != null
                            ? new SimpleDateFormat(DATE_FORMAT, Locale.US).format(birthday.getDate())
                            : birthday.getPartialDate() != null ? birthday.getPartialDate().toISO8601(true) : birthday.getText());
        }
        // Null makes insertContact count the property as dropped unless it is FN, N or PRODID.
        return null;
    }

    @Override
    public void importContacts(Uri source, IContactImportListener listener) {
        listener.start();
        Map<String, Object> result = new HashMap<String, Object>();
        Cursor cursor = null;
        try {
            // Any runtime failure of the query, such as a missing provider or a refused
            // permission, is treated like a null cursor.
            cursor = mContext.getContentResolver().query(source == null ? SIM_URI : source, null, null, null, null);
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor == null) {
            // On failure the listener gets onFailed() and then end() with an empty map, with no
            // progress calls.
            listener.onFailed();
            listener.end(result);
            return;
        }
        // Lets a SIM import work without open(), since isPresent and insertContact need mResolver.
        if (mResolver == null) {
            mResolver = mContext.getContentResolver();
        }
        int imported = 0;
        int index = 0;
        try {
            // getColumnIndex returns -1 for a missing column; every name then reads as "" and
            // every number as null.
            int nameColumn = cursor.getColumnIndex("name");
            int numberColumn = cursor.getColumnIndex("number");
            // The shutdown flag ends the loop before the next entry is handled, and the result is
            // still reported.
            while (cursor.moveToNext() && !mShuttingDown) {
                String name = nameColumn < 0 || cursor.getString(nameColumn) == null ? "" : cursor.getString(nameColumn);
                String number = numberColumn < 0 ? null : cursor.getString(numberColumn);
                // Entries without a number are skipped, as are names already present; of two SIM
                // entries with the same name, only the first is imported.
                if (!TextUtils.isEmpty(number) && !isPresent(name)) {
                    VCard vcard = new VCard();
                    vcard.setFormattedName(name);
                    // Stored as CELL, which toData turns into a TYPE_MOBILE phone row.
                    vcard.addTelephoneNumber(number, TelephoneType.CELL);
                    insertContact(vcard, name);
                    imported++;
                }
                // Progress counts every SIM entry, imported or not.
                listener.progress(++index, cursor.getCount(), name);
            }
        } catch (IOException e) {
            // A failed insert stops the loop; end() still follows, with the count imported before
            // the failure.
            listener.onFailed();
        } finally {
            cursor.close();
        }
        // The result map holds only "imported"; the early failure path leaves it empty.
        result.put("imported", imported);
        listener.end(result);
    }

    @Override
    public int getExtractedCount() {
        return mExtractedCount;
    }

    @Override
    public int getIgnoredCount() {
        return mIgnoredCount;
    }

    @Override
    public void setShuttingDown(boolean shuttingDown) {
        mShuttingDown = shuttingDown;
    }

    @Override
    public List<IPIMPartiallyTransferredItem> getPartiallyTransferredContacts() {
        // Returns the live list, which the next insert clears.
        return mPartiallyTransferred;
    }
}
