/*
 * Wraps the app's backend REST endpoints for Android callers. Every method that reaches the
 * network first checks the inherited isFullConnected. When that check fails, the method passes a
 * NoConnectivityException to HttpErrorHandler and throws a plain Exception carrying the returned
 * message; getMinVersionInternal returns that message in a ResponseInfo instead. When connected,
 * each method builds an endpoint path and hands it, with any body or target type and the token
 * field, to one of the inherited Web helpers. The token is read from the saved Client when the
 * object is built and changes only through refreshToken. Places, document types and departments
 * are read from preferences first and fetched and saved only when the cached list is empty.
 */
package com.brarifen.app.service;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.brarifen.app.model.data.ClassifierPreferences;
import com.brarifen.app.model.data.ClientPreferences;
import com.brarifen.app.model.data.DocumentTypePreferences;
import com.brarifen.app.model.data.PlacePreferences;
import com.brarifen.app.model.entity.Catalog;
import com.brarifen.app.model.entity.Promotion;
import com.brarifen.app.model.entity.app.Address;
import com.brarifen.app.model.entity.app.Client;
import com.brarifen.app.model.entity.app.DocumentTypeDto;
import com.brarifen.app.model.entity.app.FactorAuthentication;
import com.brarifen.app.model.entity.app.LoginAux;
import com.brarifen.app.model.entity.app.Place;
import com.brarifen.app.model.entity.app.UserGuest;
import com.brarifen.app.model.entity.base.Classifier;
import com.brarifen.app.model.entity.base.GiftCard;
import com.brarifen.app.model.entity.sale.Order;
import com.brarifen.app.model.entity.sale.OrderHistory;
import com.brarifen.app.model.entity.sale.Product;
import com.brarifen.app.model.entity.sale.QRPayment;
import com.brarifen.app.model.entity.sale.QRStatus;
import com.brarifen.app.service.web.ResponseInfo;
import com.brarifen.app.util.HttpErrorHandler;
import com.brarifen.app.util.NoConnectivityException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds only the connectivity guard, the path and the token to each call; the request itself is
 * made by the Web helper that is called through super.
 */
public class Service extends Web {

    private Context context;
    private SimpleDateFormat dateFormat;
    private Gson gson;
    /**
     * Passed to every Web helper call. It is set to a non-null string in the constructor and
     * otherwise written only by refreshToken, so refreshToken must not receive null or
     * isValidToken will throw a NullPointerException.
     */
    private String token;

    /**
     * Reads ClientPreferences only once, here, so a login saved after construction is not seen by
     * this instance unless refreshToken is called.
     */
    public Service(Context context) {
        super(context);
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        this.gson = builder.create();
        token = "";
        Client client = ClientPreferences.get(context);
        // With no saved client, or a saved client with no JWT, the token stays empty and
        // isValidToken returns false.
        if (client != null && client.getTokenJwt() != null) {
            token = client.getTokenJwt();
        } else {
            token = "";
        }
    }

    /**
     * Checks presence only: any non-empty string counts, with no test of its content or expiry.
     */
    public boolean isValidToken(){
        return !token.isEmpty();
    }
    /**
     * Changes this instance alone and writes nothing to ClientPreferences, so a Service built
     * later starts again from the saved client.
     */
    public void refreshToken(String token){
        this.token = token;
    }

