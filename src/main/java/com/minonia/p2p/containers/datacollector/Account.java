/*
 * Sets the msisdn and imei columns of its row; a null value removes the column.
 */
package com.minonia.p2p.containers.datacollector;

/**
 * The MCTAccount row: the device's number and IMEI.
 */
public class Account extends Base {

    public void setMSISDN(String msisdn) {
        set("msisdn", msisdn);
    }

    public void setIMEI(String imei) {
        set("imei", imei);
    }
}
