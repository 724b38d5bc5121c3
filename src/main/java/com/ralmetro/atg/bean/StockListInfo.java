/*
 * Holds a stock item both as loaded and as edited by the caller. Most fields have setters, and add
 * with addNum records whether the item was chosen and in what amount. It is Serializable, so an
 * edited instance can be written out whole and read back with its choices kept.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * A stock item, with the amount chosen for it.
 */
public class StockListInfo implements Serializable {

    private int id;
    /**
     * Has a getter but no setter, unlike id, so callers can read stockId but not change it.
     */
    private int stockId;
    private String classifyId;
    private String name;
    private String brand;
    private String spec;
    /**
     * Price and balance are strings, so any arithmetic that combines them with addNum needs
     * parsing first.
     */
    private String price;
    private String unit;
    private String balance;
    /**
     * Defaults to false, and addNum defaults to 0, so a new item counts as not chosen with no
     * amount.
     */
    private boolean add;
    /**
     * A long, so large amounts fit; setAddNum stores any long without checks.
     */
    private long addNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStockId() {
        return stockId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public long getAddNum() {
        return addNum;
    }

    public void setAddNum(long addNum) {
        this.addNum = addNum;
    }
}
