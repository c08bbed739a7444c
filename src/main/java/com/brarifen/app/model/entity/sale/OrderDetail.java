/*
 * Describes one line of an order: the product and its company, unit price, discount as an amount
 * and a percentage, tax values, subtotal and total, quantity, equivalence, price list and the
 * owning order id, plus an optional full Product object. Every value is set from outside, and no
 * method computes one value from another.
 */
package com.brarifen.app.model.entity.sale;

import com.brarifen.app.model.entity.Entity;

public class OrderDetail extends Entity {
    private Long ProductId;

    public Long getProductId() {
        return ProductId;
    }

    public void setProductId(Long productId) {
        ProductId = productId;
    }

    private Long CompanyId;

    public Long getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

    private Double UnitPrice;
    private Double Discount;
    /**
     * PercentageDiscount is a Long, so it holds only whole numbers; a fractional value such as
     * 12.5 must be rounded before it is set, while Discount is a Double.
     */
    private Long PercentageDiscount;
    private Double Total;
    private Double ICE;
    /**
     * OrderId links the line to its order by id, apart from the Order object's
     * CollectionDetailOrder list, and nothing checks the two against each other.
     */
    private Long OrderId;
    private Long CustomerPriceListId;
    private Double equivalence;
    private Double SubTotal;
    private Double ICEProduct;

    /**
     * Quantity is the only field with a default, so a new detail reports 0 rather than null, and
     * arithmetic on getQuantity() does not fail on unboxing unless a null is set later.
     */
    private Integer Quantity = 0;

    public Long getPercentageDiscount() {
        return PercentageDiscount;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        UnitPrice = unitPrice;
    }

    public Double getDiscount() {
        return Discount;
    }

    public void setDiscount(Double discount) {
        Discount = discount;
    }

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        Total = total;
    }

    public Double getICE() {
        return ICE;
    }

    public void setICE(Double ICE) {
        this.ICE = ICE;
    }

    public void setPercentageDiscount(Long percentageDiscount) {
        PercentageDiscount = percentageDiscount;
    }

    public Double getICEProduct() {
        return ICEProduct;
    }

    public void setICEProduct(Double ICEProduct) {
        this.ICEProduct = ICEProduct;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public Long getOrderId() {
        return OrderId;
    }

    public void setOrderId(Long orderId) {
        OrderId = orderId;
    }

    public Long getCustomerPriceListId() {
        return CustomerPriceListId;
    }

    public void setCustomerPriceListId(Long customerPriceListId) {
        CustomerPriceListId = customerPriceListId;
    }

    public Double getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(Double subTotal) {
        SubTotal = subTotal;
    }

    /**
     * Holds a whole Product next to the separate ProductId, CompanyId and UnitPrice fields;
     * nothing keeps the two in step.
     */
    private Product Product;

    public Product getProduct() {
        return Product;
    }

    public void setProduct(Product product) {
        Product = product;
    }

    public Double getEquivalence() {
        return equivalence;
    }

    public void setEquivalence(Double equivalence) {
        this.equivalence = equivalence;
    }
}
