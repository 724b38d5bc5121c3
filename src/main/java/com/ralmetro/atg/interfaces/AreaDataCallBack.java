/*
 * Callback with two ways to deliver area data. Each passes a province array plus city and country
 * maps keyed by string; one method takes them as HashMap and the other as any Map.
 */
package com.ralmetro.atg.interfaces;

import java.util.HashMap;
import java.util.Map;

public interface AreaDataCallBack {
    void getAreaData(String[] provinceList,HashMap<String, String[]> cityList,HashMap<String, String[]> countryList);
    void getArearDataWithoutId(String[] provinceList, Map<String, String[]> cityList, Map<String, String[]> countryList);
}
