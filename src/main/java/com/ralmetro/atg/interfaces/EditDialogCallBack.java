/*
 * Callback passing an integer operation code along with a ProjectMemberInfo instance.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.ProjectMemberInfo;

public interface EditDialogCallBack {
    void opBack(int i, ProjectMemberInfo temp);
}
