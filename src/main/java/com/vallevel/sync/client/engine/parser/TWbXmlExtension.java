/*
 * Plain pair of public int fields, set by the constructor, that links a public identifier to an
 * extension.
 */
package com.vallevel.sync.client.engine.parser;

/**
 * Extension (code page set) that applies when a document's public identifier is IdIdentifier.
 */
public class TWbXmlExtension {

    public int IdIdentifier;

    public int Extension;

    public TWbXmlExtension(int idIdentifier, int extension) {
        IdIdentifier = idIdentifier;
        Extension = extension;
    }
}
