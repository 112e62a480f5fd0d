/*
 * Binds a layout whose root is itself a MaterialButton, so no children are looked up. bind casts
 * the root and stores it twice, as rootView and as subscriptionButton. Both inflate overloads end
 * in bind.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familyquest.R;

public final class SubscriptionButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton subscriptionButton;

  private SubscriptionButtonLayoutBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton subscriptionButton) {
    this.rootView = rootView;
    this.subscriptionButton = subscriptionButton;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subscription_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionButtonLayoutBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message "rootView" when null is
    // passed despite the annotation, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException. There is no missing-id error
    // path, because nothing is searched.
    MaterialButton subscriptionButton = (MaterialButton) rootView;

    return new SubscriptionButtonLayoutBinding((MaterialButton) rootView, subscriptionButton);
  }
}
