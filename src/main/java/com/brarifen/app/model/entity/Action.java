/*
 * Lists a record change kind: none, insert, update or delete.
 */
package com.brarifen.app.model.entity;

public enum  Action {
    None,
    Insert,
    Update,
    Delete
}
