/*
 * Binds one subscription option row from R.layout.view_subscription_type. inflate builds the tree
 * and hands its root to bind, which finds six child views by ID in a fixed order and stores them
 * with the root. The root must be a RelativeLayout and doubles as subscriptionTypeRoot. bind
 * either returns a binding with every field set or throws, naming the first missing view.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class ViewSubscriptionTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBoxView;

  @NonNull
  public final LinearLayout discountLayout;

  @NonNull
  public final TextView discountTextView;

  @NonNull
  public final TextView planTypeTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final ImageView selectedPlanImageView;

  /**
   * Set from the root view rather than a child lookup, so it equals what getRoot returns.
   */
  @NonNull
  public final RelativeLayout subscriptionTypeRoot;

  private ViewSubscriptionTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBoxView, @NonNull LinearLayout discountLayout,
      @NonNull TextView discountTextView, @NonNull TextView planTypeTextView,
      @NonNull TextView priceTextView, @NonNull ImageView selectedPlanImageView,
      @NonNull RelativeLayout subscriptionTypeRoot) {
    this.rootView = rootView;
    this.checkBoxView = checkBoxView;
    this.discountLayout = discountLayout;
    this.discountTextView = discountTextView;
    this.planTypeTextView = planTypeTextView;
    this.priceTextView = priceTextView;
    this.selectedPlanImageView = selectedPlanImageView;
    this.subscriptionTypeRoot = subscriptionTypeRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSubscriptionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the row root. When a parent is given, it only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.view_subscription_type, parent, false);
    // Attaching by hand needs a non-null parent. It happens before bind, so a failed bind leaves
    // the row already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionTypeBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // A null lookup breaks out with id still set to that view's ID. For example, with checkBoxView
    // present and discountLayout missing, the exception names the resource name of
    // R.id.discountLayout.
    missingId: {
      id = R.id.checkBoxView;
      CheckBox checkBoxView = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxView == null) {
        break missingId;
      }

      id = R.id.discountLayout;
      LinearLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.discountTextView;
      TextView discountTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountTextView == null) {
        break missingId;
      }

      id = R.id.planTypeTextView;
      TextView planTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (planTypeTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.selectedPlanImageView;
      ImageView selectedPlanImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectedPlanImageView == null) {
        break missingId;
      }

      // Cast rather than found: the root itself must be a RelativeLayout, otherwise
      // ClassCastException is thrown after all six lookups succeed.
      RelativeLayout subscriptionTypeRoot = (RelativeLayout) rootView;

      return new ViewSubscriptionTypeBinding((RelativeLayout) rootView, checkBoxView, discountLayout,
          discountTextView, planTypeTextView, priceTextView, selectedPlanImageView,
          subscriptionTypeRoot);
    }
    // Converts the numeric id to its resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
