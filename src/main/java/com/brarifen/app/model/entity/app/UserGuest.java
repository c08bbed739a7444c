package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;

/**
 * Guest account for one city; the id is the city's department.
 */
public class UserGuest extends Entity {

    private String UserId;
    private String CityName;

    public String getUserId() {
        return UserId;
    }

    public String getCityName() {
        return CityName;
    }
}
