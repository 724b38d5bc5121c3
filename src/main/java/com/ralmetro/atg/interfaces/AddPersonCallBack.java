/*
 * Callback delivering a list of PersionInfo entries through getAddContacts to its implementer.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.PersionInfo;

import java.util.List;

public interface AddPersonCallBack {
    void getAddContacts(List<PersionInfo> list);
}
