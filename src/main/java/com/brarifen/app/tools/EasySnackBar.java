package com.brarifen.app.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

//Snackbar.LENGTH_LONG Constant Value: 0
//Snackbar.LENGTH_SHORT Constant Value: -1
//Snackbar.LENGTH_INDEFINITE Constant Value: -2

public final class EasySnackBar {

    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;
    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;

	public static void show(Activity activity, int msg, int length){

		show(activity, activity.getString(msg), length, null, null);
	}

	public static void show(Activity activity, String msg, int length){

		show(activity, msg, length, null, null);

	}

	public static void show(Activity activity, int msg, int length, int textAction, View.OnClickListener listener){

		show(activity, activity.getString(msg), length, activity.getString(textAction), listener);
	}

	public static void show(Activity activity, String msg, int length, String textAction, View.OnClickListener listener){

        // Anchors the snackbar to the first child of the content view; an activity with no content
        // view set throws here.
        ViewGroup rootView = (ViewGroup) ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);

        Snackbar snackbar = Snackbar.make(rootView, msg, length);

		if(textAction != null){

			// A non-null action label with a null listener crashes with NullPointerException when
			// the action is tapped.
			snackbar.setAction(textAction, view -> {
                listener.onClick(view);
                // Dismisses the snackbar explicitly after the listener, so indefinite snackbars
                // also close on tap.
                snackbar.dismiss();
            });
		}

		// Soporte para ocultar el teclado
		hideKeyboard(activity);
        snackbar.show();
	}

	// Soporte hasta para colocar un texto de boton presionar para cerrar :D
	public static void showAndKeep(Activity act, String msg, String txtInfinityDismiss){

		// The empty listener makes the action button only close the snackbar, since the wrapper
		// above calls dismiss.
		show(act, msg, Snackbar.LENGTH_INDEFINITE, txtInfinityDismiss, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
	}

	public static void showAndKeep(Activity act, int msg, int txtInfinityDismiss){
		showAndKeep(act, act.getString(msg), act.getString(txtInfinityDismiss));
	}

	// Obtener el snackbar para poder ocultarlo en base a otro evento
	public static Snackbar showAndKeep(Activity act, String msg, int length, String textAction, View.OnClickListener listener){

        ViewGroup rootView = (ViewGroup) ((ViewGroup)act.findViewById(android.R.id.content)).getChildAt(0);

        Snackbar snackbar = Snackbar.make(rootView, msg, length);
		if(textAction != null) {
			// Unlike show, the listener here does not dismiss the snackbar, so the caller must use
			// the returned instance.
			snackbar.setAction(textAction, listener);
		}

		// Soporte para ocultar el teclado
		hideKeyboard(act);
        snackbar.show();

		return snackbar;
	}

	// Soporte para ocultar el teclado, evitar que el view será cubierto por el teclado
	private static void hideKeyboard(Activity activity){

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            // A new view has no window token, so in this case the hide request most likely has no
            // effect.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
