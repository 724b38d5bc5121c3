package com.ralmetro.atg.interfaces;

public interface AddressCallBack {
    /**
     * Six String parameters in a fixed order; the compiler cannot catch a swapped pair.
     */
    void address(String removedCode, String code, String teamCode, String position, String personCode, String securityCode);
}
