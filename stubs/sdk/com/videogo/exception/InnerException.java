// Stand-in for the EZVIZ open SDK's local-failure exception (not served by any registry): a BaseException for errors inside the device.
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(String message) {
        super(message);
    }
}
