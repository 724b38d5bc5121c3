package com.ralmetro.atg.bean;

/**
 * Reply to saving a participating construction unit; only retCode and message are read.
 */
public class UnitConstructionBean extends CommonResultBean {
}
