/*
 * Holder for five String fields: projPlanId, msgType, delayType, remarks and images. It has plain
 * accessors and a toString that prints every field.
 */
package com.ralmetro.atg.params;

public class PlanStatusSaveParams {
    private String projPlanId;
    private String msgType;
    private String delayType;
    private String remarks;
    /**
     * images is held as a single String rather than a collection.
     */
    private String images;

    public String getProjPlanId() {
        return projPlanId;
    }

    public void setProjPlanId(String projPlanId) {
        this.projPlanId = projPlanId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getDelayType() {
        return delayType;
    }

    public void setDelayType(String delayType) {
        this.delayType = delayType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    @Override
    public String toString() {
        // Builds a one-line form that puts each field in single quotes. A null field prints as the
        // text null, for example remarks='null'.
        return "PlanStatusSaveParams{" +
                "projPlanId='" + projPlanId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", delayType='" + delayType + '\'' +
                ", remarks='" + remarks + '\'' +
                ", images='" + images + '\'' +
                '}';
    }
}
