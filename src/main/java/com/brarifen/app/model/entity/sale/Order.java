/*
 * Collects the data of one sales order: ids for type, creation type and state, the creating user,
 * dates for creation, delivery, processing and hand-over, customer and billing details, a total,
 * and two child lists for detail lines and payments. Every member is a plain field with a getter
 * and setter, and none computes or checks anything, so values such as Total stay consistent only
 * as far as callers keep them so. A group of fields carries the @Ignore and @Nullable markers: the
 * server order id, the server transaction id, a delivered-date string and the email.
 */
package com.brarifen.app.model.entity.sale;

import com.brarifen.app.model.entity.Entity;
import com.brarifen.app.model.entity.annotation.Ignore;
import com.brarifen.app.model.entity.annotation.Nullable;
import com.brarifen.app.model.entity.base.PaymentType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order extends Entity {
    private Long TypeIdc;

    public Long getTypeIdc() {
        return TypeIdc;
    }

    public void setTypeIdc(Long typeIdc) {
        TypeIdc = typeIdc;
    }

    private Long CreateTypeIdc;

    public Long getCreateTypeIdc() {
        return CreateTypeIdc;
    }

    public void setCreateTypeIdc(Long createTypeIdc) {
        CreateTypeIdc = createTypeIdc;
    }

    private Long CreateUserId;

    public Long getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(Long createUserId) {
        CreateUserId = createUserId;
    }

    private Long StateIdc;

    public Long getStateIdc() {
        return StateIdc;
    }

    public void setStateIdc(Long stateIdc) {
        StateIdc = stateIdc;
    }

    /**
     * UserId is a String here while CreateUserId is a Long, so the two cannot be compared without
     * a conversion.
     */
    private String UserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    private Long Code;

    public Long getCode() {
        return Code;
    }

    public void setCode(Long code) {
        Code = code;
    }

    /**
     * The Date fields are mutable java.util.Date objects stored and returned by reference, so
     * changing a returned date also changes the order.
     */
    private Date CreateDate;

    public Date getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(Date createDate) {
        CreateDate = createDate;
    }

    private Date DeliveryDate;

    public Date getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    private String Observation;

    public String getObservation() {
        return Observation;
    }

    public void setObservation(String observation) {
        Observation = observation;
    }

    private Date ProcessedDate;

    public Date getProcessedDate() {
        return ProcessedDate;
    }

    public void setProcessedDate(Date processedDate) {
        ProcessedDate = processedDate;
    }

    private Date DateDelivered;

    public Date getDateDelivered() {
        return DateDelivered;
    }

    public void setDateDelivered(Date dateDelivered) {
        DateDelivered = dateDelivered;
    }

    /**
     * Nothing here derives Total from the detail lines; it holds whatever value was last set and
     * stays null until then.
     */
    private Double Total;

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        Total = total;
    }

    private String DeliveryAddress;

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    /**
     * Boxed Boolean with three states: true, false and null when never set; unboxing a null in an
     * if test throws NullPointerException.
     */
    private Boolean Credit;

    public Boolean getCredit() {
        return Credit;
    }

    public void setCredit(Boolean credit) {
        Credit = credit;
    }

    private String DeliveryType;

    public String getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
    }

    private String Office;

    public String getOffice() {
        return Office;
    }

    public void setOffice(String office) {
        Office = office;
    }

    private String Telephone;

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    private String NIT;

    public String getNIT() {
        return NIT;
    }

    public void setNIT(String NIT) {
        this.NIT = NIT;
    }

    private String NITName;

    public String getNITName() {
        return NITName;
    }

    public void setNITName(String NITName) {
        this.NITName = NITName;
    }

    /**
     * Starts as an empty ArrayList, so a new order returns an empty list rather than null; the
     * getter hands out the live list, so adding to it adds detail lines to this order.
     */
    private List<OrderDetail> CollectionDetailOrder = new ArrayList<>();

    public List<OrderDetail> getCollectionDetailOrder() {
        return CollectionDetailOrder;
    }

    /**
     * Stores the given list itself, not a copy; passing null makes later getCollectionDetailOrder
     * calls return null.
     */
    public void setCollectionDetailOrder(List<OrderDetail> collectionDetailOrder) {
        CollectionDetailOrder = collectionDetailOrder;
    }

    /**
     * Same rules as the detail list: empty at construction, the live list from the getter, and the
     * setter keeps the caller's reference.
     */
    private List<PaymentType> CollectionPaymentTypes = new ArrayList<>();

    public List<PaymentType> getCollectionPaymentTypes() {
        return CollectionPaymentTypes;
    }

    public void setCollectionPaymentTypes(List<PaymentType> collectionPaymentTypes) {
        CollectionPaymentTypes = collectionPaymentTypes;
    }

    private String KiphuIdTransaction;

    public String getKiphuIdTransaction() {
        return KiphuIdTransaction;
    }

    public void setKiphuIdTransaction(String kiphuIdTransaction) {
        KiphuIdTransaction = kiphuIdTransaction;
    }


    private Long UserType;

    public Long getUserType() {
        return UserType;
    }

    public void setUserType(Long userType) {
        UserType = userType;
    }

    private String Complement;

    public String getComplement() {
        return Complement;
    }

    public void setComplement(String complement) {
        Complement = complement;
    }

    @Ignore
    @Nullable
    private String deliveredDateFromServer;
    private Long DocumentTypeId;

    public Long getDocumentTypeId() {
        return DocumentTypeId;
    }

    public void setDocumentTypeId(Long documentTypeId) {
        DocumentTypeId = documentTypeId;
    }
    /**
     * A Long with no default, so it stays null until set, which tells an order without this id
     * apart from one whose id is 0.
     */
    @Ignore
    @Nullable
    private Long IdOrderServer;

    private String DocumentTypeName;

    public String getDocumentTypeName() {
        return DocumentTypeName;
    }

    public void setDocumentTypeName(String documentTypeName) {
        DocumentTypeName = documentTypeName;
    }

    public Long getIdOrderServer() {
        return IdOrderServer;
    }

    public void setIdOrderServer(Long idOrderServer) {
        IdOrderServer = idOrderServer;
    }

    @Ignore
    @Nullable
    private String IdTransactionServer;

    public String getIdTransactionServer() {
        return IdTransactionServer;
    }

    public void setIdTransactionServer(String idTransactionServer) {
        IdTransactionServer = idTransactionServer;
    }

    /**
     * These accessors come before the Email field they use; Java allows a method to use a field
     * declared below it.
     */
    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    @Ignore
    @Nullable
    private String Email;

    public String getDeliveredDateFromServer() {
        return deliveredDateFromServer;
    }

    public void setDeliveredDateFromServer(String deliveredDateFromServer) {
        this.deliveredDateFromServer = deliveredDateFromServer;
    }
}
