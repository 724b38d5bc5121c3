package com.ralmetro.atg.interfaces;

public interface ChooseUnitCallback {
    void adClick(String content);
}
