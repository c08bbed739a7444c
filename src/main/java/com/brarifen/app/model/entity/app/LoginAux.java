package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;

/**
 * Sign-in request: user name, password and the provider type from Enumerators.ProviderType.
 */
public class LoginAux extends Entity {

    private String Username;
    private String Password;
    private Long ProviderType;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public Long getProviderType() {
        return ProviderType;
    }

    public void setProviderType(Long providerType) {
        ProviderType = providerType;
    }
}
