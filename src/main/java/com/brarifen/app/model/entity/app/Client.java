/*
 * Carries one client account in the form Gson maps to JSON: identity and contact data, login
 * credentials, location, social login ids, push and topic values, and authentication tokens.
 * Fields without @SerializedName map to JSON keys equal to their Java names, so renaming them
 * changes the wire format; the annotated ones fix their key. Accessors only store and return
 * values, and toString builds a readable dump of a subset of fields.
 */
package com.brarifen.app.model.entity.app;

import com.brarifen.app.model.entity.Entity;
import com.brarifen.app.model.entity.annotation.Nullable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Client extends Entity {


    /**
     * Boxed fields default to null, so a JSON key that is absent leaves them null rather than zero
     * or false.
     */
    private String ApnGcm;
    private Boolean Active;
    /**
     * Created and tokenJwtExpiration are java.util.Date values, so how they parse from JSON
     * depends on the date format of the Gson instance in use.
     */
    private Date Created;
    private String Email;
    private String Password;
    private String Login;
    private String Address;
    /**
     * Departament keeps this spelling as its JSON key; toString labels it Department.
     */
    private Long Departament;
    private Long City;
    private String NIT;
    private String Name;
    private String NitFactura;
    private String InvoiceName;
    private String DocumentNumber;
    /**
     * Telephone and CellPhone are Strings here, unlike the Long phone fields of Address.
     */
    private String Telephone;
    private String CellPhone;
    private String Version;
    /**
     * One entry per client type; ClientTypes is a separate plain class, not an Entity.
     */
    private List<ClientTypes> ClientTypes;
    /**
     * Starts false, so a newly built Client, or one parsed from JSON that lacks this key, reads as
     * not changed.
     */
    private Boolean PasswordChanged = false;
    /**
     * The Java names are lowercase here, but the JSON keys stay capitalised like the other fields.
     */
    @SerializedName("Latitude")
    private Double latitude;
    @SerializedName("Longitude")
    private Double longitude;
    private String Reference;
    /**
     * Maps to GoogleId with a lowercase d, which differs from the field's own spelling; FacebookID
     * maps to FacebookId the same way.
     */
    @SerializedName("GoogleId")
    private String GoogleID;
    @SerializedName("FacebookId")
    private String FacebookID;
    private String Whatsapp;
    private String Topic;
    @Expose
    @SerializedName("TokenJwt")
    private String tokenJwt;
    @Nullable
    @Expose
    @SerializedName("TokenJwtExpiration")
    private Date tokenJwtExpiration;


    @SerializedName("DocumentTypeId")
    private Long documentTypeId;

    @SerializedName("Complement")
    private String complement;

    /**
     * A separate value from tokenJwt, with its own JSON key Token.
     */
    @Expose
    @SerializedName("Token")
    private String token;

    public String getApnGcm() {
        return ApnGcm;
    }

    public void setApnGcm(String apnGcm) {
        ApnGcm = apnGcm;
    }

    /**
     * Returns the boxed value, so callers testing it in a condition must handle null.
     */
    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public Long getDepartament() {
        return Departament;
    }

    public void setDepartament(Long departament) {
        Departament = departament;
    }

    public Long getCity() {
        return City;
    }

    public void setCity(Long city) {
        City = city;
    }

    public String getNIT() {
        return NIT;
    }

    public void setNIT(String NIT) {
        this.NIT = NIT;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getInvoiceName() {
        return InvoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        InvoiceName = invoiceName;
    }

    public String getDocumentNumber() {
        return DocumentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        DocumentNumber = documentNumber;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String cellPhone) {
        CellPhone = cellPhone;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public List<ClientTypes> getClientTypes() {
        return ClientTypes;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through this
     * Client.
     */
    public void setClientTypes(List<ClientTypes> clientTypes) {
        ClientTypes = clientTypes;
    }

    /**
     * Returns the Boolean, which is null only if a null was set or deserialized.
     */
    public Boolean getPasswordChanged() {
        return PasswordChanged;
    }

    public void setPasswordChanged(Boolean passwordChanged) {
        PasswordChanged = passwordChanged;
    }

    public Double getLatitude() {
        return latitude;
    }


    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public String getGoogleID() {
        return GoogleID;
    }

    public void setGoogleID(String googleID) {
        GoogleID = googleID;
    }

    public String getFacebookID() {
        return FacebookID;
    }

    public void setFacebookID(String facebookID) {
        FacebookID = facebookID;
    }


    public String getWhatsapp() {
        return Whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        Whatsapp = whatsapp;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public Long getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(Long documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenJwt() {
        return tokenJwt;
    }

    public void setTokenJwt(String tokenJwt) {
        this.tokenJwt = tokenJwt;
    }

    public Date getTokenJwtExpiration() {
        return tokenJwtExpiration;
    }

    public void setTokenJwtExpiration(Date tokenJwtExpiration) {
        this.tokenJwtExpiration = tokenJwtExpiration;
    }

    /**
     * Concatenates a fixed subset of fields and prints null for unset ones. Id, ClientTypes,
     * PasswordChanged, the coordinates, Reference, Topic and the tokens are left out, and
     * documentTypeId is quoted although it is a number.
     */
    @Override
    public String toString() {
        return "Client{" +
                "ApnGcm='" + ApnGcm + '\'' +
                ", Active=" + Active +
                ", Created=" + Created +
                ", Email='" + Email + '\'' +
                ", Password='" + Password + '\'' +
                ", Login='" + Login + '\'' +
                ", Address='" + Address + '\'' +
                ", Department=" + Departament +
                ", City=" + City +
                ", NIT='" + NIT + '\'' +
                ", Name='" + Name + '\'' +
                ", InvoiceName='" + InvoiceName + '\'' +
                ", DocumentNumber='" + DocumentNumber + '\'' +
                ", Telephone='" + Telephone + '\'' +
                ", CellPhone='" + CellPhone + '\'' +
                ", Version='" + Version + '\'' +
                ", GoogleID='" + GoogleID + '\'' +
                ", FacebookID='" + FacebookID + '\'' +
                ", Whatsapp='" + Whatsapp + '\'' +
                ", Login='" + Login + '\'' +
                ", complement='" + complement + '\'' +
                ", documentTypeId='" + documentTypeId + '\'' +
                '}';
    }


}
