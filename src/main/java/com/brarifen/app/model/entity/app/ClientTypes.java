/*
 * Describes one type assignment for a user: user id, type id, description and a credit flag. It
 * does not extend Entity, so it has no Id.
 */
package com.brarifen.app.model.entity.app;

public class ClientTypes {

    /**
     * UserId is a String here, while the ids of Entity classes are Long.
     */
    private String UserId;
    private Long TypeId;
    private String Description;
    private Boolean HasCredit;

    /**
     * Sets three fields; HasCredit stays null until setHasCredit is called.
     */
    public ClientTypes(String userId, Long typeId, String description) {
        UserId = userId;
        TypeId = typeId;
        Description = description;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public Long getTypeId() {
        return TypeId;
    }

    public void setTypeId(Long typeId) {
        TypeId = typeId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Boolean getHasCredit() {
        return HasCredit;
    }

    public void setHasCredit(Boolean hasCredit) {
        HasCredit = hasCredit;
    }
}
