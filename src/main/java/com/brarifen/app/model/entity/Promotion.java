/*
 * Links a named promotion to one product and one company by their ids, on top of the inherited Id;
 * it is a plain holder with no logic.
 */
package com.brarifen.app.model.entity;

public class Promotion extends Entity {
    private Long ProductId;
    private String Name;
    private Long CompanyId;

    public Long getProductId() {
        return ProductId;
    }

    public void setProductId(Long productId) {
        ProductId = productId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Long getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

}
