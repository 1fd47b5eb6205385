/*
 * Converts ezvcard properties into the Android contacts provider's column values and type
 * constants, and maps each type onto a DB mapping field id from 1 to 14, which caps how many
 * values of that kind one contact keeps. The type pickers take vCard type lists or labels and
 * return ContactsContract constants, and the getid methods turn those constants into field ids.
 * The builders that make ContentValues fill only non-empty values and return null when nothing was
 * set, so callers can skip empty rows. The raw-property helpers pull property names and
 * X-ANDROID-CUSTOM values for the custom fields.
 */
package com.minonia.mct.sdk.contacts;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.vallevel.transfer.impl.ContactVcardImpl;

import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.RawProperty;
import ezvcard.property.Title;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * vCard values as ContactsContract rows, and the field ids of the DB mapping (res/xml/dbmapping.xml)
 * that bound how many values of each kind one contact keeps.
 */
public final class VcardContactUtil {

    /**
     * getPrePopulatedMapFromDbMapping relies on these ids forming the unbroken range
     * ID_PHONE_MOBILE to ID_IM.
     */
    public static final int ID_PHONE_MOBILE = 1;
    public static final int ID_PHONE_HOME = 2;
    public static final int ID_PHONE_WORK = 3;
    public static final int ID_PHONE_FAX = 4;
    public static final int ID_PHONE_OTHER = 5;
    public static final int ID_EMAIL_HOME = 6;
    public static final int ID_BIRTHDAY = 7;
    public static final int ID_EMAIL_WORK = 8;
    public static final int ID_EMAIL_OTHER = 9;
    public static final int ID_ADDRESS_HOME = 10;
    public static final int ID_ADDRESS_WORK = 11;
    public static final int ID_DATE = 12;
    public static final int ID_ADDRESS_OTHER = 13;
    public static final int ID_IM = 14;
    /** A limit of one value per kind for the fields the DB mapping does not list. */
    private static final int DEFAULT_LIMIT = 1;

    /** The IM extensions of vCard that become IM rows. */
    public static final List<String> supportedIMList = Arrays.asList("X-AIM", "X-MSN", "X-YAHOO", "X-SKYPE-USERNAME",
            "X-QQ", "X-GOOGLE-TALK", "X-ICQ", "X-JABBER");

    /** Apple's labels ("_$!<Anniversary>!$_") with the relation types they name. */
    private static final String[] RELATION_LABELS = { "Assistant", "Brother", "Child", "Father", "Friend", "Manager",
            "Mother", "Parent", "Partner", "Sister", "Spouse" };
    /**
     * Runs parallel to RELATION_LABELS: index i of one pairs with index i of the other, so both
     * arrays must keep the same order and length.
     */
    private static final int[] RELATION_TYPES = { Relation.TYPE_ASSISTANT, Relation.TYPE_BROTHER, Relation.TYPE_CHILD,
            Relation.TYPE_FATHER, Relation.TYPE_FRIEND, Relation.TYPE_MANAGER, Relation.TYPE_MOTHER, Relation.TYPE_PARENT,
            Relation.TYPE_PARTNER, Relation.TYPE_SISTER, Relation.TYPE_SPOUSE };

    private VcardContactUtil() {
    }

    /**
     * Gives every id from 1 to 14 the default limit of 1, so the result holds 14 entries and none
     * of them is read from the DB mapping.
     */
    public static SparseIntArray getPrePopulatedMapFromDbMapping() {
        SparseIntArray limits = new SparseIntArray();
        for (int id = ID_PHONE_MOBILE; id <= ID_IM; id++) {
            limits.put(id, DEFAULT_LIMIT);
        }
        return limits;
    }

    public static String getDisplayName(VCard vcard) {
        return ContactVcardImpl.getDisplayName(vcard);
    }

    /**
     * FAX wins over every other type: FAX with HOME gives home fax, and FAX alone or with WORK
     * gives work fax. Otherwise the first match in the order CELL, WORK, HOME, PAGER decides, so a
     * list of [WORK, CELL] gives mobile, and no match gives other.
     */
    public static int getPhoneType(List<TelephoneType> types) {
        if (types.contains(TelephoneType.FAX)) {
            return types.contains(TelephoneType.HOME) ? Phone.TYPE_FAX_HOME : Phone.TYPE_FAX_WORK;
        }
        return types.contains(TelephoneType.CELL) ? Phone.TYPE_MOBILE : types.contains(TelephoneType.WORK) ? Phone.TYPE_WORK
                : types.contains(TelephoneType.HOME) ? Phone.TYPE_HOME : types.contains(TelephoneType.PAGER) ? Phone.TYPE_PAGER
                : Phone.TYPE_OTHER;
    }

    /**
     * Both fax types share ID_PHONE_FAX, while pager and every other type fall to ID_PHONE_OTHER.
     */
    public static int getidForPhoneKind(int type) {
        switch (type) {
            case Phone.TYPE_MOBILE:
                return ID_PHONE_MOBILE;
            case Phone.TYPE_HOME:
                return ID_PHONE_HOME;
            case Phone.TYPE_WORK:
                return ID_PHONE_WORK;
            case Phone.TYPE_FAX_HOME:
            case Phone.TYPE_FAX_WORK:
                return ID_PHONE_FAX;
            default:
                return ID_PHONE_OTHER;
        }
    }

