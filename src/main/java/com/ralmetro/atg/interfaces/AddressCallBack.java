/*
 * Callback returning province, city and district names along with their matching ids.
 */
package com.ralmetro.atg.interfaces;

public interface AddressCallBack {
    void address(String province, String city, String district, String provinceId, String cityId, String districtId);
}
