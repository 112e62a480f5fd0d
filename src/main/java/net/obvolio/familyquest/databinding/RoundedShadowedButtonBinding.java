/*
 * Binds the rounded shadowed button layout: a RelativeLayout root containing a lock icon, a Lottie
 * animation inside a FrameLayout, and two image views in a nested RelativeLayout. Callers either
 * use one of the two inflate overloads or pass an existing tree to bind; in both cases bind is the
 * only place a binding is built. Six children are located by id, and the seventh view field is the
 * root itself. Any absent child stops construction with a NullPointerException that names it.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familyquest.R;

public final class RoundedShadowedButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView lockImageView;

  @NonNull
  public final FrameLayout lottieAnimationParentView;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final ImageView roundedButtonImageView;

  @NonNull
  public final ImageView roundedButtonView;

  @NonNull
  public final RelativeLayout roundedImageParentView;

  /**
   * Holds the same RelativeLayout as rootView, because bind fills both from the root.
   */
  @NonNull
  public final RelativeLayout roundedShadowedButtonParentView;

  private RoundedShadowedButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView lockImageView, @NonNull FrameLayout lottieAnimationParentView,
      @NonNull LottieAnimationView lottieAnimationView, @NonNull ImageView roundedButtonImageView,
      @NonNull ImageView roundedButtonView, @NonNull RelativeLayout roundedImageParentView,
      @NonNull RelativeLayout roundedShadowedButtonParentView) {
    this.rootView = rootView;
    this.lockImageView = lockImageView;
    this.lottieAnimationParentView = lottieAnimationParentView;
    this.lottieAnimationView = lottieAnimationView;
    this.roundedButtonImageView = roundedButtonImageView;
    this.roundedButtonView = roundedButtonView;
    this.roundedImageParentView = roundedImageParentView;
    this.roundedShadowedButtonParentView = roundedShadowedButtonParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout parameters from a container and is
   * left unattached.
   */
  @NonNull
  public static RoundedShadowedButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundedShadowedButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rounded_shadowed_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundedShadowedButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run from lockImageView first to roundedImageParentView last. If both the lock icon
      // and the Lottie view were missing, the error names only lockImageView, because the first
      // break ends the block.
      id = R.id.lockImageView;
      ImageView lockImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockImageView == null) {
        break missingId;
      }

      id = R.id.lottieAnimationParentView;
      FrameLayout lottieAnimationParentView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationParentView == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      // The Lottie view is searched from rootView, not from lottieAnimationParentView, so it is
      // found wherever it sits below the root.
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.roundedButtonImageView;
      ImageView roundedButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (roundedButtonImageView == null) {
        break missingId;
      }

      id = R.id.roundedButtonView;
      ImageView roundedButtonView = ViewBindings.findChildViewById(rootView, id);
      if (roundedButtonView == null) {
        break missingId;
      }

      id = R.id.roundedImageParentView;
      RelativeLayout roundedImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (roundedImageParentView == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because findChildViewById searches only
      // below the root and would not return the root itself.
      RelativeLayout roundedShadowedButtonParentView = (RelativeLayout) rootView;

      return new RoundedShadowedButtonBinding((RelativeLayout) rootView, lockImageView,
          lottieAnimationParentView, lottieAnimationView, roundedButtonImageView, roundedButtonView,
          roundedImageParentView, roundedShadowedButtonParentView);
    }
    // This line is reached only through a break, so id always holds a looked-up id whose view came
    // back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
