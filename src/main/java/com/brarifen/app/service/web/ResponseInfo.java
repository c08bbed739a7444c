/*
 * Plain holder pairing a numeric code with a message, both public, mutable and set by the
 * constructor.
 */
package com.brarifen.app.service.web;

import com.brarifen.app.model.entity.Entity;

public class ResponseInfo extends Entity {

    public int code;
    public String message;

    // Constructor para inicializar los campos
    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
