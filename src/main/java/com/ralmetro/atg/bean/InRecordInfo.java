/*
 * Mutable, Serializable material line, used both by the stock record list and by the stock
 * movement detail. Every field can be set, so a screen can edit names, prices and quantities in
 * place on the same object it displays.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * One material of a stock record: name, brand, spec, unit, price, quantity and quantity added.
 */
public class InRecordInfo implements Serializable {

    /**
     * The id is text while classifyId is a long, so the two ids cannot be compared directly.
     */
    private String id;
    private long classifyId;
    private String name;
    private String brand;
    private String spec;
    private String unit;
    /**
     * Price is text while the quantities are longs, so any line total needs the price parsed
     * first.
     */
    private String price;
    private long num;
    /**
     * addNum is held apart from num, so an added quantity can be entered without changing the
     * stored quantity. For example, num 10 with addNum 5 still reads 10 from getNum.
     */
    private long addNum;
    private boolean add;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(long classifyId) {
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getAddNum() {
        return addNum;
    }

    public void setAddNum(long addNum) {
        this.addNum = addNum;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
