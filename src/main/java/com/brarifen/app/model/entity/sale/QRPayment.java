package com.brarifen.app.model.entity.sale;

import com.brarifen.app.model.entity.Entity;

/**
 * Payment status of a QR order; StatusIdc 2 means paid.
 */
public class QRPayment extends Entity {

    private Long StatusIdc;

    public Long getStatusIdc() {
        return StatusIdc;
    }

    @Override
    public String toString() {
        return "QRPayment{" +
                "StatusIdc=" + StatusIdc +
                '}';
    }
}
