/*
 * Saves and loads the catalog list as one Gson JSON string under "catalog" in the shared
 * "aidisaApp" preferences. save overwrites the previous list, and get parses it back as an
 * ArrayList.
 */
package com.brarifen.app.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarifen.app.model.entity.Catalog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CatalogPreferences {

    public static boolean save(Context context, List<Catalog> catalogs) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();

            // An empty list is stored as [] and reads back as an empty list, which is different
            // from a key that was never written.
            userPrefEdit.putString("catalog", new Gson().toJson(catalogs));
            userPrefEdit.apply();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<Catalog> get(Context context) {

        List<Catalog> catalogs = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString("catalog", null);
            Type type = new TypeToken<ArrayList<Catalog>>() {
            }.getType();
            // If nothing was ever saved, json is null and Gson returns null; a parse error is
            // logged and also leaves null.
            catalogs = gson.fromJson(json, type);

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }

        return catalogs;
    }

}
