/*
 * Stores a named parameter whose value is kept as a String with a type id alongside; nothing here
 * converts the value to that type.
 */
package com.brarifen.app.model.entity.base;

import com.brarifen.app.model.entity.Entity;

public class Parameter extends Entity {
    private String Name;
    private String Value;
    private Long TypeId;


    public Long getTypeId() {
        return TypeId;
    }

    public void setTypeId(Long typeId) {
        TypeId = typeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
