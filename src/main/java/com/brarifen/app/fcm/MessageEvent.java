package com.brarifen.app.fcm;

/**
 * Push message data posted on EventBus; orderId names the order a QR payment was made for.
 */
public class MessageEvent {

    private String title;
    private String body;
    private String type;
    private String orderId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
