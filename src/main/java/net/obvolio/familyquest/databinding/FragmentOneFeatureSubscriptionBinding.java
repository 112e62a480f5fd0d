/*
 * Wraps the fragment_one_feature_subscription layout. inflate builds the view tree and passes its
 * root to bind, which finds the close image and the OneFeatureSubscribeView by id and stores them
 * with the RelativeLayout root. If either view is missing, bind throws, so no binding is ever
 * created with a null field.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.OneFeatureSubscribeView;

public final class FragmentOneFeatureSubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final OneFeatureSubscribeView oneFeatureSubscriptionView;

  private FragmentOneFeatureSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImageView,
      @NonNull OneFeatureSubscribeView oneFeatureSubscriptionView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.oneFeatureSubscriptionView = oneFeatureSubscriptionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOneFeatureSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOneFeatureSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself; when attachToParent is true, addView does it, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_one_feature_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOneFeatureSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // The two lookups run in field order. If closeImageView is missing, the second lookup never
    // runs and the error reports closeImageView's id, even if oneFeatureSubscriptionView is also
    // absent.
    missingId: {
      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.oneFeatureSubscriptionView;
      OneFeatureSubscribeView oneFeatureSubscriptionView = ViewBindings.findChildViewById(rootView, id);
      if (oneFeatureSubscriptionView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentOneFeatureSubscriptionBinding((RelativeLayout) rootView, closeImageView,
          oneFeatureSubscriptionView);
    }
    // id still holds the failed lookup, so the full resource name of exactly that view goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
