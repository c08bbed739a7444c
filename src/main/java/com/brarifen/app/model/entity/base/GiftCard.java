/*
 * Records a gift card's type id, amount and company id, and renders those three fields as text.
 */
package com.brarifen.app.model.entity.base;

import com.brarifen.app.model.entity.Entity;

public class GiftCard extends Entity {
    private Long Type;
    private Double Amount;
    private Long IdCompany;

    public Long getType() {
        return Type;
    }

    public void setType(Long type) {
        Type = type;
    }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public Long getIdCompany() {
        return IdCompany;
    }

    public void setIdCompany(Long idCompany) {
        IdCompany = idCompany;
    }

    @Override
    public String toString() {
        // Prints the three fields in declaration order, and a null field shows as null, e.g.
        // GiftCard{Type=1, Amount=50.0, IdCompany=null}; inherited Entity fields are not included.
        return "GiftCard{" +
                "Type=" + Type +
                ", Amount=" + Amount +
                ", IdCompany=" + IdCompany +
                '}';
    }
}
