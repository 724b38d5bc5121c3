/*
 * Callback delivering a list of ProjectMemberInfo entries through getAddContacts to its
 * implementer.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.ProjectMemberInfo;

import java.util.List;

public interface AddContactsCallBack {
    void getAddContacts(List<ProjectMemberInfo> list);
}
