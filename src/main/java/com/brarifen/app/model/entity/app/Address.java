/*
 * Holds one delivery address tied to a login: text, reference, phone numbers, coordinates, and a
 * cost, delivery date and note marked @Nullable. Fields pass straight through the accessors. Only
 * the main-address flag gets a default value and accessors that take and return a primitive.
 */
package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;
import com.brarifen.app.model.entity.annotation.Nullable;

import java.util.Date;

public class Address extends Entity {

    private String Login;
    private String Description;
    private String Reference;
    /**
     * Phone numbers are stored as Long, so leading zeros and symbols such as + cannot be kept.
     */
    private Long Telephone;
    private Long Cellphone;
    private Double Latitude;
    private Double Longitude;
    @Nullable
    private Double Cost;
    @Nullable
    private Date DeliveryDate;
    @Nullable
    private String Note;
    /**
     * Defaults to false, so a new Address reads as not the main one.
     */
    private Boolean IsMainAddress = false;

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public Long getTelephone() {
        return Telephone;
    }

    public void setTelephone(Long telephone) {
        Telephone = telephone;
    }

    public Long getCellphone() {
        return Cellphone;
    }

    public void setCellphone(Long cellphone) {
        Cellphone = cellphone;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public Double getCost() {
        return Cost;
    }

    public void setCost(Double cost) {
        Cost = cost;
    }

    public Date getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    /**
     * Unboxes the field, which the default value and the primitive setter keep non-null.
     */
    public boolean isMainAddress() {
        return IsMainAddress;
    }

    public void setMainAddress(boolean mainAddress) {
        IsMainAddress = mainAddress;
    }
}
