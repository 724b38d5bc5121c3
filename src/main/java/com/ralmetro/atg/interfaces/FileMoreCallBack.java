/*
 * Callback passing a file id, a type code and the FileListResultInfo entry.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.FileListResultInfo;

public interface FileMoreCallBack {
    void more(int fileid, int type, FileListResultInfo temp);
}
