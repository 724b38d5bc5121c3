/*
 * Carries a check-in's project, position and address as strings; lat and lng are kept as the
 * caller formatted them, with no range check.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a check-in with position and address.
 */
public class AttendSaveParams {

    private String projId;
    private String lat;
    private String lng;
    private String address;

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
