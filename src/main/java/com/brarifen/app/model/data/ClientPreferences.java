/*
 * Holds the signed-in client as Gson JSON under "user" in the shared "aidisaApp" preferences, and
 * isLogIn treats the presence of that entry as being signed in. save writes the entry, get and
 * getType parse it back, and logout removes it. Failures are logged and reported as false or null.
 */
package com.brarifen.app.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarifen.app.model.entity.app.Client;
import com.google.gson.Gson;

public class ClientPreferences {
    public static boolean save(Context context, Client user) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            userPrefEdit.putString("user", new Gson().toJson(user));
            userPrefEdit.apply();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static Client get(Context context) {
        Client user = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString("user", null);
            user = gson.fromJson(json, Client.class);

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }

        return user;
    }

    /**
     * Returns the type id of the first entry in the client's type list. With no stored user, an
     * empty type list or any other exception, the error is logged and null is returned.
     */
    public static Long getType(Context context) {
        Client user = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString("user", null);
            user = gson.fromJson(json, Client.class);

            return user.getClientTypes().get(0).getTypeId();

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }
        return null;
    }


    public static boolean isLogIn(Context context) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            // Only checks that the entry exists and does not parse it, so any stored string counts
            // as signed in.
            return userPref.getString("user", null) != null;

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }

    public static boolean logout(Context context) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            // Putting null is the same as removing the key, so afterwards isLogIn returns false
            // and get returns null.
            userPrefEdit.putString("user", null);
            userPrefEdit.apply();

            return true;

        } catch (Exception ex) {
            Log.e("aidisaApp", ex.getMessage(), ex);
            return false;
        }
    }
}
