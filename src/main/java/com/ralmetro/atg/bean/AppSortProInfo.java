package com.ralmetro.atg.bean;

/**
 * One entry of the app sort order held by AppSortBean.
 */
public class AppSortProInfo {
}
