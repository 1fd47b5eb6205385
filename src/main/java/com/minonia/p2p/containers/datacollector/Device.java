/*
 * Sets the os, os_version, manufacturer and model columns of its row; passing null removes that
 * column.
 */
package com.minonia.p2p.containers.datacollector;

/**
 * The MCTDevice row.
 */
public class Device extends Base {

    public void setOs(String os) {
        set("os", os);
    }

    public void setOsVersion(String osVersion) {
        set("os_version", osVersion);
    }

    public void setManufacturer(String manufacturer) {
        set("manufacturer", manufacturer);
    }

    public void setModel(String model) {
        set("model", model);
    }
}
