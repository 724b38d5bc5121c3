/*
 * Carries every editable project field at once: an int projId plus strings for name, thirdpartyId,
 * head image, start and end dates, province, city, area, address, groupId and two report city ids.
 * Each field has its own setter and none is read back here, so strings left unset remain null and
 * projId remains 0.
 */
package com.ralmetro.atg.params;

/**
 * Request body for updating a project's information.
 */
public class UpdateProjectParams {

    private int projId;
    private String name;
    private String thirdpartyId;
    private String headImg;
    /**
     * Dates are plain strings; no format is checked here.
     */
    private String startDate;
    private String endDate;
    private String province;
    private String city;
    private String area;
    private String address;
    private String groupId;
    /**
     * zjjReportCityId and oldZjjReportCityId are two separate fields with separate setters, and
     * nothing here links their values.
     */
    private String zjjReportCityId;
    private String oldZjjReportCityId;

    public void setProjId(int projId) {
        this.projId = projId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThirdpartyId(String thirdpartyId) {
        this.thirdpartyId = thirdpartyId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setZjjReportCityId(String zjjReportCityId) {
        this.zjjReportCityId = zjjReportCityId;
    }

    public void setOldZjjReportCityId(String oldZjjReportCityId) {
        this.oldZjjReportCityId = oldZjjReportCityId;
    }
}
