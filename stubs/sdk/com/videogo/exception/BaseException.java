// Stand-in for the EZVIZ open SDK's checked exception (not served by any registry): thrown by SDK calls that cannot be carried out.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
