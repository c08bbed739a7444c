/*
 * Holds one catalog row that joins a division, a family and a brand, with a product count and an
 * image file extension, on top of the Id inherited from Entity. Values only pass through the
 * getters and setters, except the extension, which the getter always resolves to a non-blank
 * value.
 */
package com.brarifen.app.model.entity;

public class Catalog extends Entity {

    private Long DivisionId;
    private String DivisionDescripcion;
    private Long FamilyId;
    private String FamilyDescription;
    private Long ProductCount;
    private Long BrandId;
    private String BrandDescription;
    private Integer BrandOrder;
    /**
     * Starts as png, but the setter can still replace it with null or blanks.
     */
    private String FileExtension = "png";

    public Long getDivisionId() {
        return DivisionId;
    }

    public void setDivisionId(Long divisionId) {
        DivisionId = divisionId;
    }

    public String getDivisionDescripcion() {
        return DivisionDescripcion;
    }

    public void setDivisionDescripcion(String divisionDescripcion) {
        DivisionDescripcion = divisionDescripcion;
    }

    public Long getFamilyId() {
        return FamilyId;
    }

    public void setFamilyId(Long familyId) {
        FamilyId = familyId;
    }

    public String getFamilyDescription() {
        return FamilyDescription;
    }

    public void setFamilyDescription(String familyDescription) {
        FamilyDescription = familyDescription;
    }

    public Long getProductCount() {
        return ProductCount;
    }

    public void setProductCount(Long productCount) {
        ProductCount = productCount;
    }

    public Long getBrandId() {
        return BrandId;
    }

    public void setBrandId(Long brandId) {
        BrandId = brandId;
    }

    public String getBrandDescription() {
        return BrandDescription;
    }

    public void setBrandDescription(String brandDescription) {
        BrandDescription = brandDescription;
    }

    public Integer getBrandOrder() {
        return BrandOrder;
    }

    public void setBrandOrder(Integer brandOrder) {
        BrandOrder = brandOrder;
    }

    /**
     * Falls back to png for null or whitespace-only values, so after setFileExtension("  ") this
     * returns png, while "jpg" is returned unchanged.
     */
    public String getFileExtension() {
        if( FileExtension == null || FileExtension.trim().isEmpty() )
            return "png";
        return FileExtension;
    }

    public void setFileExtension(String fileExtension) {
        FileExtension = fileExtension;
    }
}