    public List<Catalog> getCatalog() throws Exception {
        // Status 0 is passed because no HTTP response exists; the method name and path are passed
        // along with it, and the string HttpErrorHandler returns becomes the only content of the
        // thrown Exception.
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(),0, "getCatalog", "/api/product/catalog");
            throw new Exception(error);
        }
        // The anonymous TypeToken subclass keeps the full generic type ArrayList<Catalog> at
        // runtime, which Gson needs to build Catalog elements rather than untyped maps.
        return super.getList("/api/product/catalog", new TypeToken<ArrayList<Catalog>>(){}.getType(), this.token);
    }

    public List<Catalog> getCatalogv2(String departmentCode) throws Exception{
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getCatalogv2", "/api/product/catalogv2");
            throw new Exception(error);
        }
        // departmentCode goes in as the value argument of postValueForList rather than as a path
        // segment, unlike the department id in getProducts.
        return super.postValueForList("/api/product/catalogv2", departmentCode, new TypeToken<ArrayList<Catalog>>(){}.getType(), this.token);
    }

    /**
     * Builds the path from the segments in this order: category, subcategory, brand, offset,
     * department. A null Long prints as "null". For example, category 3, no subcategory, brand 7,
     * offset 20 and department 1 give /api/product/ProductList/3/null/7/20/1.
     */
    public List<Product> getProducts(Long categoryId, Long subcategoryId, Long brandId, int offset, String term, long departmentId) throws Exception {
        // Both log lines run before the connectivity check, so they appear even when the call then
        // fails offline.
        Log.d("aidisaApp", "Page on call ->" +offset);
        Log.d("aidisaApp", "/api/product/ProductList/" + categoryId + "/" + subcategoryId + "/" + brandId + "/" + offset+ "/" + departmentId);
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getProducts", "/api/product/ProductList/" + categoryId + "/" + subcategoryId + "/" + brandId + "/" + offset + "/" + departmentId);
            throw new Exception(error);
        }
        return super.getList("/api/product/ProductList/" + categoryId + "/" + subcategoryId + "/" + brandId + "/" + offset + "/" + departmentId, new TypeToken<ArrayList<Product>>(){}.getType(), this.token);
    }

    public List<Product> getProductsAndGuest(Long categoryId, Long subcategoryId, Long brandId, int offset, String stock, long departmentId) throws Exception {
        Log.d("aidisaApp", "Page on call ->" +offset);
        Log.d("aidisaApp", "/api/product/ProductListAndGuest/" + categoryId + "/" + subcategoryId + "/" + brandId + "/" + offset+ "/" + departmentId);
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getProductsAndGuest", "/api/product/ProductListAndGuest/" + categoryId + "/" + subcategoryId + "/" + brandId + "/" + offset+ "/"+ stock + "/" + departmentId);
            throw new Exception(error);
        }
        // Same layout as getProducts with stock inserted after the offset. For example, 3, 4, 7,
        // offset 0, stock "S" and department 1 give /api/product/ProductListAndGuest/3/4/7/0/S/1.
        return super.getList("/api/product/ProductListAndGuest/" + categoryId + "/" + subcategoryId + "/" + brandId + "/" + offset+ "/"+ stock + "/" + departmentId, new TypeToken<ArrayList<Product>>(){}.getType(), this.token);
    }

    /**
     * argument is encoded into a single path segment, so a "/", "?", "#" or space in it stays part
     * of the searched text.
     */
    public List<Product> getSearchByDescProduct(String argument, int offset, String term, long departmentId) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getSearchByDescProduct", "/api/Product/SearchByDescription/" + argument + "/" + offset + "/" + departmentId);
            throw new Exception(error);
        }
        // For example, argument "a/b c" with offset 0 and department 5 requests
        // /api/Product/SearchByDescription/a%2Fb%20c/0/5.
        return super.getList("/api/Product/SearchByDescription/" + Uri.encode(argument) + "/" + offset + "/" + departmentId, new TypeToken<ArrayList<Product>>(){}.getType(), this.token);
    }

    public List<Product> getSearchByDescProductAndGuest(String argument, int offset, String stock, long departmentId) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getSearchByDescProductAndGuest", "/api/Product/SearchByDescriptionAndGuest/"  + argument + "/" + offset +"/" + stock + "/" + departmentId);
            throw new Exception(error);
        }
        // Same encoding as getSearchByDescProduct, with stock placed between offset and
        // department, such as .../SearchByDescriptionAndGuest/a%2Fb%20c/0/S/5.
        return super.getList("/api/Product/SearchByDescriptionAndGuest/"  + Uri.encode(argument) + "/" + offset +"/" + stock + "/" + departmentId, new TypeToken<ArrayList<Product>>(){}.getType(), this.token);
    }

    /**
     * The path segment comes from ClientPreferences.getType, read again on every call, so it
     * follows whatever client type is currently saved.
     */
    public List<Address> getAddress(String username) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getAddress", "/api/client/Address/" + ClientPreferences.getType(context));
            throw new Exception(error);
        }
        return super.getList("/api/client/Address/" + ClientPreferences.getType(context), new TypeToken<ArrayList<Address>>(){}.getType(), this.token);
    }

    /**
     * Returns whatever string postToString yields for the posted address; nothing here parses it.
     */
    public String postAddress(Address address) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "postAddress", "/api/client/NewAddress");
            throw new Exception(error);
        }
        return super.postToString("/api/client/NewAddress", address, this.token);
    }

    /**
     * Uses the delete overload that takes the Address object as well as the path, unlike
     * deleteOrder, which sends only the path.
     */
    public Boolean deleteAddress(Address address) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "deleteAddress", "/api/client/DeleteAddress" );
            throw new Exception(error);
        }
        return super.delete("/api/client/DeleteAddress", address, this.token);
    }

    /**
     * orderId is joined into the path as given, without Uri.encode.
     */
    public Boolean deleteOrder(String orderId, String observation) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "deleteOrder", "/api/order/DeleteOrder/" + orderId);
            throw new Exception(error);
        }
        return super.delete("/api/order/DeleteOrder/" + orderId, this.token);
    }

    /**
     * The order is identified only by the path; the post overload receives no body object.
     */
    public Boolean cancelOrder(String orderId) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "cancelOrder", "/api/order/CancelOrder/" + orderId);
            throw new Exception(error);
        }
        return super.post("/api/order/CancelOrder/" + orderId, this.token);
    }

    public List<Promotion> getPromotions() throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getPromotions", "/api/product/Banners");
            throw new Exception(error);
        }
        return super.getList("/api/product/Banners", new TypeToken<ArrayList<Promotion>>(){}.getType(), this.token);
    }

    /**
     * The path carries no client or order identifier, so results can differ between users only
     * through the token.
     */
    public List<OrderHistory> getOrderHistory(String adminCode) throws Exception{
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getOrderHistory", "/api/order/history");
            throw new Exception(error);
        }
        return super.getList("/api/order/history", new TypeToken<ArrayList<OrderHistory>>(){}.getType(), this.token);
    }

    /**
     * The Order.class argument tells get which type to build from the single response object.
     */
    public Order getOrder(String adminCode, Long orderId) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getOrder", "/api/order/" + orderId);
            throw new Exception(error);
        }
        return super.get("/api/order/" + orderId, Order.class, this.token);
    }

    /**
     * Sends the whole Order as the body and returns the raw string result of postToString.
     */
    public String postOrder(Order order) throws Exception{
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "postOrder", "/api/order");
            throw new Exception(error);
        }
        return super.postToString("/api/order", order, this.token);
    }

    public String postClient(Client client) throws Exception{
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "postClient", "/api/client");
            throw new Exception(error);
        }
        return super.postToString("/api/client", client, this.token);
    }

    /**
     * Uses the same postToString helper as postClient; only the path differs.
     */
    public String putClient(Client client) throws Exception{
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "putClient", "/api/client/UpdateClient");
            throw new Exception(error);
        }
        return super.postToString("/api/client/UpdateClient", client, this.token);
    }

    /**
     * The email string itself is the body for postBoolean, whose boolean result is returned
     * unchanged.
     */
    public Boolean forgotPassword(String email) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "forgotPassword", "/api/client/Recover");
            throw new Exception(error);
        }
        return super.postBoolean("/api/client/Recover", email, this.token);
    }

    public List<Classifier> getOrderStatus() throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getOrderStatus", "/api/classifier/OrderStatus");
            throw new Exception(error);
        }
        return super.getList("/api/classifier/OrderStatus", new TypeToken<ArrayList<Classifier>>(){}.getType(), this.token);
    }

    /**
     * Three path segments: department, city, introduction point. cityId is a String and the others
     * are Longs, and any null among them prints as "null".
     */
    public List<Classifier> getOffices(Long departmentId, String cityId, Long introductionPointId) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getOffices", "/api/classifier/Offices/" + departmentId + "/" + cityId + "/" + introductionPointId);
            throw new Exception(error);
        }
        return super.getList("/api/classifier/Offices/" + departmentId + "/" + cityId + "/" + introductionPointId, new TypeToken<ArrayList<Classifier>>(){}.getType(),this.token);
    }

    /**
     * The gift card code is joined into the path without Uri.encode.
     */
    public GiftCard getGiftCard(String code) throws Exception{
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getGiftCard", "/api/order/giftcard/"+code);
            throw new Exception(error);
        }
        return super.get("/api/order/giftcard/"+code, GiftCard.class, this.token);
    }

    public List<Classifier> getDeliveryTypes() throws Exception{
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getDeliveryTypes", "/api/classifier/DeliveryType");
            throw new Exception(error);
        }
        return  super.getList("/api/classifier/DeliveryType", new TypeToken<ArrayList<Classifier>>(){}.getType(),this.token);
    }

    /**
     * Cache-first: a non-empty cached list is returned without any connectivity check, so it works
     * offline. PlacePreferences.get must not return null, because isEmpty is called on its result.
     */
    public List<Place> getPlaces() throws Exception{
        List<Place> places = PlacePreferences.get(context);
        if (places.isEmpty()) {
            if (!isFullConnected()) {
                Log.w("aidisaApp", "Sin conexión a internet.");
                String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getPlaces", "/api/classifier/cities");
                throw new Exception(error);
            }
            places = super.getList("/api/classifier/cities", new TypeToken<ArrayList<Place>>() {
            }.getType(), this.token);
            // The fetched list is saved even when it is empty, and an empty cache triggers another
            // fetch on the next call, so an empty server answer is requested again each time.
            PlacePreferences.save(context, places);
        }
        return places;
    }

    /**
     * Follows the same cache-first path as getPlaces, using DocumentTypePreferences for both the
     * read and the save.
     */
    public List<DocumentTypeDto> getDocumentType() throws Exception{
        List<DocumentTypeDto> documentType = DocumentTypePreferences.get(context);
        if (documentType.isEmpty()) {
            if (!isFullConnected()) {
                Log.w("aidisaApp", "Sin conexión a internet.");
                String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getDocumentType", "/api/client/documentType");
                throw new Exception(error);
            }
            documentType = super.getList("/api/client/documentType", new TypeToken<ArrayList<DocumentTypeDto>>() {
            }.getType(), this.token);
            DocumentTypePreferences.save(context, documentType);
        }
        return documentType;
    }

    /**
     * Caches under the key "departments" in ClassifierPreferences, with the same empty-means-fetch
     * rule as getPlaces.
     */
    @Deprecated
    public List<Classifier> getDepartments() throws Exception {
        List<Classifier> departments = ClassifierPreferences.get(context, "departments");
        if (departments.isEmpty()) {
            if (!isFullConnected()) {
                Log.w("aidisaApp", "Sin conexión a internet.");
                String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getDepartments", "/api/classifier/Departments");
                throw new Exception(error);
            }
            departments = super.getList("/api/classifier/Departments", new TypeToken<ArrayList<Classifier>>() {
            }.getType(), this.token);
            ClassifierPreferences.save(context, "departments", departments);
        }
        return departments;
    }

    /**
     * Sends the current token, which may be empty before login. The returned Client's JWT is not
     * stored here, so later calls on this instance use it only after refreshToken is given that
     * value.
     */
    public Client postLogin(LoginAux client) throws Exception {
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "postLogin", "/api/client/logintemp");
            throw new Exception(error);
        }
        return super.postObject("/api/client/logintemp", client, Client.class, token);
    }

    /**
     * Returns a primitive boolean from postValidateEmail, where most other checks here return a
     * boxed Boolean.
     */
    public boolean validateEmail(String email) throws Exception{
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "validateEmail", "/api/client/validateemail");
            throw new Exception(error);
        }
        return super.postValidateEmail("/api/client/validateemail", email, this.token);
    }


    /**
     * The path has three segments in the order id, name, bannerCode, all joined without encoding.
     */
    public Product getProductBanner(String id, String name, String adminCode,String bannerCode) throws Exception{
        if(!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getProductBanner", "/api/product/search/"+id+"/"+name+"/"+bannerCode);
            throw new Exception(error);
        }
        return super.get("/api/product/search/"+id+"/"+name+"/"+bannerCode, Product.class, this.token);
    }

    public List<UserGuest> getUserGuest() throws Exception {
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getUserGuest", "/api/classifier/UserGuest");
            throw new Exception(error);
        }
        return super.getList("/api/classifier/UserGuest", new TypeToken<ArrayList<UserGuest>>() {
        }.getType(), this.token);
    }

    /**
     * Posts the FactorAuthentication object and returns the Boolean from postBoolean.
     */
    public Boolean validateAccount(FactorAuthentication factorAuthentication) throws Exception{
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "validateAccount", "/api/client/validateAccount");
            throw new Exception(error);
        }
        return super.postBoolean("/api/client/validateAccount", factorAuthentication, this.token);
    }

    /**
     * Uses deleteWithBody, which carries the FactorAuthentication object along with the DELETE, unlike
     * deleteOrder.
     */
    public Boolean deleteAccount(FactorAuthentication factorAuthentication) throws Exception {
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "deleteAccount", "/api/client/deleteaccount");
            throw new Exception(error);
        }
        return super.deleteWithBody("/api/client/deleteaccount", factorAuthentication, this.token);
    }

    /**
     * Posts a QRStatus and reads the response as a QRPayment through the Class argument.
     */
    public QRPayment postQrStatus(QRStatus qrStatus) throws Exception {
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "postQrStatus", "/api/qraidisa/qrstatus");
            throw new Exception(error);
        }
        return super.postObject("/api/qraidisa/qrstatus", qrStatus, QRPayment.class, this.token);
    }

    /**
     * fileUrl is passed unchanged, not built from an /api path, and the error report uses
     * "download" both as the method name and as the path label.
     */
    public boolean download(String fileUrl, File file) throws Exception{
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "download", "download");
            throw new Exception(error);
        }
        // The third argument is always true here.
        return super.download(fileUrl, file, true);
    }

    public String getMinVersion(String clientVersion) throws Exception {
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getMinVersion", "/api/default/minversion/android/" + clientVersion);
            throw new Exception(error);
        }
        // Uses the get overload with no target type, so the caller receives the response as a
        // String.
        return super.get("/api/default/minversion/android/" + clientVersion, this.token);
    }

    /**
     * Never throws when offline: it returns a ResponseInfo with code 0 and the handler's message,
     * and the caller must check that code. Its error report is labelled "getMinVersion".
     */
    public ResponseInfo getMinVersionInternal(String clientVersion) throws Exception {
        if (!isFullConnected()) {
            Log.w("aidisaApp", "Sin conexión a internet.");
            String error = new HttpErrorHandler(context).handle(new NoConnectivityException(), 0, "getMinVersion", "/api/default/minversion/android/" + clientVersion);
            return new ResponseInfo(0, error);
        }
        return super.getMinVersionInternal("/api/default/minversion/android/" + clientVersion, this.token);
    }

}
