/*
 * Binds the subscribe card layout: a RelativeLayout root with two FontFitTextView fields for price
 * and discount, hint and duration text views, a LinearLayoutCompat and an inner RelativeLayout.
 * bind finds all six children by id beneath the root in declaration order, and the constructor
 * stores them along with the root; inflate only supplies that root. A missing child ends binding
 * with a NullPointerException that carries its resource name.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.FontFitTextView;

public final class SubscribeCardLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as the app's FontFitTextView, so the view under this id must be of that class. The
   * generic lookup result is cast on assignment, and a different widget fails there with
   * ClassCastException.
   */
  @NonNull
  public final FontFitTextView discountTextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final FontFitTextView priceTextView;

  @NonNull
  public final LinearLayoutCompat subscriptionCardParentView;

  /**
   * Distinct from rootView: this RelativeLayout is a child found by id, not the root.
   */
  @NonNull
  public final RelativeLayout subscriptionCardView;

  @NonNull
  public final TextView subscriptionDurationTextView;

  private SubscribeCardLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FontFitTextView discountTextView, @NonNull TextView hintTextView,
      @NonNull FontFitTextView priceTextView,
      @NonNull LinearLayoutCompat subscriptionCardParentView,
      @NonNull RelativeLayout subscriptionCardView,
      @NonNull TextView subscriptionDurationTextView) {
    this.rootView = rootView;
    this.discountTextView = discountTextView;
    this.hintTextView = hintTextView;
    this.priceTextView = priceTextView;
    this.subscriptionCardParentView = subscriptionCardParentView;
    this.subscriptionCardView = subscriptionCardView;
    this.subscriptionDurationTextView = subscriptionDurationTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the card root even when a parent is given, and
    // bind needs that root to search its children.
    View root = inflater.inflate(R.layout.subscribe_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeCardLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.discountTextView;
      FontFitTextView discountTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountTextView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      FontFitTextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      // Each lookup searches the whole tree under rootView, so the containers are found however
      // deep they sit.
      id = R.id.subscriptionCardParentView;
      LinearLayoutCompat subscriptionCardParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardParentView == null) {
        break missingId;
      }

      id = R.id.subscriptionCardView;
      RelativeLayout subscriptionCardView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardView == null) {
        break missingId;
      }

      id = R.id.subscriptionDurationTextView;
      TextView subscriptionDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDurationTextView == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null, which is what makes the @NonNull
      // fields hold.
      return new SubscribeCardLayoutBinding((RelativeLayout) rootView, discountTextView,
          hintTextView, priceTextView, subscriptionCardParentView, subscriptionCardView,
          subscriptionDurationTextView);
    }
    // Example: with discountTextView missing, the break at the first check leaves id equal to
    // R.id.discountTextView, and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
