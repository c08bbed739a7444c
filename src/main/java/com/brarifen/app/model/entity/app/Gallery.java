package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;

/**
 * One product image, named by its file name.
 */
public class Gallery extends Entity {

    public String name;

    public Gallery(int id, String name) {
        Id = (long) id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
