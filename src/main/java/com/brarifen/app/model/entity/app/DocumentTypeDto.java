package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;

/**
 * Identity document type offered to clients, for example CI or NIT.
 */
public class DocumentTypeDto extends Entity {

    private Long Code;
    private String Description;

    public Long getCode() {
        return Code;
    }

    public String getDescription() {
        return Description;
    }
}
