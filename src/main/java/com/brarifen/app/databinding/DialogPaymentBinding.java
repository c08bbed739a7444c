/*
 * Holds typed references to the widgets of the dialog_payment layout, so callers reach them
 * through fields instead of looking up ids themselves. Either inflate overload builds the view
 * tree from R.layout.dialog_payment and passes its root to bind. bind looks up each of the 34
 * required child ids under that root and, only if all are found, hands them to the private
 * constructor. The instance keeps the root and every widget in final fields, so it stays tied to
 * one view tree for its whole life. A missing id or a root that is not a RelativeLayout ends
 * binding with an exception rather than a partly filled binding.
 */
package com.brarifen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarifen.app.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The class is final
 * and its constructor private, so instances come only from bind or the inflate overloads.
 */
public final class DialogPaymentBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. It is typed RelativeLayout
   * because bind casts the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Together with errorGiftCard, noFoundsGiftCard and retryGiftCard, this is one of four TextViews
   * kept beside the giftCard inputs. This binding only exposes them and sets no text or visibility
   * on any of them.
   */
  @NonNull
  public final TextView balanceGiftCard;

  @NonNull
  public final Button cancel;

  @NonNull
  public final CardView cardView;

  /**
   * First of five parallel option groups, each made of a CheckBox, a LinearLayout container and a
   * TextView: cash, credit, giftCard, khipu and qrAidisa.
   */
  @NonNull
  public final CheckBox cashCheck;

  @NonNull
  public final LinearLayout cashContainer;

  @NonNull
  public final TextView cashPayment;

  @NonNull
  public final CheckBox creditCheck;

  @NonNull
  public final LinearLayout creditContainer;

  @NonNull
  public final TextView creditPayment;

  /**
   * The dividers are typed as plain View, so the layout can use any view class for them without
   * the lookup in bind failing.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final TextView errorGiftCard;

  /**
   * giftCard1 to giftCard3 are three separate EditText inputs. Nothing here joins or checks their
   * text; that is left to the code holding the binding.
   */
  @NonNull
  public final EditText giftCard1;

  @NonNull
  public final EditText giftCard2;

  @NonNull
  public final EditText giftCard3;

  @NonNull
  public final CheckBox giftCardCheck;

  @NonNull
  public final LinearLayout giftCardContainer;

  @NonNull
  public final TextView giftCardPayment;

  /**
   * A second gift-card LinearLayout besides giftCardContainer. Both must exist in the layout, or
   * bind fails.
   */
  @NonNull
  public final LinearLayout giftCardPaymentContainer;

  @NonNull
  public final CheckBox khipuCheck;

  @NonNull
  public final LinearLayout khipuContainer;

  @NonNull
  public final TextView khipuPayment;

  @NonNull
  public final TextView noFoundsGiftCard;

  @NonNull
  public final CheckBox qrAidisaCheck;

  @NonNull
  public final LinearLayout qrAidisaContainer;

  @NonNull
  public final TextView qrAidisaPayment;

  @NonNull
  public final TextView retryGiftCard;

  @NonNull
  public final ScrollView table;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView total;

  @NonNull
  public final LinearLayout totalContainer;

  /**
   * yes and cancel are the dialog's two Buttons. No listeners are set on them here.
   */
  @NonNull
  public final Button yes;

  /**
   * Stores each widget without checks. bind is the only caller, and it has already confirmed every
   * argument is non-null.
   */
  private DialogPaymentBinding(@NonNull RelativeLayout rootView, @NonNull TextView balanceGiftCard,
      @NonNull Button cancel, @NonNull CardView cardView, @NonNull CheckBox cashCheck,
      @NonNull LinearLayout cashContainer, @NonNull TextView cashPayment,
      @NonNull CheckBox creditCheck, @NonNull LinearLayout creditContainer,
      @NonNull TextView creditPayment, @NonNull View divider1, @NonNull View divider2,
      @NonNull View divider3, @NonNull TextView errorGiftCard, @NonNull EditText giftCard1,
      @NonNull EditText giftCard2, @NonNull EditText giftCard3, @NonNull CheckBox giftCardCheck,
      @NonNull LinearLayout giftCardContainer, @NonNull TextView giftCardPayment,
      @NonNull LinearLayout giftCardPaymentContainer, @NonNull CheckBox khipuCheck,
      @NonNull LinearLayout khipuContainer, @NonNull TextView khipuPayment,
      @NonNull TextView noFoundsGiftCard, @NonNull CheckBox qrAidisaCheck,
      @NonNull LinearLayout qrAidisaContainer, @NonNull TextView qrAidisaPayment,
      @NonNull TextView retryGiftCard, @NonNull ScrollView table, @NonNull TableRow tableRow1,
      @NonNull TextView title, @NonNull TextView total, @NonNull LinearLayout totalContainer,
      @NonNull Button yes) {
    this.rootView = rootView;
    this.balanceGiftCard = balanceGiftCard;
    this.cancel = cancel;
    this.cardView = cardView;
    this.cashCheck = cashCheck;
    this.cashContainer = cashContainer;
    this.cashPayment = cashPayment;
    this.creditCheck = creditCheck;
    this.creditContainer = creditContainer;
    this.creditPayment = creditPayment;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.errorGiftCard = errorGiftCard;
    this.giftCard1 = giftCard1;
    this.giftCard2 = giftCard2;
    this.giftCard3 = giftCard3;
    this.giftCardCheck = giftCardCheck;
    this.giftCardContainer = giftCardContainer;
    this.giftCardPayment = giftCardPayment;
    this.giftCardPaymentContainer = giftCardPaymentContainer;
    this.khipuCheck = khipuCheck;
    this.khipuContainer = khipuContainer;
    this.khipuPayment = khipuPayment;
    this.noFoundsGiftCard = noFoundsGiftCard;
    this.qrAidisaCheck = qrAidisaCheck;
    this.qrAidisaContainer = qrAidisaContainer;
    this.qrAidisaPayment = qrAidisaPayment;
    this.retryGiftCard = retryGiftCard;
    this.table = table;
    this.tableRow1 = tableRow1;
    this.title = title;
    this.total = total;
    this.totalContainer = totalContainer;
    this.yes = yes;
  }

  /**
   * Returns the RelativeLayout that was passed to bind. The fields only appear on screen once this
   * root is placed in a window or a parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to build
   * LayoutParams from and are dropped by the inflater.
   */
  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, the inflater only uses it to build LayoutParams for the root, and
   * attaching is done separately by addView. A true attachToParent needs a non-null parent,
   * because addView is called on it.
   */
  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root. With true it would return parent
    // instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and reports only the first one missing. For example, if both
   * cancel and yes are absent, the error names cancel, because its lookup comes earlier.
   */
  @NonNull
  public static DialogPaymentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which names it in the error below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id whose view was
    // not found.
    missingId: {
      id = R.id.balanceGiftCard;
      TextView balanceGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceGiftCard == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // This is the only lookup whose id spelling differs from its variable: R.id.card_view is
      // bound to cardView, so search the layout for card_view when renaming.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cashCheck;
      CheckBox cashCheck = ViewBindings.findChildViewById(rootView, id);
      if (cashCheck == null) {
        break missingId;
      }

      id = R.id.cashContainer;
      LinearLayout cashContainer = ViewBindings.findChildViewById(rootView, id);
      if (cashContainer == null) {
        break missingId;
      }

      id = R.id.cashPayment;
      TextView cashPayment = ViewBindings.findChildViewById(rootView, id);
      if (cashPayment == null) {
        break missingId;
      }

      id = R.id.creditCheck;
      CheckBox creditCheck = ViewBindings.findChildViewById(rootView, id);
      if (creditCheck == null) {
        break missingId;
      }

      id = R.id.creditContainer;
      LinearLayout creditContainer = ViewBindings.findChildViewById(rootView, id);
      if (creditContainer == null) {
        break missingId;
      }

      id = R.id.creditPayment;
      TextView creditPayment = ViewBindings.findChildViewById(rootView, id);
      if (creditPayment == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.errorGiftCard;
      TextView errorGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (errorGiftCard == null) {
        break missingId;
      }

      id = R.id.giftCard1;
      EditText giftCard1 = ViewBindings.findChildViewById(rootView, id);
      if (giftCard1 == null) {
        break missingId;
      }

      id = R.id.giftCard2;
      EditText giftCard2 = ViewBindings.findChildViewById(rootView, id);
      if (giftCard2 == null) {
        break missingId;
      }

      id = R.id.giftCard3;
      EditText giftCard3 = ViewBindings.findChildViewById(rootView, id);
      if (giftCard3 == null) {
        break missingId;
      }

      id = R.id.giftCardCheck;
      CheckBox giftCardCheck = ViewBindings.findChildViewById(rootView, id);
      if (giftCardCheck == null) {
        break missingId;
      }

      id = R.id.giftCardContainer;
      LinearLayout giftCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardContainer == null) {
        break missingId;
      }

      id = R.id.giftCardPayment;
      TextView giftCardPayment = ViewBindings.findChildViewById(rootView, id);
      if (giftCardPayment == null) {
        break missingId;
      }

      id = R.id.giftCardPaymentContainer;
      LinearLayout giftCardPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardPaymentContainer == null) {
        break missingId;
      }

      id = R.id.khipuCheck;
      CheckBox khipuCheck = ViewBindings.findChildViewById(rootView, id);
      if (khipuCheck == null) {
        break missingId;
      }

      id = R.id.khipuContainer;
      LinearLayout khipuContainer = ViewBindings.findChildViewById(rootView, id);
      if (khipuContainer == null) {
        break missingId;
      }

      id = R.id.khipuPayment;
      TextView khipuPayment = ViewBindings.findChildViewById(rootView, id);
      if (khipuPayment == null) {
        break missingId;
      }

      id = R.id.noFoundsGiftCard;
      TextView noFoundsGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (noFoundsGiftCard == null) {
        break missingId;
      }

      id = R.id.qrAidisaCheck;
      CheckBox qrAidisaCheck = ViewBindings.findChildViewById(rootView, id);
      if (qrAidisaCheck == null) {
        break missingId;
      }

      id = R.id.qrAidisaContainer;
      LinearLayout qrAidisaContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrAidisaContainer == null) {
        break missingId;
      }

      id = R.id.qrAidisaPayment;
      TextView qrAidisaPayment = ViewBindings.findChildViewById(rootView, id);
      if (qrAidisaPayment == null) {
        break missingId;
      }

      id = R.id.retryGiftCard;
      TextView retryGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (retryGiftCard == null) {
        break missingId;
      }

      // Named table but typed ScrollView. If the layout element becomes another class, the
      // assignment here throws ClassCastException, not the missing-view error.
      id = R.id.table;
      ScrollView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.totalContainer;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      id = R.id.yes;
      Button yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds. A root that is not a RelativeLayout
      // therefore raises ClassCastException here, while a missing child raises the
      // NullPointerException below first.
      return new DialogPaymentBinding((RelativeLayout) rootView, balanceGiftCard, cancel, cardView,
          cashCheck, cashContainer, cashPayment, creditCheck, creditContainer, creditPayment,
          divider1, divider2, divider3, errorGiftCard, giftCard1, giftCard2, giftCard3,
          giftCardCheck, giftCardContainer, giftCardPayment, giftCardPaymentContainer, khipuCheck,
          khipuContainer, khipuPayment, noFoundsGiftCard, qrAidisaCheck, qrAidisaContainer,
          qrAidisaPayment, retryGiftCard, table, tableRow1, title, total, totalContainer, yes);
    }
    // Turns the numeric id into its full resource name of the form package:id/entry, for example
    // one ending in id/card_view. The message therefore names the layout id rather than the field.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so a caller catching that type also catches a layout
    // that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
