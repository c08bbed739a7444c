/*
 * Describes a group of classifiers by name and base flag, and can carry the Classifier objects of
 * that group in a list.
 */
package com.brarifen.app.model.entity.base;

import com.brarifen.app.model.entity.Entity;
import com.brarifen.app.model.entity.annotation.Ignore;

import java.util.ArrayList;
import java.util.List;

public class ClassifierType extends Entity {
    private String Name;
    private Boolean isBase;

    @Ignore
    private List<Classifier> CollectionClassifier = new ArrayList<>();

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

    public List<Classifier> getCollectionClassifier() {
        return CollectionClassifier;
    }

    public void setCollectionClassifier(List<Classifier> collectionClassifier) {
        CollectionClassifier = collectionClassifier;
    }


}
