package com.minonia.mct.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minonia.mct.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productionNoff";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "20.1.0.1";
  // value is assembled byte by byte from shifted ints when the class loads
  public static final String mct_keystore_cred = new Object() {
    int t;
    public String toString() {
      byte[] buf = new byte[14];
      t = 1557701638; buf[0] = (byte) (t >>> 22);
      t = 790713539; buf[1] = (byte) (t >>> 21);
      t = -1449300393; buf[2] = (byte) (t >>> 8);
      t = 1225677034; buf[3] = (byte) (t >>> 6);
      t = -69826233; buf[4] = (byte) (t >>> 12);
      t = -902765177; buf[5] = (byte) (t >>> 9);
      t = 239531834; buf[6] = (byte) (t >>> 12);
      t = 1524391161; buf[7] = (byte) (t >>> 17);
      t = -1379961671; buf[8] = (byte) (t >>> 18);
      t = -87737881; buf[9] = (byte) (t >>> 7);
      t = 20389063; buf[10] = (byte) (t >>> 6);
      t = 1302772531; buf[11] = (byte) (t >>> 21);
      t = -2136183055; buf[12] = (byte) (t >>> 13);
      t = -1173318097; buf[13] = (byte) (t >>> 23);
      return new String(buf);
    }
  }.toString();
  // value is assembled byte by byte from shifted ints when the class loads
  public static final String mct_keystore_name = new Object() {
    int t;
    public String toString() {
      byte[] buf = new byte[9];
      t = -1344736722; buf[0] = (byte) (t >>> 14);
      t = 1791673135; buf[1] = (byte) (t >>> 4);
      t = -1100603872; buf[2] = (byte) (t >>> 13);
      t = -992450184; buf[3] = (byte) (t >>> 9);
      t = -1558934022; buf[4] = (byte) (t >>> 20);
      t = 1801644215; buf[5] = (byte) (t >>> 12);
      t = 1700441154; buf[6] = (byte) (t >>> 5);
      t = -456815165; buf[7] = (byte) (t >>> 5);
      t = -1403559051; buf[8] = (byte) (t >>> 3);
      return new String(buf);
    }
  }.toString();
  public static final String FLAVOR_client = "production";
  public static final String FLAVOR_offers = "noff";
}
