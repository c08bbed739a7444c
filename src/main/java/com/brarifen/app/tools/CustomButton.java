/*
 * Button that acts only on the first click. It handles its own clicks, disables itself and
 * forwards the click to a registered listener. It ignores and logs any further clicks until
 * resetButton re-enables it. Each constructor also builds a non-cancelable loading dialog.
 */
package com.brarifen.app.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton implements View.OnClickListener {

    /**
     * Must be set through setCustomListener before the first click, since onClick calls it without
     * a null check.
     */
    private MyCustomListener mOriginalListener;

    // Flag para no dejar que sigan presionando el botón
    private Boolean mIsButtonClicked = false;

    private Context context;
    private AlertDialog dialog;

    public CustomButton(Context context) {
        super(context);
        this.context = context;
        // Registering itself as the click listener is what routes taps through the guard in
        // onClick; a later setOnClickListener call would replace it.
        this.setOnClickListener(this);
        this.dialog = new AlertDialog.Builder(this.context)
                .setCancelable(false)
                .setMessage("Loading...").create();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOnClickListener(this);
        this.dialog = new AlertDialog.Builder(this.context)
                .setCancelable(false)
                .setMessage("Loading...").create();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setOnClickListener(this);
        this.dialog = new AlertDialog.Builder(this.context)
                .setCancelable(false)
                .setMessage("Loading...").create();
    }

    /**
     * Clears both the flag and the disabled state; until it is called after a click, the button
     * stays locked.
     */
    public void resetButton(){
        this.setEnabled(true);
        mIsButtonClicked = false;
    }

    public interface MyCustomListener{
        void myOnClick(View buttonView);
    }

    public void setCustomListener( MyCustomListener listener){
        mOriginalListener = listener; //save the listener
    }

    @Override
    public void onClick(View buttonView) {
        // The flag blocks repeats even if the view is re-enabled elsewhere; only resetButton
        // clears it.
        if(!mIsButtonClicked) {
            mIsButtonClicked = true;
            // Disables the view passed in, which is this button when the click came through its
            // own listener.
            buttonView.setEnabled(false);
            mOriginalListener.myOnClick(buttonView); //THEN call the original listener
        } else {
            LogWriter.i("Se esta presionando el botonOneOnclick");
        }
    }
}
