/*
 * Caches lists of Classifier in the shared "aidisaApp" preferences as one JSON entry per list,
 * keyed by the type string the caller passes. get and save with the same type read and write the
 * same entry, and get falls back to an empty list when the entry is missing or cannot be parsed.
 */
package com.brarifen.app.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarifen.app.model.entity.base.Classifier;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClassifierPreferences {


    /**
     * The type string is used directly as the preference key, so it must differ from keys used
     * elsewhere in this file, such as "cart" or "user"; otherwise it would read or overwrite their
     * data.
     */
    public static List<Classifier> get(Context context, String type) {

        List<Classifier> result = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString(type, null);
            if (json == null) {
                return new ArrayList<Classifier>();
            }
            Type typeitem = new TypeToken<List<Classifier>>() {
            }.getType();
            result = gson.fromJson(json, typeitem);

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return new ArrayList<Classifier>();
        }

        return result;
    }

    public static boolean save(Context context, String type, List<Classifier> result) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            // Saving under an existing type replaces the earlier list for that type completely.
            userPrefEdit.putString(type, new Gson().toJson(result));
            userPrefEdit.apply();
            return true;

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }

}
