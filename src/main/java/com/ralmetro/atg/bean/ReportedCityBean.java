package com.ralmetro.atg.bean;

/**
 * Reply to the reported-city request; callers read no member of it.
 */
public class ReportedCityBean {
}
