/*
 * Callback that hands the implementer a File object through fileCallBack.
 */
package com.ralmetro.atg.interfaces;

import java.io.File;

public interface DownloadFileCallBack {
    void fileCallBack(File file);
}
