package com.ralmetro.atg.activities.workplatform.qianzheng;

/**
 * Callback receiving the values entered in a completion popup.
 */
public interface BanjieCallBack{
	void getnameandnum(String name,String num,String id,String remark);
}
