/*
 * Nests the URLs inside a shared reply: getResult gives a Result whose getFileUrls returns the
 * ArrayList of URL strings.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to an image upload: the server URLs of the uploaded files.
 */
public class UpLoadImgsResult extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * URLs of the uploaded files, in upload order.
     */
    public static class Result {

        /**
         * Returned as the list itself and null until set, so check it before indexing.
         */
        private ArrayList<String> fileUrls;

        public ArrayList<String> getFileUrls() {
            return fileUrls;
        }
    }
}
