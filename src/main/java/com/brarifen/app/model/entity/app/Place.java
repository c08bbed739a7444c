package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;

/**
 * City together with the department it belongs to.
 */
public class Place extends Entity {

    private Long IdDepartment;
    private String Department;
    private Long IdCity;
    private String City;

    public Long getIdDepartment() {
        return IdDepartment;
    }

    public String getDepartment() {
        return Department;
    }

    public Long getIdCity() {
        return IdCity;
    }

    public String getCity() {
        return City;
    }
}
