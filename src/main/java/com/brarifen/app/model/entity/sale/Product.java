/*
 * Describes a catalog product: code, name, brand, price and tax amounts, price list, company,
 * division, family, measurement unit, and file extension and count, plus the fields for a
 * requested quantity, an in-cart flag and a total. Most members are plain accessors. Two of them
 * compute: one adds the unit price to two tax amounts, and one falls back to a default file
 * extension. It also overrides the inherited id accessors to read and write Id directly.
 */
package com.brarifen.app.model.entity.sale;

import com.brarifen.app.model.entity.Entity;
import com.brarifen.app.model.entity.annotation.Ignore;
import com.brarifen.app.model.entity.base.Classifier;

import java.io.Serializable;

public class Product extends Entity implements Serializable {
    private Long BrandId;
    private Long Code;
    private String Name;
    private String Description;
    private Double UnitPrice;
    @Ignore
    private Classifier MeasurementUnit;
    private Double ICEPrice;
    private Double ICE2Price;
    private Double IVAPrice;
    private Long PriceListId;
    private Integer QuantityRequested;
    /**
     * inCart starts as false rather than null, so getInCart on a new product can be unboxed
     * without a NullPointerException.
     */
    private Boolean inCart = false;
    private Double Total;
    private Long CompanyId;
    private String UnitMesurement;
    /**
     * Defaults to png; getFileExtension also returns png if the field is later set to null or
     * blank.
     */
    private String FileExtension = "png";
    private Integer FileCount;
    private String UnitDescription;
    private Long DivisionId;
    private Long FamilyId;
    private String BrandDescription;

    public Long getBrandId() {
        return BrandId;
    }

    public void setBrandId(Long brandId) {
        this.BrandId = brandId;
    }

    public Long getCode() {
        return Code;
    }

    public void setCode(Long code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    /**
     * Adds UnitPrice, ICEPrice and ICE2Price and leaves IVAPrice out, e.g. 10.0 + 1.5 + 0.5 gives
     * 12.0. All three must be set, since unboxing a null one throws NullPointerException, and sums
     * of binary Doubles can carry small rounding errors.
     */
    public Double getUnitPriceAndTaxes() {
        return UnitPrice + ICEPrice + ICE2Price;
    }

    public void setUnitPrice(Double unitPrice) {
        UnitPrice = unitPrice;
    }

    public Classifier getMeasurementUnit() {
        return MeasurementUnit;
    }

    public void setMeasurementUnit(Classifier measurementUnit) {
        MeasurementUnit = measurementUnit;
    }

    /**
     * Reads the Id field inherited from Entity directly; the override adds no behavior of its own.
     */
    @Override
    public Long getId() {
        return Id;
    }

    @Override
    public void setId(Long id) {
        Id = id;
    }

    public Long getDivisionId() {
        return DivisionId;
    }

    public void setDivisionId(Long divisionId) {
        DivisionId = divisionId;
    }

    public Long getFamilyId() {
        return FamilyId;
    }

    public void setFamilyId(Long familyId) {
        FamilyId = familyId;
    }

    public Double getICEPrice() {
        return ICEPrice;
    }

    public void setICEPrice(Double ICEPrice) {
        this.ICEPrice = ICEPrice;
    }

    public Double getICE2Price() {
        return ICE2Price;
    }

    public void setICE2Price(Double ICE2Price) {
        this.ICE2Price = ICE2Price;
    }

    public Double getIVAPrice() {
        return IVAPrice;
    }

    public void setIVAPrice(Double IVAPrice) {
        this.IVAPrice = IVAPrice;
    }

    public Long getPriceListId() {
        return PriceListId;
    }

    public void setPriceListId(Long priceListId) {
        PriceListId = priceListId;
    }

    public Long getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

    public String getUnitDescription() {
        return UnitDescription;
    }

    public void setUnitDescription(String unitDescription) {
        UnitDescription = unitDescription;
    }

    public String getUnitMesurement() {
        return UnitMesurement;
    }

    public void setUnitMesurement(String unitMesurement) {
        UnitMesurement = unitMesurement;
    }

    public Integer getQuantityRequested() {
        return QuantityRequested;
    }

    public void setQuantityRequested(Integer quantityRequested) {
        QuantityRequested = quantityRequested;
    }

    public Boolean getInCart() {
        return inCart;
    }

    public void setInCart(Boolean inCart) {
        this.inCart = inCart;
    }

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        Total = total;
    }

    public String getFileExtension() {
        // Blank here means empty after trim, so null, empty and all-space values all yield png; a
        // value such as " jpg " is returned as it is, spaces included.
        if (FileExtension == null || FileExtension.trim().isEmpty()) {
            return "png";
        }
        return FileExtension;
    }

    public void setFileExtension(String fileExtension) {
        FileExtension = fileExtension;
    }

    public Integer getFileCount() {
        return FileCount;
    }

    public void setFileCount(Integer fileCount) {
        FileCount = fileCount;
    }

    public String getBrandDescription() {
        return BrandDescription;
    }

    public void setBrandDescription(String brandDescription) {
        BrandDescription = brandDescription;
    }
}
