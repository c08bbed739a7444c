/*
 * Lets the user choose how to pay a set total and hands the chosen methods and amounts to a
 * callback. The caller sets total, shipping, order details and OnConfirm before showing. Every
 * checkbox change runs renderPaymentConditions, which enables only allowed combinations and shows
 * each checked method's container. It then runs splitPayment, which shares the total among the
 * checked methods in the payments map and colours the amounts. A gift card code typed into three
 * fields is fetched from the service and joins the split once loaded. Confirming recomputes the
 * split and calls back only when nothing is left unpaid.
 */
package com.brarifen.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarifen.app.App;
import com.brarifen.app.R;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.base.GiftCard;
import com.brarifen.app.model.entity.base.PaymentType;
import com.brarifen.app.model.entity.sale.OrderDetail;
import com.brarifen.app.service.Service;
import com.brarifen.app.tools.ProgressAsync;
import com.brarifen.app.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

import javax.net.ssl.HttpsURLConnection;

public class PaymentDialog extends AppCompatDialog {


    /**
     * These are the five method checkboxes. The khipu box maps to the creditCard payment id, both
     * in payments and in the returned list.
     */
    @BindView(R.id.cashCheck)
    public CheckBox cashCheck;

    @BindView(R.id.khipuCheck)
    public CheckBox khipuCheck;

    @BindView(R.id.qrAidisaCheck)
    public CheckBox qrAidisaCheck;

    @BindView(R.id.creditCheck)
    public CheckBox creditCheck;

    @BindView(R.id.giftCardCheck)
    public CheckBox giftCardCheck;

    @BindView(R.id.yes)
    public Button yesButton;

    /**
     * The gift card code is entered in three parts. Each part passes focus on after four
     * characters, and getGiftCardCode joins them.
     */
    @BindView(R.id.giftCard1)
    public EditText giftCard1;
    @BindView(R.id.giftCard2)
    public EditText giftCard2;
    @BindView(R.id.giftCard3)
    public EditText giftCard3;


    /**
     * After a split that uses the card, this shows either the card's remaining balance or its
     * single-use amount.
     */
    @BindView(R.id.balanceGiftCard)
    public TextView balanceGiftCard;

    /**
     * Shows the message of a failed load. Tapping it loads the card again, just as tapping
     * retryGiftCard does.
     */
    @BindView(R.id.errorGiftCard)
    public TextView errorGiftCard;

    @BindView(R.id.retryGiftCard)
    public TextView retryGiftCard;

    /**
     * Shown when a loaded gift card leaves money unpaid and neither cash nor credit is checked.
     */
    @BindView(R.id.noFoundsGiftCard)
    public TextView noFoundsGiftCard;



    /**
     * These amount labels are filled by splitPayment and turn to the danger colour while money is
     * left unpaid.
     */
    @BindView(R.id.giftCardPayment)
    public TextView giftCardPayment;

    @BindView(R.id.cashPayment)
    public TextView cashPayment;

    @BindView(R.id.khipuPayment)
    public TextView khipuPayment;

    @BindView(R.id.qrAidisaPayment)
    public TextView qrAidisaPayment;


    @BindView(R.id.creditPayment)
    public TextView creditPayment;



    private TextWatcher textWatcherGiftCard;

    private Context context;
    /**
     * Must be set before the dialog is shown, because onCreate formats it and splitPayment unboxes
     * it.
     */
    private Double total;
    /**
     * Added to the gift-card-eligible sum in splitPayment, so it must be set before a card is
     * used.
     */
    private Double shipping;
    /**
     * Null until loadGiftCard succeeds, and null again after a failed load or after the gift card
     * box is unchecked. splitPayment and buildReturnObject skip the card while it is null.
     */
    private GiftCard giftCard;
    private OnConfirm onConfirm;
    @BindView(R.id.total)
    public TextView totalLabel;

    private TextWatcher textwatcherEditBox;

