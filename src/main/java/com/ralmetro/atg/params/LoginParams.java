/*
 * Holds the mobile number, code, password and user type for either login style, plus a PushDevice
 * object; fields left unset stay null.
 */
package com.ralmetro.atg.params;

import com.ralmetro.atg.bean.PushDevice;

/**
 * Request body for login by password or validate code.
 */
public class LoginParams {

    private String mobile;
    private String code;
    private String password;
    private String userType;
    /**
     * setPushDevice keeps the same PushDevice object the caller passes, not a copy.
     */
    private PushDevice pushDevice;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setPushDevice(PushDevice pushDevice) {
        this.pushDevice = pushDevice;
    }
}
