/*
 * Holds a name, head image and sex as strings; each is null until its setter is called, so any of
 * the three may be left null.
 */
package com.ralmetro.atg.params;

/**
 * Request body for updating the user's name, head image or sex.
 */
public class UpdateUserInfoParams {

    private String name;
    private String headImg;
    private String sex;

    public void setName(String name) {
        this.name = name;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
