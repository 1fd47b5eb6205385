/*
 * The five operating system values a peer can report, including unknown.
 */
package com.minonia.p2p.containers;

/**
 * Operating system of a peer; toString gives the full name.
 */
public enum Os {
    android, ios, blackberry, windows, unknown
}
