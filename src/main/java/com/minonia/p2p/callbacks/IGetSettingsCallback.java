/*
 * Delivers the source's Settings, with noContent as an outcome separate from ICallback's failures.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.settings.Settings;

/**
 * Answer of a settings request; noContent when the source has none.
 */
public interface IGetSettingsCallback extends ICallback {

    void success(Settings settings);

    void noContent();
}
