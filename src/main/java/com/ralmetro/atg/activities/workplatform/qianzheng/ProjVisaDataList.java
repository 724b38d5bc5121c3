/*
 * Mutable holder for one visa data item, passed between screens as a Serializable extra and edited
 * in place by VisasInfoActivity.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.io.Serializable;

/**
 * One data item of a visa, as listed on the visa detail screen: its id, its name and its
 * number (规范标识), the same three fields a custom visa field carries.
 */
public class ProjVisaDataList implements Serializable {

    private String id;
    private String visaData;
    /**
     * The item's own number; VisasInfoAdapter shows it after the visa code and a "-".
     */
    private String dataRegular;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisaData() {
        return visaData;
    }

    public void setVisaData(String visaData) {
        this.visaData = visaData;
    }

    public String getDataRegular() {
        return dataRegular;
    }

    public void setDataRegular(String dataRegular) {
        this.dataRegular = dataRegular;
    }
}
