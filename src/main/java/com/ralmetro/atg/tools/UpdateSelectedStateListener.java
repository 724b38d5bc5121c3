/*
 * Callbacks fired when a file, with its path, date and type, is selected or unselected.
 */
package com.ralmetro.atg.tools;

import com.ralmetro.atg.bean.FileType;

public interface UpdateSelectedStateListener {
   void onSelected(String path, long date,FileType type);
   void onUnselected(String path, long date,FileType type);
}
