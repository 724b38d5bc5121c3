/*
 * Callback receiving an amount with its file name, path and size.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

public interface BanjieCallBack{
	void getnameandnum(String money,String fileName,String filePath,String fileSize);
}
