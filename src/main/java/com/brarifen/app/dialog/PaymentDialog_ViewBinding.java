/*
 * Connects each view field of PaymentDialog to its view by id, and clears those fields again. The
 * one-argument constructor looks the views up under the dialog window's decor view, while the
 * two-argument form takes any root view. unbind may run once: it drops the target first and then
 * nulls every field, so a second call throws.
 */
package com.brarifen.app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarifen.app.R;

public class PaymentDialog_ViewBinding implements Unbinder {
    private PaymentDialog target;

    public PaymentDialog_ViewBinding(PaymentDialog target) {
        // getDecorView installs the window's decor if it is absent. The lookups can therefore find
        // the dialog's views only after setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    public PaymentDialog_ViewBinding(PaymentDialog target, View source) {
        this.target = target;

        // Each lookup puts the quoted field name into its error text. If the id is missing under
        // source, or the view has another type, the lookup throws instead of leaving the field
        // null.
        target.cashCheck = Utils.findRequiredViewAsType(source, R.id.cashCheck, "field 'cashCheck'", CheckBox.class);
        target.khipuCheck = Utils.findRequiredViewAsType(source, R.id.khipuCheck, "field 'khipuCheck'", CheckBox.class);
        target.qrAidisaCheck = Utils.findRequiredViewAsType(source, R.id.qrAidisaCheck, "field 'qrAidisaCheck'", CheckBox.class);
        target.creditCheck = Utils.findRequiredViewAsType(source, R.id.creditCheck, "field 'creditCheck'", CheckBox.class);
        target.giftCardCheck = Utils.findRequiredViewAsType(source, R.id.giftCardCheck, "field 'giftCardCheck'", CheckBox.class);
        // The yes button is bound here to R.id.yes, the same id PaymentDialog looks up directly
        // when it sets its click listener.
        target.yesButton = Utils.findRequiredViewAsType(source, R.id.yes, "field 'yesButton'", Button.class);
        target.giftCard1 = Utils.findRequiredViewAsType(source, R.id.giftCard1, "field 'giftCard1'", EditText.class);
        target.giftCard2 = Utils.findRequiredViewAsType(source, R.id.giftCard2, "field 'giftCard2'", EditText.class);
        target.giftCard3 = Utils.findRequiredViewAsType(source, R.id.giftCard3, "field 'giftCard3'", EditText.class);
        target.balanceGiftCard = Utils.findRequiredViewAsType(source, R.id.balanceGiftCard, "field 'balanceGiftCard'", TextView.class);
        target.errorGiftCard = Utils.findRequiredViewAsType(source, R.id.errorGiftCard, "field 'errorGiftCard'", TextView.class);
        target.retryGiftCard = Utils.findRequiredViewAsType(source, R.id.retryGiftCard, "field 'retryGiftCard'", TextView.class);
        target.noFoundsGiftCard = Utils.findRequiredViewAsType(source, R.id.noFoundsGiftCard, "field 'noFoundsGiftCard'", TextView.class);
        target.giftCardPayment = Utils.findRequiredViewAsType(source, R.id.giftCardPayment, "field 'giftCardPayment'", TextView.class);
        target.cashPayment = Utils.findRequiredViewAsType(source, R.id.cashPayment, "field 'cashPayment'", TextView.class);
        target.khipuPayment = Utils.findRequiredViewAsType(source, R.id.khipuPayment, "field 'khipuPayment'", TextView.class);
        target.qrAidisaPayment = Utils.findRequiredViewAsType(source, R.id.qrAidisaPayment, "field 'qrAidisaPayment'", TextView.class);
        target.creditPayment = Utils.findRequiredViewAsType(source, R.id.creditPayment, "field 'creditPayment'", TextView.class);
        target.totalLabel = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        PaymentDialog target = this.target;
        // Guards against a second unbind: target is cleared before the fields, so after one call
        // it is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every bound field is null, so PaymentDialog code that reads these views must
        // not run once unbind has been called.
        target.cashCheck = null;
        target.khipuCheck = null;
        target.qrAidisaCheck = null;
        target.creditCheck = null;
        target.giftCardCheck = null;
        target.yesButton = null;
        target.giftCard1 = null;
        target.giftCard2 = null;
        target.giftCard3 = null;
        target.balanceGiftCard = null;
        target.errorGiftCard = null;
        target.retryGiftCard = null;
        target.noFoundsGiftCard = null;
        target.giftCardPayment = null;
        target.cashPayment = null;
        target.khipuPayment = null;
        target.qrAidisaPayment = null;
        target.creditPayment = null;
        target.totalLabel = null;
    }
}
