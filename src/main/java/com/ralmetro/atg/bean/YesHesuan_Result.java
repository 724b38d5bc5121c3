/*
 * Wraps a response with a return code, a message and a YesHesuanlistinfo result. The fields are
 * only stored and returned, with no check on the code or the message.
 */
package com.ralmetro.atg.bean;

public class YesHesuan_Result {


    private String retCode;
    private String message;
    private YesHesuanlistinfo result;


    /**
     * The accessors are named getReCode and setReCode while the field is retCode, so mapping by
     * accessor name sees reCode and field-based mapping sees retCode.
     */
    public String getReCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }

    public YesHesuanlistinfo getResult() {
        return result;
    }

    public void setReCode(String retCode) {
        this.retCode = retCode;
    }



    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(YesHesuanlistinfo result) {
        this.result = result;
    }




}
