/*
 * A Gson model for an upload reply: CommonResultBean's status plus a nested result whose fileUrls
 * holds the returned addresses. Either level is null when the reply omits it.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import com.ralmetro.atg.bean.CommonResultBean;

import java.util.ArrayList;

/**
 * Reply to uploading a worker's head photo (or an attachment): the server URLs of the uploaded files.
 */
public class TouXiangResult extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * URLs of the uploaded files, in upload order.
     */
    public static class Result {

        private ArrayList<String> fileUrls;

        public ArrayList<String> getFileUrls() {
            return fileUrls;
        }
    }
}