    /**
     * WORK wins when both WORK and HOME are listed, and an empty list gives other.
     */
    public static int getEmailType(List<EmailType> types) {
        return types.contains(EmailType.WORK) ? Email.TYPE_WORK : types.contains(EmailType.HOME) ? Email.TYPE_HOME : Email.TYPE_OTHER;
    }

    /**
     * Any type besides home and work, custom included, shares ID_EMAIL_OTHER.
     */
    public static int getidForEmail(int type) {
        return type == Email.TYPE_HOME ? ID_EMAIL_HOME : type == Email.TYPE_WORK ? ID_EMAIL_WORK : ID_EMAIL_OTHER;
    }

    /** StructuredPostal's type of a vCard ADR TYPE ("home", "work", anything else is other). */
    public static int getAddressTypes(String type) {
        // A null type falls to other, because equalsIgnoreCase(null) returns false.
        return "home".equalsIgnoreCase(type) ? StructuredPostal.TYPE_HOME
                : "work".equalsIgnoreCase(type) ? StructuredPostal.TYPE_WORK : StructuredPostal.TYPE_OTHER;
    }

    public static int getDBMappingidForContactAddressType(int type) {
        return type == StructuredPostal.TYPE_HOME ? ID_ADDRESS_HOME
                : type == StructuredPostal.TYPE_WORK ? ID_ADDRESS_WORK : ID_ADDRESS_OTHER;
    }

    /** The row of an ADR, MIMETYPE included, or null when it holds nothing. */
    public static ContentValues addressToContentValues(Address address) {
        ContentValues values = new ContentValues();
        putIfSet(values, StructuredPostal.STREET, address.getStreetAddress());
        putIfSet(values, StructuredPostal.POBOX, address.getPoBox());
        putIfSet(values, StructuredPostal.CITY, address.getLocality());
        putIfSet(values, StructuredPostal.REGION, address.getRegion());
        putIfSet(values, StructuredPostal.POSTCODE, address.getPostalCode());
        putIfSet(values, StructuredPostal.COUNTRY, address.getCountry());
        putIfSet(values, StructuredPostal.FORMATTED_ADDRESS, address.getLabel());
        // The empty check runs before MIMETYPE and TYPE are added, because those two would
        // otherwise make every address look non-empty.
        if (values.size() == 0) {
            return null;
        }
        values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        values.put(StructuredPostal.TYPE, getAddressTypes(address.getParameters().getType()));
        return values;
    }

    /** The name row (without MIMETYPE), or null when the vCard has no name. */
    public static ContentValues structuredNameToContentValues(VCard vcard) {
        ContentValues values = new ContentValues();
        ezvcard.property.StructuredName name = vcard.getStructuredName();
        if (name != null) {
            putIfSet(values, StructuredName.GIVEN_NAME, name.getGiven());
            putIfSet(values, StructuredName.FAMILY_NAME, name.getFamily());
            // Several additional names, prefixes or suffixes are joined with spaces; an empty list
            // joins to an empty string, which putIfSet skips.
            putIfSet(values, StructuredName.MIDDLE_NAME, TextUtils.join(" ", name.getAdditionalNames()));
            putIfSet(values, StructuredName.PREFIX, TextUtils.join(" ", name.getPrefixes()));
            putIfSet(values, StructuredName.SUFFIX, TextUtils.join(" ", name.getSuffixes()));
        }
        // The display name is added even when there is no structured name, so such a vCard still
        // yields a row whenever getDisplayName returns text.
        putIfSet(values, StructuredName.DISPLAY_NAME, getDisplayName(vcard));
        return values.size() == 0 ? null : values;
    }

    /** One Organization row (without MIMETYPE) of an ORG and a TITLE, or null when both are empty. */
    public static ContentValues organizationToContentValues(ezvcard.property.Organization org, Title title) {
        ContentValues values = new ContentValues();
        if (org != null) {
            List<String> names = org.getValues();
            // The first ORG value becomes the company and the second the department; any further
            // units are dropped.
            putIfSet(values, Organization.COMPANY, names.size() > 0 ? names.get(0) : null);
            putIfSet(values, Organization.DEPARTMENT, names.size() > 1 ? names.get(1) : null);
        }
        putIfSet(values, Organization.TITLE, title == null ? null : title.getValue());
        if (values.size() == 0) {
            return null;
        }
        // TYPE is added after the empty check so that it cannot keep an otherwise empty row; every
        // row is typed as work.
        values.put(Organization.TYPE, Organization.TYPE_WORK);
        return values;
    }

    public static int getWebSiteType(String type) {
        // Matching ignores case, and anything else, null included, gives other.
        return "home".equalsIgnoreCase(type) ? Website.TYPE_HOME : "work".equalsIgnoreCase(type) ? Website.TYPE_WORK
                : "blog".equalsIgnoreCase(type) ? Website.TYPE_BLOG : Website.TYPE_OTHER;
    }

