/*
 * Keeps the shopping cart as a JSON list of OrderDetail under "cart" in the shared "aidisaApp"
 * preferences, plus a "time_wait" timestamp set when an item goes into an empty cart. The
 * single-item saveInCart reads the cart through getCart, appends to it and rewrites the whole
 * list, while the list overload and cleanCart overwrite it outright. getCart returns an empty list
 * instead of null when nothing is stored or parsing fails.
 */
package com.brarifen.app.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarifen.app.model.entity.sale.OrderDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CartPreferences {

    /**
     * Replaces the stored cart with the given list, dropping whatever items were stored before.
     */
    public static boolean saveInCart(Context context, List<OrderDetail> cart) {
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            userPrefEdit.putString("cart", new Gson().toJson(cart));
            userPrefEdit.apply();
            return true;

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }

    public static boolean saveInCart(Context context, OrderDetail orderDetail) {
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            List<OrderDetail> cart = getCart(context);

            if (cart != null) {

                // Only the first item added to an empty cart stamps time_wait, in local time as
                // "yyyy-MM-dd HH:mm:ss"; later items leave it as it is.
                if (cart.size() == 0) {

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currentDate = new Date();
                    String fecha = sdf.format(currentDate);

                    // time_wait and the updated cart go through the same editor, so both are
                    // written by the one apply below.
                    userPrefEdit.putString("time_wait", fecha);

                }

                cart.add(orderDetail);
                userPrefEdit.putString("cart", new Gson().toJson(cart));
                userPrefEdit.apply();
                return true;

            } else {

                // Reached when the stored JSON is the literal null, which Gson parses to null; in
                // that case nothing is written.
                return false;
            }

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }

    public static List<OrderDetail> getCart(Context context) {

        List<OrderDetail> carts = null;
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = userPref.getString("cart", null);
            if (json == null) {
                return new ArrayList<OrderDetail>();
            }
            Type type = new TypeToken<List<OrderDetail>>() {
            }.getType();
            carts = gson.fromJson(json, type);

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return new ArrayList<OrderDetail>();
        }

        return carts;
    }

    public static boolean cleanCart(Context context) {
        try {

            SharedPreferences userPref = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor userPrefEdit = userPref.edit();
            // Writes an empty JSON array rather than removing the key, so getCart parses it to an
            // empty list. time_wait is not touched, but the next add restamps it because the cart
            // is empty again.
            userPrefEdit.putString("cart", new Gson().toJson(new ArrayList<OrderDetail>()));
            userPrefEdit.apply();
            return true;

        } catch (Exception e) {
            Log.e("aidisaApp", e.getMessage(), e);
            return false;
        }
    }


}
