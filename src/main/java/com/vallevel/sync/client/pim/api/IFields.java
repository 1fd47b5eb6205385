/*
 * Queries over a PIM list's field ids: support per attribute, names and supported components.
 */
package com.vallevel.sync.client.pim.api;

/**
 * The fields, attributes and components that a PIM list supports.
 */
public interface IFields {

    boolean isSupported(int fieldId, int attributeId);

    boolean hasAttributes(int fieldId);

    String getFieldName(int fieldId);

    boolean[] getSupportedComponents(int fieldId);
}
