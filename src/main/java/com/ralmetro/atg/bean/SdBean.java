/*
 * Carries a set of time and sign-in strings plus four Boolean flags, and each constructor chooses
 * which of them to fill. The five- and seven-argument constructors set isXqd and isXqt to true,
 * and the three- and four-argument ones set both to false and leave zzqd and zwqd null. After
 * construction the setters can change any field freely.
 */
package com.ralmetro.atg.bean;

public class SdBean {

    private String sbsj;
    private String xbsj;
    private String zzqd;
    private String zwqd;
    private String bdsw;
    private String numble;
    private Boolean isCrXbsj;
    private Boolean isCrZwqd;
    //是否需要签到
    private Boolean isXqd;
    //是否需要签退
    private Boolean isXqt;


    /**
     * The no-argument constructor leaves every field null, including the four Boolean flags, so
     * unboxing a getter result such as getXqd() into a boolean throws NullPointerException until a
     * setter has run.
     */
    public SdBean() {

    }

    /**
     * numble is not set by any constructor, so it is null unless setNumble is called.
     */
    public String getNumble() {
        return numble;
    }

    public void setNumble(String numble) {
        this.numble = numble;
    }

    /**
     * 需要签到签退
     */
    public SdBean(String sbsj, String xbsj, String zzqd, String zwqd, String bdsw) {
        this.sbsj = sbsj;
        this.xbsj = xbsj;
        this.zzqd = zzqd;
        this.zwqd = zwqd;
        this.bdsw = bdsw;
        this.isCrXbsj=false;
        this.isCrZwqd=false;
        this.isXqd=true;
        this.isXqt=true;
    }

    /**
     * 需要签到签退
     */
    public SdBean(String sbsj, String xbsj, String zzqd, String zwqd, String bdsw, String crXbsj, String crZwqd) {
        this.sbsj = sbsj;
        this.xbsj = xbsj;
        this.zzqd = zzqd;
        this.zwqd = zwqd;
        this.bdsw = bdsw;
        // Boolean.parseBoolean gives true only for "true" in any letter case; null, "1", "yes" or
        // any other text gives false. For example, passing "TRUE" sets the flag and "1" does not.
        this.isCrXbsj = Boolean.parseBoolean(crXbsj);
        this.isCrZwqd = Boolean.parseBoolean(crZwqd);
        this.isXqd=true;
        this.isXqt=true;
    }


    /**
     * 不需要签到签退
     */
    public SdBean(String sbsj, String xbsj, String bdsw) {
        // zzqd and zwqd are not assigned here and stay null, and all four flags are set to false.
        this.sbsj = sbsj;
        this.xbsj = xbsj;
        this.bdsw = bdsw;
        this.isCrXbsj=false;
        this.isCrZwqd=false;
        this.isXqd=false;
        this.isXqt=false;
    }


    /**
     * 不需要签到签退
     */
    public SdBean(String sbsj, String xbsj, String bdsw,String crXbsj) {
        this.sbsj = sbsj;
        this.xbsj = xbsj;
        this.bdsw = bdsw;
        // Only crXbsj is parsed here; isCrZwqd is always false for this constructor.
        this.isCrXbsj=Boolean.parseBoolean(crXbsj);
        this.isCrZwqd=false;
        this.isXqd=false;
        this.isXqt=false;
    }


    /**
     * Accessors drop the "is" prefix (getXqd for isXqd, getCrXbsj for isCrXbsj), so tools that map
     * by accessor name see the properties xqd, xqt, crXbsj and crZwqd, while field-based mapping
     * sees the isXxx names.
     */
    public Boolean getXqd() {

        return isXqd;
    }

    public void setXqd(Boolean xqd) {
        isXqd = xqd;
    }

    public Boolean getXqt() {
        return isXqt;
    }

    public void setXqt(Boolean xqt) {
        isXqt = xqt;
    }

    public Boolean getCrXbsj() {
        return isCrXbsj;
    }

    public void setCrXbsj(Boolean crXbsj) {
        isCrXbsj = crXbsj;
    }

    public Boolean getCrZwqd() {
        return isCrZwqd;
    }

    public void setCrZwqd(Boolean crZwqd) {
        isCrZwqd = crZwqd;
    }

    public String getSbsj() {
        return sbsj;
    }

    public void setSbsj(String sbsj) {
        this.sbsj = sbsj;
    }

    public String getXbsj() {
        return xbsj;
    }

    public void setXbsj(String xbsj) {
        this.xbsj = xbsj;
    }

    public String getZzqd() {
        return zzqd;
    }

    public void setZzqd(String zzqd) {
        this.zzqd = zzqd;
    }

    public String getZwqd() {
        return zwqd;
    }

    public void setZwqd(String zwqd) {
        this.zwqd = zwqd;
    }

    public String getBdsw() {
        return bdsw;
    }

    public void setBdsw(String bdsw) {
        this.bdsw = bdsw;
    }


}
