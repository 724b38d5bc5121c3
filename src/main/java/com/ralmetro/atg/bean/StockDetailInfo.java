package com.ralmetro.atg.bean;

/**
 * One in or out record of a stock item; callers read no member of it.
 */
public class StockDetailInfo {
}
