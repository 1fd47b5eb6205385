/*
 * Callback interface for WbXmlParser: a start and an end for each element, with the element's
 * content delivered as text, as whole bytes or as a sized byte chunk. startElement may instead
 * return a stream that takes opaque data.
 */
package com.vallevel.sync.client.engine.parser;

import java.util.Hashtable;

/**
 * Receives the elements that {@link WbXmlParser} decodes.
 */
public interface IWbXmlEvent {

    /**
     * @return a stream that takes the element's opaque data, or null to receive it through
     *         {@link #dataElement(byte[])}.
     */
    TOutputStream startElement(int extension, boolean rootExtension, int tagId,
            Hashtable<Integer, WbXmlParser.Attribute> attributes);

    void endElement(int extension, int tagId);

    /**
     * @return true to suspend the parsing.
     */
    boolean dataElement(String data);

    void dataElement(byte[] data);

    void dataElement(byte[] data, int size);
}
