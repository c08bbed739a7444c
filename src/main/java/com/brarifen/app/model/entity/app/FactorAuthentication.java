package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;

/**
 * Verification code sent to the client's email before an account change.
 */
public class FactorAuthentication extends Entity {

    private String Code;
    private String Email;
    private String Password;

    public void setCode(String code) {
        Code = code;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
