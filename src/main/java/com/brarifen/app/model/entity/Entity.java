/*
 * Base for the model classes: holds the @Key Id and offers serialization, shallow cloning and
 * typed self-casts.
 */
package com.brarifen.app.model.entity;

import android.util.Log;

import com.brarifen.app.model.entity.annotation.Key;

import java.io.Serializable;

public class Entity implements Serializable, Cloneable {

    @Key
    protected Long Id;

    public Long getId() {
        return Id;
    }
    public void setId(Long id) {
        this.Id = id;
    }

    /**
     * Copies fields shallowly through Object.clone, so referenced objects are shared with the
     * original; on failure it logs and returns null. The cast to T is unchecked.
     */
    public <T extends Entity> T getClone( ) {
        Entity clonedObj = null;
        try {
            clonedObj = (Entity)super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("aidisaApp", e.getMessage() );
        }
        return (T) clonedObj;
    }

    /**
     * Returns this as the caller's T; a wrong T fails with a cast error at the caller.
     */
    public <T extends Entity> T getMe() {
        return (T)this;
    }
}
