/*
 * Read-only reply holder: both fields are set from outside and exposed only through getters, with
 * the file data typed as UploadImgInfoBean.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import com.ralmetro.atg.bean.UploadImgInfoBean;

/**
 * Server reply to a visa attachment upload: result code and the stored file URL.
 */
public class UpdloadResult {

    private String retCode;
    private UploadImgInfoBean result;

    public String getRetCode() {
        return retCode;
    }

    public UploadImgInfoBean getResult() {
        return result;
    }
}
