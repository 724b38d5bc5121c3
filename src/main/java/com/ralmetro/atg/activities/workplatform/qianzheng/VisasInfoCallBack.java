/*
 * Single-method interface; an implementer receives the two entered strings together.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

/**
 * Callback receiving the name and number entered in the visa info popup.
 */
public interface VisasInfoCallBack {
    void getnameandnum(String name, String num);
}
