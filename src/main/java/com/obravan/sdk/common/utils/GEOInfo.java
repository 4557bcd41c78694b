/*
 * A mutable holder for one location result: the source type is fixed at construction, while
 * coordinates, city code and the address parts are filled in through setters. toJSONStr, also
 * behind toString, turns it into a flat JSON object for callers that pass locations on as text.
 */
package com.obravan.sdk.common.utils;

import org.json.JSONObject;

import java.util.Date;

/**
 * A location of the player; the type says where it came from (1: by IP).
 */
public class GEOInfo {
    /**
     * Final and the only field without a setter; toJSONStr writes it as "type".
     */
    private final int geoType;
    /**
     * Coordinates start at 0, so an unset location reads as 0, 0.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Starts at -1, which toJSONStr writes as "citycode" when no city code was set.
     */
    private int cityCode = -1;
    private String cityName = null;
    private String provinceName = null;
    private String districtName = null;
    private String streetName = null;
    private String streetNumber = null;
    private String address = null;
    /**
     * toJSONStr does not write updateTime, so it is lost when a location travels as JSON text.
     */
    private Date updateTime = null;

    public GEOInfo(int type) {
        geoType = type;
    }

    public int getGEOType() {
        return geoType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The location as JSON, null when it cannot be written.
     */
    public String toJSONStr() {
        // JSONObject.put drops a key whose value is null, so unset names are absent from the
        // output rather than written as null; only a NaN or infinite coordinate makes put throw,
        // which returns null.
        try {
            JSONObject json = new JSONObject();
            json.put("type", geoType);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("citycode", cityCode);
            json.put("city", cityName);
            json.put("province", provinceName);
            json.put("district", districtName);
            json.put("street", streetName);
            json.put("streetnumber", streetNumber);
            json.put("address", address);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Can return null, when toJSONStr fails.
        return toJSONStr();
    }
}
