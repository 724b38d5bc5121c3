// Stand-in for the EZVIZ open SDK's error report (not served by any registry): the code and text a failed player call sends in msg.obj.
package com.videogo.errorlayer;

public class ErrorInfo {
    public final int errorCode;
    public final String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
