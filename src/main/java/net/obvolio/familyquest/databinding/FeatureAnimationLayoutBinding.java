/*
 * Gives typed access to the feature-animation layout: a RelativeLayout root with a Lottie
 * animation view and a NotificationCustomView. inflate inflates the layout and calls bind, and
 * bind can also be called on an existing root. bind requires both children and throws a
 * NullPointerException naming the first one it cannot find.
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
import net.obvolio.familyquest.view.customview.NotificationCustomView;

public final class FeatureAnimationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Typed as the project's NotificationCustomView, so bind throws ClassCastException if the view
   * with this ID is of another class.
   */
  @NonNull
  public final NotificationCustomView notificationView;

  private FeatureAnimationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animationView,
      @NonNull NotificationCustomView notificationView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.notificationView = notificationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureAnimationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's root. With attachToParent true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.feature_animation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureAnimationLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both views are missing the error names animationView.
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.notificationView;
      NotificationCustomView notificationView = ViewBindings.findChildViewById(rootView, id);
      if (notificationView == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root cast then requires a RelativeLayout.
      return new FeatureAnimationLayoutBinding((RelativeLayout) rootView, animationView,
          notificationView);
    }
    // Turns the numeric ID into its full resource name, so the exception text identifies which of
    // the two views was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
