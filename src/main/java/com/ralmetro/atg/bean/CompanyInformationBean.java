/*
 * Adds a company detail payload to the shared reply header. No method of the class assigns it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the company detail request; the result holds the company information.
 */
public class CompanyInformationBean extends CommonResultBean {

    private CompanyInformationInfo result;

    public CompanyInformationInfo getResult() {
        return result;
    }
}
