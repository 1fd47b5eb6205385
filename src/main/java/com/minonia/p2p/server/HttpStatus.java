/*
 * Pairs each status with the numeric code and reason phrase that HttpEngine.send writes into the
 * status line. 460 is not a standard HTTP code, so a generic client only sees it as some 4xx
 * client error.
 */
package com.minonia.p2p.server;

/**
 * HTTP status codes the P2P server answers with; SIZE_MISMATCH is this protocol's own code for a
 * body whose length differs from the announced one.
 */
public enum HttpStatus {
    OK(200, "OK"),
    NO_CONTENT(204, "No Content"),
    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "Unauthorized"),
    NOT_FOUND(404, "Not Found"),
    GONE(410, "Gone"),
    RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
    SIZE_MISMATCH(460, "Size Mismatch"),
    INTERNAL_ERROR(500, "Internal Server Error");

    private final int mRequestStatus;
    private final String mDescription;

    HttpStatus(int requestStatus, String description) {
        mRequestStatus = requestStatus;
        mDescription = description;
    }

    public int getRequestStatus() {
        return mRequestStatus;
    }

    public String getDescription() {
        return mDescription;
    }

}
