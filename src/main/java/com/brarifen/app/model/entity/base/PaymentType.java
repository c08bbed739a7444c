/*
 * Pairs a payment amount with a free-form string of additional data; the class has no field of its
 * own naming the payment kind.
 */
package com.brarifen.app.model.entity.base;

import com.brarifen.app.model.entity.Entity;

public class PaymentType extends Entity {
    private Double Amount;
    private String AdditionalData;

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public String getAdditionalData() {
        return AdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        AdditionalData = additionalData;
    }
}
