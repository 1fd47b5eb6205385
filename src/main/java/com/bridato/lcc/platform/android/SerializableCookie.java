/*
 * Plain value holder that implements the HttpClient Cookie interface and is marked Serializable.
 * It is built either by copying every field of another Cookie or from explicit values, and
 * afterwards it only reports them back. The cookie store uses the copying form before writing a
 * cookie to the provider and the field form when rebuilding cookies from provider rows.
 */
package com.bridato.lcc.platform.android;

import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;

class SerializableCookie implements Cookie, Serializable {

    private String _name;

    private String _value;

    private String _comment;

    private String _commentUrl;

    private Date _expiryDate;

    private boolean _persistent;

    private String _domain;

    private String _path;

    private int[] _ports;

    private boolean _secure;

    private int _version;

    /**
     * Copies the references as they are, so the expiry Date and the ports array are shared with
     * the source cookie.
     */
    public SerializableCookie(Cookie cookie) {
        _name = cookie.getName();
        _value = cookie.getValue();
        _comment = cookie.getComment();
        _commentUrl = cookie.getCommentURL();
        _expiryDate = cookie.getExpiryDate();
        _persistent = cookie.isPersistent();
        _domain = cookie.getDomain();
        _path = cookie.getPath();
        _ports = cookie.getPorts();
        _secure = cookie.isSecure();
        _version = cookie.getVersion();
    }

    public SerializableCookie(String name, String value, String comment,
            String commentUrl, Date expiryDate, boolean persistent,
            String domain, String path, int[] ports, boolean secure, int version) {
        _name = name;
        _value = value;
        _comment = comment;
        _commentUrl = commentUrl;
        _expiryDate = expiryDate;
        _persistent = persistent;
        _domain = domain;
        _path = path;
        _ports = ports;
        _secure = secure;
        _version = version;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public String getComment() {
        return _comment;
    }

    public String getCommentURL() {
        return _commentUrl;
    }

    public Date getExpiryDate() {
        return _expiryDate;
    }

    public boolean isPersistent() {
        return _persistent;
    }

    public String getDomain() {
        return _domain;
    }

    public String getPath() {
        return _path;
    }

    /**
     * Returns the held array itself, so changes made by a caller are seen by this cookie.
     */
    public int[] getPorts() {
        return _ports;
    }

    public boolean isSecure() {
        return _secure;
    }

    public int getVersion() {
        return _version;
    }

    /**
     * A cookie with no expiry date never expires; the date must be strictly after the expiry, so a
     * date equal to it is not expired.
     */
    public boolean isExpired(Date date) {
        return ((_expiryDate != null) && (date.after(_expiryDate)));
    }

    /**
     * Used for logging; comment, comment URL, ports, secure and persistent flags are left out, and
     * null fields print as "null".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[version: ");
        buf.append(_version);
        buf.append("]");

        buf.append("[name: ");
        buf.append(_name);
        buf.append("]");

        buf.append("[value: ");
        buf.append(_value);
        buf.append("]");

        buf.append("[domain: ");
        buf.append(_domain);
        buf.append("]");

        buf.append("[path: ");
        buf.append(_path);
        buf.append("]");

        buf.append("[expiry: ");
        buf.append(_expiryDate);
        buf.append("]");

        return buf.toString();
    }

}
