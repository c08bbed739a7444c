/*
 * Saves and loads the list of document types as a Gson JSON string under "documentType" in the
 * shared "aidisaApp" preferences. save replaces the whole stored list. get parses it back and
 * returns an empty list when nothing is stored or the JSON cannot be read.
 */
package com.brarifen.app.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarifen.app.model.entity.app.DocumentTypeDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DocumentTypePreferences {

    public static List<DocumentTypeDto> get(Context context) {

        List<DocumentTypeDto> documentTypes = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString("documentType", null);
            // A missing key means save has not run yet; an empty list is returned instead of null.
            if (json == null) {
                return new ArrayList<DocumentTypeDto>();
            }
            Type type = new TypeToken<List<DocumentTypeDto>>() {
            }.getType();
            documentTypes = gson.fromJson(json, type);

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return new ArrayList<DocumentTypeDto>();
        }

        return documentTypes;
    }

    public static boolean save(Context context, List<DocumentTypeDto> data) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            // A null list is written as the JSON text null, which get then parses back to null
            // rather than to an empty list.
            userPrefEdit.putString("documentType", new Gson().toJson(data));
            userPrefEdit.apply();
            return true;

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }

}
