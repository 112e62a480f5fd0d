/*
 * Binds the subscription feature pager item: a RelativeLayout root with two LottieAnimationView
 * children. inflate builds the tree from R.layout.subscription_feature_pager_item and passes it to
 * bind, which finds both views once and keeps them in final fields for the caller.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familyquest.R;

public final class SubscriptionFeaturePagerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView bgAnimationView;

  @NonNull
  public final LottieAnimationView textAnimationView;

  private SubscriptionFeaturePagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView bgAnimationView, @NonNull LottieAnimationView textAnimationView) {
    this.rootView = rootView;
    this.bgAnimationView = bgAnimationView;
    this.textAnimationView = textAnimationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionFeaturePagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionFeaturePagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is attached solely by the addView call
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.subscription_feature_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionFeaturePagerItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.bgAnimationView;
      LottieAnimationView bgAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (bgAnimationView == null) {
        break missingId;
      }

      id = R.id.textAnimationView;
      LottieAnimationView textAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (textAnimationView == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast requires the root to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new SubscriptionFeaturePagerItemBinding((RelativeLayout) rootView, bgAnimationView,
          textAnimationView);
    }
    // If bgAnimationView is absent, the block exits at that first check, so textAnimationView is
    // never looked at and the message names only bgAnimationView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
