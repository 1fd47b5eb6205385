/*
 * Capability queries on a PIM list by integer field, attribute and array element id, plus its
 * parameters object.
 */
package com.vallevel.sync.client.pim.api;

/**
 * A list of PIM items (contacts, events...) of the device.
 */
public interface PIMList {

    /**
     * @return the list's parameters: the Android Context it works in.
     */
    Object getParameters();

    boolean isSupportedField(int fieldId);

    int[] getSupportedAttributes(int fieldId);

    boolean isSupportedArrayElement(int fieldId, int elementId);
}
