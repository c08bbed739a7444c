/*
 * Builds image URLs by joining Firebase Remote Config values for the server base, a type folder
 * and usually a size folder, then a slash and a file name taken from the argument or an entity's
 * fields. Each path is logged and returned. Config values are read on every call, so paths follow
 * the most recently activated config. The only separator added is the slash before the file name,
 * so the config values must supply any other slashes.
 */
package com.brarifen.app.util;

import android.util.Log;

import com.brarifen.app.model.entity.Catalog;
import com.brarifen.app.model.entity.sale.Product;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ImagesPaths {
    private static final String extension = ".png";

    /**
     * Trims the name and appends .png, so " Bebidas " becomes "Bebidas.png"; a null name throws
     * NullPointerException.
     */
    private static String toFileName(String name) {
        return name.trim() + extension;
    }

    /**
     * Generate path for get image division thumbnail
     **/
    public static String getDivisionThumb(String file) {
        // getDivisionBanner differs from this only in the size folder key.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_division") +
                remoteConfig.getString("folder_thumbnail") + "/" +
                toFileName(file);
        Log.i("aidisaApp", path);
        return path;
    }

    /**
     * Generate path for get image division banner
     **/
    public static String getDivisionBanner(String file) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_division") +
                remoteConfig.getString("folder_banner") + "/" +
                toFileName(file);
        Log.i("aidisaApp", path);
        return path;
    }

    /**
     * Generate path for get image product original from a file name
     **/
    @Deprecated
    public static String getProductv2(String file) {
        // The file name is used as given, with no trimming and no extension added, unlike the
        // division paths.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_product") +
                remoteConfig.getString("folder_original") + "/" +
                file;
        Log.i("aidisaApp", path);
        return path;
    }

    /**
     * Generate path for get image product original
     *
     * @param product product
     **/
    public static String getProductPath(Product product) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The file name is companyId_code.extension; company 12, code A100 and extension jpg give
        // "12_A100.jpg". The '.' is joined as a character because the left side is already a
        // String.
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_product") +
                remoteConfig.getString("folder_original") + "/" +
                product.getCompanyId() + "_" +
                product.getCode() + '.' +
                product.getFileExtension();
        Log.i("aidisaApp", path);
        return path;
    }

    /**
     * Generate path for get image product thumb
     *
     * @param product product
     **/
    public static String getProductThumbPath(Product product) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The file name is the same as in getProductPath; only the folder changes to the thumbnail
        // one.
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_product") +
                remoteConfig.getString("folder_thumbnail") + "/" +
                product.getCompanyId() + "_" +
                product.getCode() + '.' +
                product.getFileExtension();
        Log.i("aidisaApp", path);
        return path;
    }

    /**
     * Generate path for get image brand thumb
     *
     * @param catalog catalog
     **/
    public static String getBrandThumbPath(Catalog catalog) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Only the ends of the brand description are trimmed; spaces inside it stay in the URL.
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_brand") +
                remoteConfig.getString("folder_thumbnail") + "/" +
                catalog.getBrandDescription().trim() + '.' +
                catalog.getFileExtension();
        Log.i("aidisaApp", path);
        return path;
    }

    /**
     * Generate path for get promotion image
     *
     * @param file file name
     **/
    public static String getPromotions(String file) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // No size folder is used, so for the same file this gives exactly the same path as
        // getPromotionsThumb.
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_promotions") + "/" +
                file;
        Log.i("aidisaApp", path);
        return path;
    }

    /**
     * Generate path for get promotion image
     *
     * @param file file name
     **/
    public static String getPromotionsThumb(String file) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String path = remoteConfig.getString("mixo_image_server") +
                remoteConfig.getString("folder_type_promotions") + "/" +
                file;
        Log.i("aidisaApp", path);
        return path;
    }
}
