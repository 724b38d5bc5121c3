/*
 * Wraps a GetCompanyListInfo payload in the shared reply header. The class never assigns it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the participating company list request.
 */
public class GetCompanyListBean extends CommonResultBean {

    private GetCompanyListInfo result;

    public GetCompanyListInfo getResult() {
        return result;
    }
}
