/*
 * Holds the server's success code string and the picture screens' request codes, which are all
 * distinct so each result can be told apart.
 */
package com.ralmetro.atg.constants;

/**
 * The server's success code and the request codes of the picture screens.
 */
public class ResultCode {

    public static final String retCode_ok = "000000";

    /** Not 1001: LabourIndexActivity asks for the signed letter with that request code. */
    public static final int TAKE_PHOTO = 1005;

    public static final int TAKE_LOCAL_PICTURE = 1002;

    public static final int CLIP_CODE = 1003;

    public static final int TAKE_FILE = 1004;
}