    /**
     * Starts empty, so without setDetails the gift-card-eligible amount is just the shipping.
     */
    private List<OrderDetail> details = new ArrayList<>();
    /**
     * Holds the amount per payment type id from the last splitPayment. initPaymentValues puts all
     * five keys at zero, so after that a get on any of them never returns null.
     */
    HashMap<Long, Double> payments=new HashMap<>();
    private String blockCharacterSet = "~#^|$%&*!.,@()=:;{}[]-¿_/'?+\"";
    /**
     * Drops the inserted text by returning an empty replacement when that text is a substring of
     * blockCharacterSet; returning null keeps the input unchanged. A typed "#" is dropped, but a
     * paste such as "a#" passes because it is not contained in the set.
     */
    private InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        if (source != null && blockCharacterSet.contains(source)) {
            return "";
        }
        return null;
    };

    /**
     * The context is cast to Activity when the no-connection message is shown, so it must be an
     * Activity.
     */
    public PaymentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, and the views
        // can be bound only after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment);
        ButterKnife.bind(this);
        totalLabel.setText(Util.formatDouble(total));
        findViewById(R.id.cancel).setOnClickListener(v ->
                this.dismiss()
        );
        // Checks connectivity first, then recomputes the split. onConfirm must be set, because it
        // is called without a null check once the total is covered.
        findViewById(R.id.yes).setOnClickListener(v -> {
            if (!Util.isConnected(this.context)) {
                ErrorMessageDialog.show((Activity) this.context, R.string.message_no_connection);
                return;
            }
            if (splitPayment()) {
                 onConfirm.click(buildReturnObject());
            }else{
                Toast.makeText(this.context,this.context.getString(R.string.message_insufficent_payment_method),Toast.LENGTH_LONG).show();
            }
        });
        // Each box refreshes the enabled states and containers before splitting, so the amounts
        // are computed for the boxes as they now stand.
        cashCheck.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            renderPaymentConditions();
            splitPayment();
        });

        creditCheck.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            renderPaymentConditions();
            splitPayment();

        });

        // Unchecking clears the loaded card so the next splitPayment leaves it out. Checking only
        // moves focus to the first code field, since the card joins the split once it loads.
        giftCardCheck.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            renderPaymentConditions();
            if (aBoolean) {
                giftCard1.requestFocus();
                Util.showKeyboard(context);

            } else {
                findViewById(R.id.giftCardPaymentContainer).setVisibility(View.GONE);
                balanceGiftCard.setVisibility(View.GONE);
                resetGiftCardContainer();
                Util.closeKeyboard(context);
            }
            splitPayment();

        });

        khipuCheck.setOnCheckedChangeListener((compoundButton, aBoolean) ->{
            renderPaymentConditions();
            splitPayment();
        });

        qrAidisaCheck.setOnCheckedChangeListener((compoundButton, aBoolean) ->{
            renderPaymentConditions();
            splitPayment();
        });
        startGiftCardContainer();
        // The underline spans the whole retry text, from index zero to its length.
        SpannableString content = new SpannableString(context.getString(R.string.retry));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        retryGiftCard.setText(content);
        retryGiftCard.setOnClickListener(v -> {
            loadGiftCard();
        });
        errorGiftCard.setOnClickListener(v -> {
            loadGiftCard();
        });
        // Fills all five payment keys with zero before any split.
        initPaymentValues();
    }

    @Override
    public void show() {
        // Recomputes on every showing, so a total or details set while the dialog was hidden are
        // picked up. On the first showing, onCreate has already run inside super.show.
        super.show();
        if(totalLabel!=null)
         totalLabel.setText(Util.formatDouble(total));
        splitPayment();
    }

    /**
     * Resets every amount to zero. splitPayment calls this first, so amounts from an earlier split
     * never carry over.
     */
    private void initPaymentValues() {
        payments.put(Enumerators.PaymentsType.cash,0d);
        payments.put(Enumerators.PaymentsType.credit,0d);
        payments.put(Enumerators.PaymentsType.giftCard,0d);
        payments.put(Enumerators.PaymentsType.creditCard,0d);
        payments.put(Enumerators.PaymentsType.qrAidisa,0d);
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setShipping(Double shipping) {
        this.shipping = shipping;
    }

    /**
     * Forgets the loaded card and clears the code fields. Clearing fires the text watcher with
     * empty text, which is under four characters and does nothing.
     */
    public void resetGiftCardContainer() {
        giftCard = null;
        giftCard1.setText("");
        giftCard2.setText("");
        giftCard3.setText("");
    }

    public void setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    /**
     * Builds the list handed to onConfirm. Cash, gift card and credit use the amounts from the
     * last splitPayment; khipu and QR are sent with the full total, since only one of them can be
     * checked, and only with no other method. A checked gift card that has not loaded is left out,
     * as splitPayment leaves it out.
     */
    private List<PaymentType> buildReturnObject() {
        List<PaymentType> result = new ArrayList<>();
        // Any exception is logged, and the methods gathered so far are returned.
        try {
            if(cashCheck.isChecked()){
                PaymentType paymentType=new PaymentType();
                paymentType.setId(Enumerators.PaymentsType.cash);
                paymentType.setAmount(payments.get(Enumerators.PaymentsType.cash));
                paymentType.setAdditionalData("");
                result.add(paymentType);
            }
            if (giftCardCheck.isChecked() && giftCard != null) {
                if(payments.get(Enumerators.PaymentsType.giftCard) > 0) {
                    PaymentType paymentType=new PaymentType();
                    paymentType.setId(Enumerators.PaymentsType.giftCard);
                    paymentType.setAdditionalData(getGiftCardCode());
                    paymentType.setAmount(payments.get(Enumerators.PaymentsType.giftCard));
                    result.add(paymentType);
                }
            }
            if (creditCheck.isChecked()) {
                PaymentType paymentType=new PaymentType();
                paymentType.setId(Enumerators.PaymentsType.credit);
                paymentType.setAdditionalData("");
                paymentType.setAmount(payments.get(Enumerators.PaymentsType.credit));
                result.add(paymentType);
            }

            if (khipuCheck.isChecked()) {
                PaymentType paymentType=new PaymentType();
                paymentType.setId(Enumerators.PaymentsType.creditCard);
                paymentType.setAdditionalData("");
                paymentType.setAmount(total);
                result.add(paymentType);
            }

            if (qrAidisaCheck.isChecked()) {
                PaymentType paymentType=new PaymentType();
                paymentType.setId(Enumerators.PaymentsType.qrAidisa);
                paymentType.setAdditionalData("");
                paymentType.setAmount(total);
                result.add(paymentType);
            }

        } catch (Exception ex) {
            Log.e("aidisaApp", ex.getMessage(), ex);
        }
        return result;
    }

    private void startGiftCardContainer() {
        // Moves focus through the three code fields and loads the card once the last one is filled
        textWatcherGiftCard = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only once a field holds four or more characters. The changed text is
                // matched to a field by hashCode to tell which one fired. The first two fields
                // pass focus on; the third closes the keyboard and loads the card.
                if (s.toString().length() >= 4) {
                    if(giftCard1.getText().hashCode() == s.hashCode())
                       findViewById(R.id.giftCard2).requestFocus();

                    if(giftCard2.getText().hashCode() == s.hashCode())
                        findViewById(R.id.giftCard3).requestFocus();

                    if(giftCard3.getText().hashCode() == s.hashCode()) {
                        Util.closeKeyboard(context);
                        loadGiftCard();
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        giftCard1.addTextChangedListener(textWatcherGiftCard);
        giftCard2.addTextChangedListener(textWatcherGiftCard);
        giftCard3.addTextChangedListener(textWatcherGiftCard);

        // Each field gets only the character filter, which replaces any filters the layout set on
        // it.
        giftCard1.setFilters(new InputFilter[]{filter});
        giftCard2.setFilters(new InputFilter[]{filter});
        giftCard3.setFilters(new InputFilter[]{filter});
    }


    /**
     * The first lambda does the service lookup and returns an HTTP status code; the second lambda
     * branches on that code. The one-element array lets the lookup hand the exception message over
     * to the result step.
     */
    private void loadGiftCard() {
        final String[] errorMessage = {""};
        new ProgressAsync<>(context, null, val -> {
            try {
                Service service = new Service(context);
                // An invalid token returns 401, which sends the user to the login screen without
                // touching the gift card views.
                if (!service.isValidToken()) {
                    return HttpsURLConnection.HTTP_UNAUTHORIZED;
                }
                giftCard = service.getGiftCard(getGiftCardCode());
                Log.d("aidisaApp", giftCard.toString());
                return HttpsURLConnection.HTTP_OK;
            } catch (Exception ex) {
                Log.e("aidisaApp", ex.getMessage(), ex);
                errorMessage[0] = ex.getMessage();
                // Clearing the card on failure keeps a previously loaded card out of the split.
                giftCard = null;
                return HttpsURLConnection.HTTP_INTERNAL_ERROR;
            }

        }, statusCode -> {
            if (statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                App.runLoginActivity(context);
                return;
            }
            // On success the card views are shown and the split is rerun, so the card's amount
            // applies at once. Any other status shows the error text with a retry link.
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                findViewById(R.id.giftCardPaymentContainer).setVisibility(View.VISIBLE);
                balanceGiftCard.setVisibility(View.VISIBLE);
                errorGiftCard.setVisibility(View.GONE);
                retryGiftCard.setVisibility(View.GONE);
                splitPayment();

            } else {
                findViewById(R.id.giftCardPaymentContainer).setVisibility(View.GONE);
                balanceGiftCard.setVisibility(View.GONE);
                errorGiftCard.setVisibility(View.VISIBLE);
                errorGiftCard.setText(errorMessage[0]);
                retryGiftCard.setVisibility(View.VISIBLE);
            }
        }).execute();
    }

    private String getGiftCardCode() {
        // Joins the three parts and upper-cases them, so "ab12", "cd34" and "ef56" give
        // "AB12CD34EF56".
        return (giftCard1.getText().toString() + giftCard2.getText().toString() + giftCard3.getText().toString()).toUpperCase();
    }

    /**
     * Shares the total among the checked methods in a fixed order: gift card, cash, credit, khipu,
     * QR. Each checked method after the card takes whatever is left and sets the remainder to
     * zero. Returns true only when nothing is left. For example, with a total of 100 and only cash
     * checked, cash gets 100 and the result is true. With only a card that covers 40, 60 is left
     * and the result is false.
     */
    private boolean splitPayment() {
        initPaymentValues();
        double totalToPay = total;
        Log.d("aidisaApp", "Amount to pay -> " + totalToPay);
        if (giftCardCheck.isChecked() && giftCard != null) {
            // The card can pay only for details from its own company whose two ICE values are both
            // zero, plus shipping.
            double totalToPayWithGiftCard = StreamSupport.stream(details).filter(d -> d.getCompanyId().equals(giftCard.getIdCompany()) && d.getICE() == 0 && d.getICEProduct() == 0).mapToDouble(OrderDetail::getTotal).sum()+shipping;
            Log.d("aidisaApp", "Amount to pay -> " + totalToPayWithGiftCard);
            // The card pays the smaller of its balance and the eligible sum, rounded to two
            // places. With a total of 100, eligible lines of 60 and shipping of 5, the eligible
            // sum is 65. A card of 40 then pays 40 and leaves 60, while a card of 80 pays 65 and
            // leaves 35.
            if(totalToPayWithGiftCard>giftCard.getAmount()) {
                payments.put(Enumerators.PaymentsType.giftCard, Util.round(giftCard.getAmount(),2));
                totalToPay=totalToPay-Util.round(giftCard.getAmount(),2);
            } else{
                payments.put(Enumerators.PaymentsType.giftCard, Util.round(totalToPayWithGiftCard,2));
                totalToPay=totalToPay-Util.round(totalToPayWithGiftCard,2);
            }
            // If money is left, cash and credit are re-enabled, or only one of them if the other
            // is checked. If nothing is left, both are unchecked and disabled, and unchecking
            // fires their listeners, which run another split.
            if(totalToPay>0){
                enableCashCreditsBoxes();
            }
            else{
                cashCheck.setChecked(false);
                cashCheck.setEnabled(false);
                creditCheck.setEnabled(false);
                creditCheck.setChecked(false);
            }
            Log.d("aidisaApp", "Total to pay with GC -> " + totalToPayWithGiftCard);
            Log.d("aidisaApp", "Amount left -> " + totalToPay);
            giftCardPayment.setText(Util.formatDouble(Util.round(payments.get(Enumerators.PaymentsType.giftCard),2)));
            balanceGiftCard.setVisibility(View.VISIBLE);
            // A simple card shows its full amount as single use. Any other type shows the balance
            // left after this payment, which is 80 - 65 = 15 in the example above.
            if (giftCard.getType().equals(Enumerators.GiftCardType.simple)) {
                balanceGiftCard.setText(context.getString(R.string.message_card_of_single_use, Util.formatDouble(giftCard.getAmount())));
            } else {
                balanceGiftCard.setText(context.getString(R.string.message_balance, Util.formatDouble(giftCard.getAmount()-payments.get(Enumerators.PaymentsType.giftCard))));
            }
            // The remainder is clamped at zero in case the card's share exceeds the total.
            if(totalToPay<0)totalToPay=0;
        }

        // payments keeps the unrounded remainder, and only the label shows it rounded. Once cash
        // takes the remainder, the later methods get zero.
        if (cashCheck.isChecked()) {
            cashPayment.setText(Util.formatDouble(Util.round(totalToPay,2)));
            payments.put(Enumerators.PaymentsType.cash,totalToPay);
            totalToPay=0d;
        }

        if (creditCheck.isChecked()) {
            creditPayment.setText(Util.formatDouble(Util.round(totalToPay,2)));
            payments.put(Enumerators.PaymentsType.credit,totalToPay);
            totalToPay=0d;
        }

        if (khipuCheck.isChecked()) {
            khipuPayment.setText(Util.formatDouble(Util.round(totalToPay,2)));
            payments.put(Enumerators.PaymentsType.creditCard,totalToPay);
            totalToPay=0d;
        }
        if (qrAidisaCheck.isChecked()) {
            qrAidisaPayment.setText(Util.formatDouble(Util.round(totalToPay,2)));
            payments.put(Enumerators.PaymentsType.qrAidisa,totalToPay);
            totalToPay=0d;
        }
        if(totalToPay>0){
            // The inner condition controls only the visibility line. The danger colour is applied
            // to every amount whenever money is left.
            if(giftCardCheck.isChecked() && giftCard!=null &&!cashCheck.isChecked() &&!creditCheck.isChecked())
            noFoundsGiftCard.setVisibility(View.VISIBLE);
         giftCardPayment.setTextColor(context.getResources().getColor(R.color.danger));
         cashPayment.setTextColor(context.getResources().getColor(R.color.danger));
         khipuPayment.setTextColor(context.getResources().getColor(R.color.danger));
         qrAidisaPayment.setTextColor(context.getResources().getColor(R.color.danger));
         creditPayment.setTextColor(context.getResources().getColor(R.color.danger));
         return false;

        }
        else{
            // Everything is covered, so the shortage note is hidden and the normal colour is
            // restored.
            noFoundsGiftCard.setVisibility(View.GONE);
            giftCardPayment.setTextColor(context.getResources().getColor(R.color.secondaryText));
            cashPayment.setTextColor(context.getResources().getColor(R.color.secondaryText));
            creditPayment.setTextColor(context.getResources().getColor(R.color.secondaryText));
            khipuPayment.setTextColor(context.getResources().getColor(R.color.secondaryText));
            qrAidisaPayment.setTextColor(context.getResources().getColor(R.color.secondaryText));
            return true;
        }

    }

    /**
     * Enables cash only while credit is unchecked, and credit only while cash is unchecked. This
     * keeps the two exclusive, just as enableCashCheckBox and enableCreditCheckBox do.
     */
    private void enableCashCreditsBoxes() {
        if(!creditCheck.isChecked())
          cashCheck.setEnabled(true);
        if(!cashCheck.isChecked())
           creditCheck.setEnabled(true);
    }

    /**
     * splitPayment reads this list each time, so a new list takes effect at the next split.
     */
    public void setDetails(List<OrderDetail> details) {
        this.details = details;
    }

    private void renderPaymentConditions() {
        // All enabled states are set from the current checks before the containers of the checked
        // boxes are shown or hidden.
        enableCreditCheckBox();
        enableCashCheckBox();
        enableGiftCardCheckBox();
        enableKhipuCheckBox();
        enableQRAidisaCheckBox();
        renderCashDetail(cashCheck.isChecked());
        renderCreditDetail(creditCheck.isChecked());
        renderGiftCardDetail(giftCardCheck.isChecked());
        renderKhipuDetail(khipuCheck.isChecked());
        renderQRAidisaDetail(qrAidisaCheck.isChecked());
    }

    /**
     * Cash and credit exclude each other, and both exclude khipu and QR. The gift card may join
     * cash or credit.
     */
    private void enableCashCheckBox() {
        if (!creditCheck.isChecked() && !khipuCheck.isChecked() && !qrAidisaCheck.isChecked())
            cashCheck.setEnabled(true);
        else
            cashCheck.setEnabled(false);
    }

    /**
     * The gift card can be combined with anything except khipu and QR.
     */
    private void enableGiftCardCheckBox() {
        if (!khipuCheck.isChecked() && !qrAidisaCheck.isChecked())
            giftCardCheck.setEnabled(true);
        else
            giftCardCheck.setEnabled(false);
    }

    private void enableCreditCheckBox() {
        if (!cashCheck.isChecked() && !khipuCheck.isChecked() && !qrAidisaCheck.isChecked())
            creditCheck.setEnabled(true);
        else
            creditCheck.setEnabled(false);
    }

    /**
     * QR and khipu each need every other box unchecked, so either can be newly checked only when
     * no other box is.
     */
    private void enableQRAidisaCheckBox() {
        if (!giftCardCheck.isChecked() && !creditCheck.isChecked() && !cashCheck.isChecked() &&!khipuCheck.isChecked())
            qrAidisaCheck.setEnabled(true);
        else
            qrAidisaCheck.setEnabled(false);
    }

    private void enableKhipuCheckBox() {
        if (!giftCardCheck.isChecked() && !creditCheck.isChecked() && !cashCheck.isChecked() && !qrAidisaCheck.isChecked())
            khipuCheck.setEnabled(true);
        else
            khipuCheck.setEnabled(false);
    }


    /**
     * Each render helper shows its method's container while that box is checked and hides it
     * otherwise.
     */
    private void renderQRAidisaDetail(boolean enable) {
        if (enable)
            findViewById(R.id.qrAidisaContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.qrAidisaContainer).setVisibility(View.GONE);

    }

    private void renderKhipuDetail(boolean enable) {
        if (enable)
            findViewById(R.id.khipuContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.khipuContainer).setVisibility(View.GONE);

    }

    private void renderCashDetail(boolean enable) {
        if (enable)
            findViewById(R.id.cashContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.cashContainer).setVisibility(View.GONE);
    }

    private void renderCreditDetail(boolean enable) {
        if (enable)
            findViewById(R.id.creditContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.creditContainer).setVisibility(View.GONE);
    }
    private void renderGiftCardDetail(boolean enable) {
        if (enable)
            findViewById(R.id.giftCardContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.giftCardContainer).setVisibility(View.GONE);
    }


    /**
     * Receives the list from buildReturnObject when the yes button finds the total covered.
     */
    public interface OnConfirm {
        void click(List<PaymentType> payments);
    }

}
