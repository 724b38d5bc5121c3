/*
 * Callback passing a group name and a note string back together.
 */
package com.ralmetro.atg.interfaces;

public interface GroupEditCallBack {
    void groupEditCallBack(String name,String note);
}
