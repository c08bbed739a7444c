package com.brarifen.app.model.entity.sale;

import com.brarifen.app.model.entity.Entity;

/**
 * Query for the payment status of a QR order.
 */
public class QRStatus extends Entity {

    private Long IdOrder;
    private String IdTransaction;
    private String UserApp;
    private String Token;

    public void setIdOrder(Long idOrder) {
        IdOrder = idOrder;
    }

    public void setIdTransaction(String idTransaction) {
        IdTransaction = idTransaction;
    }

    public void setUserApp(String userApp) {
        UserApp = userApp;
    }

    public void setToken(String token) {
        Token = token;
    }

    /**
     * The token is left out of the text, which goes to logs and analytics.
     */
    @Override
    public String toString() {
        return "QRStatus{" +
                "IdOrder=" + IdOrder +
                ", IdTransaction='" + IdTransaction + '\'' +
                ", UserApp='" + UserApp + '\'' +
                '}';
    }
}
