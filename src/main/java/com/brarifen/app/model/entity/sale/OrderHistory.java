/*
 * Carries the summary of a past order as read from JSON: number, state, order and delivery dates,
 * total, credit flag, type and payments. Gson's @SerializedName lets three fields use names that
 * differ from their JSON keys.
 */
package com.brarifen.app.model.entity.sale;

import com.brarifen.app.model.entity.Entity;
import com.brarifen.app.model.entity.base.PaymentType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistory extends Entity {
    /**
     * Gson fills OrderNumber from the JSON key Code, Status from StateIdc and OrderDate from
     * CreateDate; the remaining fields match keys of their own names, e.g. DeliveryDate.
     */
    @SerializedName("Code")
    private Long OrderNumber;
    @SerializedName("StateIdc")
    private Long Status;
    @SerializedName("CreateDate")
    private Date OrderDate;
    private Date DeliveryDate;
    private Double Total;
    private Boolean Credit;
    /**
     * TypeIdc is an Integer here while Order uses a Long for the same name, so values pass between
     * them only through a conversion.
     */
    private Integer TypeIdc;


    public Long getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(Long orderNumber) {
        OrderNumber = orderNumber;
    }

    public Long getStatus() {
        return Status;
    }

    public void setStatus(Long status) {
        Status = status;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public Date getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        Total = total;
    }

    public Boolean getCredit() {
        return Credit;
    }

    public void setCredit(Boolean credit) {
        Credit = credit;
    }

    public Integer getTypeIdc() {
        return TypeIdc;
    }

    public void setTypeIdc(Integer typeIdc) {
        TypeIdc = typeIdc;
    }

    /**
     * Starts as an empty list, so it is not null for a newly built object; the getter returns that
     * live list.
     */
    private List<PaymentType> CollectionPaymentTypes = new ArrayList<>();

    public List<PaymentType> getCollectionPaymentTypes() {
        return CollectionPaymentTypes;
    }

    public void setCollectionPaymentTypes(List<PaymentType> collectionPaymentTypes) {
        CollectionPaymentTypes = collectionPaymentTypes;
    }
}
