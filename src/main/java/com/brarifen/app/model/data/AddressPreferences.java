/*
 * Stores the user's address list as a single Gson JSON string and, separately, the id of the
 * default address, both in the "aidisaApp" SharedPreferences file shared with the other preference
 * classes. getDefault looks the stored id up in the list returned by get, so the default is found
 * only while that address is still in the saved list. Errors are caught and returned as false or
 * null rather than thrown.
 */
package com.brarifen.app.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarifen.app.model.entity.app.Address;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressPreferences {


    /**
     * Throws, and returns false, if address or its id is null.
     */
    public static boolean setDefault(Context context, Address address) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            // apply updates memory at once and writes to disk in the background, so true means the
            // change was queued, not that it is on disk yet.
            userPrefEdit.putLong("default", address.getId());
            userPrefEdit.apply();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public static Address getDefault(Context context) {

        Address address = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            // 0 is the fallback when no default was ever set, and ids of 0 or below are never
            // looked up.
            Long id = userPref.getLong("default", 0);
            if(id > 0)
            {
                List<Address> addresses = AddressPreferences.get(context);
                if(addresses != null){
                    for (Address ad:addresses) {
                        // The first address whose id equals the stored one is returned; if none
                        // matches or no list is stored, the method falls through to null.
                        if(ad.getId().equals(id)) return ad;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }

        return address;
    }

    public static boolean save(Context context, List<Address> addresses) {

        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();

            userPrefEdit.putString("address", new Gson().toJson(addresses));
            userPrefEdit.apply();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<Address> get(Context context) {

        List<Address> addresses = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString("address", null);
            Type type = new TypeToken<ArrayList<Address>>() {
            }.getType();
            // With nothing stored, json is null and Gson returns null, so callers get null here
            // rather than an empty list.
            addresses = gson.fromJson(json, type);

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
        }

        return addresses;
    }
}
