/*
 * Both supplies this side's data for the request, through the two getters, and receives the
 * source's SourceInfo on success.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.events.SourceInfo;

/**
 * Answer of a source info request; the request carries this side's own source info and event version.
 */
public interface IGetSourceInfoCallback extends ICallback {

    void success(SourceInfo sourceInfo);

    SourceInfo getTargetSourceInfo();

    String getTargetEVersion();
}
