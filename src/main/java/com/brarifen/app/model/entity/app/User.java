/*
 * Holds a username and password pair mapped to the JSON keys Usuario and Password.
 */
package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;
import com.google.gson.annotations.SerializedName;

public class User extends Entity {

    /**
     * Fixes the JSON key, so renaming the Java field keeps the wire name; Password is fixed the
     * same way.
     */
    @SerializedName("Usuario")
    private String Usuario;

    @SerializedName("Password")
    private String Password;

    public String getUsuario() {
        return Usuario;
    }

    public void setUsuario(String usuario) {
        Usuario = usuario;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }


}
