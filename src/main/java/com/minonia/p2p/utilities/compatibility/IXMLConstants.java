package com.minonia.p2p.utilities.compatibility;

/**
 * Names of the compatibility matrix XML.
 */
public interface IXMLConstants {
}
