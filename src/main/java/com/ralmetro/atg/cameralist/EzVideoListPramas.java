/*
 * Holds the device-list request body; Gson writes its fields pageSize, pageStart and accessToken,
 * and the currentpage accessors read and write pageStart.
 */
package com.ralmetro.atg.cameralist;

public class EzVideoListPramas {
   int pageSize;
   int pageStart;
   String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getCurrentpage() {
        return pageStart;
    }

    public void setCurrentpage(int currentpage) {
        this.pageStart = currentpage;
    }

    public int getPagesize() {
        return pageSize;
    }

    public void setPagesize(int pagesize) {
        this.pageSize = pagesize;
    }
}