    /** A birthday as the contacts provider stores it (yyyy-MM-dd, or --MM-dd without a year). */
    public static String getFormattedBirthday(Birthday birthday) {
        // A full date is formatted in the US locale so its digits stay ASCII, as in 1990-03-07. A
        // partial date uses the ISO 8601 extended form, as in --03-07 when there is no year.
        // Otherwise the free text is returned, which may be null.
        if (birthday.getDate() != null) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getDate());
        }
        return birthday.getPartialDate() != null ? birthday.getPartialDate().toISO8601(true) : birthday.getText();
    }

    /** The date pattern of a DB mapping value type "Date_&lt;pattern&gt;". */
    public static String getBdayFormat(String valueType) {
        // Takes everything after the first underscore, so "Date_dd/MM/yyyy" gives "dd/MM/yyyy"; a
        // value type with no underscore gives yyyy-MM-dd.
        int separator = valueType.indexOf('_');
        return separator < 0 ? "yyyy-MM-dd" : valueType.substring(separator + 1);
    }

    /** Event type of an Apple date label: anniversary, else other. */
    public static int getDateType(String label) {
        return label.contains("Anniversary") ? Event.TYPE_ANNIVERSARY : Event.TYPE_OTHER;
    }

    /** Relation type of an Apple related-name label; custom when none matches. */
    public static int getNameType(String label) {
        // Labels are tested in array order with contains, so the first listed label found wins;
        // for example, a label containing both Mother and Parent returns TYPE_MOTHER, because
        // Mother comes earlier.
        for (int i = 0; i < RELATION_LABELS.length; i++) {
            if (label.contains(RELATION_LABELS[i])) {
                return RELATION_TYPES[i];
            }
        }
        return Relation.TYPE_CUSTOM;
    }

    /** Im protocol of an IM extension name (X-AIM...) or an IMPP scheme (aim, xmpp...). */
    public static int getIMTypeFromName(String name) {
        // Upper-cases the name in the US locale and strips one leading X-, so X-AIM and aim both
        // become AIM, and null becomes an empty key that ends as custom. Prefix checks let both
        // X-SKYPE-USERNAME and SKYPE match, while QQ, ICQ, YMSGR, GTALK and XMPP need exact keys.
        String key = name == null ? "" : name.toUpperCase(Locale.US).replaceFirst("^X-", "");
        if (key.startsWith("AIM")) return Im.PROTOCOL_AIM;
        if (key.startsWith("MSN")) return Im.PROTOCOL_MSN;
        if (key.startsWith("YAHOO") || key.equals("YMSGR")) return Im.PROTOCOL_YAHOO;
        if (key.startsWith("SKYPE")) return Im.PROTOCOL_SKYPE;
        if (key.equals("QQ")) return Im.PROTOCOL_QQ;
        if (key.startsWith("GOOGLE") || key.equals("GTALK")) return Im.PROTOCOL_GOOGLE_TALK;
        if (key.equals("ICQ")) return Im.PROTOCOL_ICQ;
        if (key.equals("JABBER") || key.equals("XMPP")) return Im.PROTOCOL_JABBER;
        return Im.PROTOCOL_CUSTOM;
    }

    /** Every IM protocol shares one field of the DB mapping. */
    public static int getIDforIMType(int imType) {
        return ID_IM;
    }

    /**
     * Keeps the properties' order and any duplicates, one name per property.
     */
    public static List<String> getPropertyNamesFromRawProperties(List<RawProperty> properties) {
        List<String> names = new ArrayList<String>();
        for (RawProperty property : properties) {
            names.add(property.getPropertyName());
        }
        return names;
    }

    /**
     * Keeps the values of list that also appear in other, in list's order and without duplicates;
     * for example, [X-AIM, X-QQ, X-AIM] against supportedIMList gives [X-AIM, X-QQ].
     */
    public static List<String> intersection(List<String> list, List<String> other) {
        List<String> common = new ArrayList<String>();
        for (String value : list) {
            if (other.contains(value) && !common.contains(value)) {
                common.add(value);
            }
        }
        return common;
    }

    /** The values of the X-ANDROID-CUSTOM properties ("vnd.android.cursor.item/nickname;Bob"...). */
    public static List<String> getValuesForCustomFields(List<RawProperty> properties) {
        List<String> values = new ArrayList<String>();
        for (RawProperty property : properties) {
            // The property name is matched ignoring case, and null values are skipped, so the list
            // holds only non-null strings.
            if ("X-ANDROID-CUSTOM".equalsIgnoreCase(property.getPropertyName()) && property.getValue() != null) {
                values.add(property.getValue());
            }
        }
        return values;
    }

    /** The kind a content item type names: nickname, contact_event, relation... */
    public static String getTypeForCustomVcardField(Uri contentItemType) {
        // For example, vnd.android.cursor.item/nickname gives nickname.
        return contentItemType.getLastPathSegment();
    }

    /**
     * Drops both null and empty strings, so this helper never writes an empty column.
     */
    private static void putIfSet(ContentValues values, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }
}
