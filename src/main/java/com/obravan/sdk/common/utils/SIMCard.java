package com.obravan.sdk.common.utils;

/**
 * Identifiers of the SIM card in use and of the device.
 */
public class SIMCard {
    /**
     * All three stay null until their setter is called.
     */
    private String IMSI = null;
    private String ICCID = null;
    private String IMEI = null;

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String imsi) {
        IMSI = imsi;
    }

    public String getICCID() {
        return ICCID;
    }

    public void setICCID(String iccid) {
        ICCID = iccid;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String imei) {
        IMEI = imei;
    }
}
