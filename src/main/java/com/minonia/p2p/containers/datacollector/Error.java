/*
 * The code constructor records the current time, and the empty one is for load. getCode parses the
 * stored column and throws NumberFormatException when it is absent.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.Date;

/**
 * A MCTErrors row: an error code and when it last happened.
 */
public class Error extends Base {

    Error() {
    }

    Error(int code) {
        set("error_code", code);
        set("error_time", new Date());
    }

    int getCode() {
        return Integer.parseInt(mData.get("error_code"));
    }
}
