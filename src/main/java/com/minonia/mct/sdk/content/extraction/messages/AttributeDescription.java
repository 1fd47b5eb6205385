/*
 * Describes one provider column that travels with a message as a "name=value" string. attrName is
 * both the column name and the attribute name, and type decides how parseAttributes converts the
 * value back.
 */
package com.minonia.mct.sdk.content.extraction.messages;

/**
 * A provider column carried along with a message as a "name=value" attribute.
 */
public class AttributeDescription {

    public enum DBType {
        INT, LONG, STRING
    }

    public final String attrName;
    public final DBType type;
    public final int size;
    public final String shortName;

    public AttributeDescription(String attrName, DBType type, int size, String shortName) {
        this.attrName = attrName;
        this.type = type;
        this.size = size;
        this.shortName = shortName;
    }
}
