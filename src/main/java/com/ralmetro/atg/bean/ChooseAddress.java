/*
 * Holds a map-picked address as seven independent strings, each filled by its own setter. Nothing
 * ties the fields together, so a caller may leave any of them null without an error.
 */
package com.ralmetro.atg.bean;

/**
 * Address picked on the map: region names, title, coordinates and full text.
 */
public class ChooseAddress {

    private String province;
    private String city;
    private String adName;
    private String title;
    /**
     * Coordinates are kept as text, not numbers, so no parsing or range check happens here.
     */
    private String lat;
    private String lng;
    private String detailDress;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setDetailDress(String detailDress) {
        this.detailDress = detailDress;
    }
}
