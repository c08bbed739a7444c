/*
 * Holds one classification value: its name, the id of the classifier type it belongs to and a base
 * flag, each read and written through plain accessors on top of Entity.
 */
package com.brarifen.app.model.entity.base;

import com.brarifen.app.model.entity.Entity;

public class Classifier extends Entity {
    private Long ClassifierTypeId;
    private String Name;
    private Boolean isBase;

    public Long getClassifierTypeId() {
        return ClassifierTypeId;
    }

    public void setClassifierTypeId(Long classifierTypeId) {
        ClassifierTypeId = classifierTypeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Boolean getIsBase() {
        return isBase;
    }

    public void setIsBase(Boolean base) {
        isBase = base;
    }
}
