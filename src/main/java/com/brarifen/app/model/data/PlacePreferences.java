/*
 * Saves and loads the list of places as a Gson JSON string under "places" in the shared
 * "aidisaApp" preferences. save replaces the stored list as a whole. get parses it back and falls
 * back to an empty list when the key is missing or parsing throws.
 */
package com.brarifen.app.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarifen.app.model.entity.app.Place;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlacePreferences {

    public static List<Place> get(Context context) {

        List<Place> places = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString("places", null);
            // A missing key means no list has been saved yet; an empty list is returned instead of
            // null.
            if (json == null) {
                return new ArrayList<Place>();
            }
            Type type = new TypeToken<List<Place>>() {
            }.getType();
            places = gson.fromJson(json, type);

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return new ArrayList<Place>();
        }

        return places;
    }

    public static boolean save(Context context, List<Place> data) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            // An empty list is stored as [] and reads back empty, while a null list is stored as
            // null and reads back as null.
            userPrefEdit.putString("places", new Gson().toJson(data));
            userPrefEdit.apply();
            return true;

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }
}
