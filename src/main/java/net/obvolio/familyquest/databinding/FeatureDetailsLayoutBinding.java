/*
 * Ties the views of the feature_details_layout resource to typed fields, so callers reach them
 * without their own id lookups. Either inflate overload builds the hierarchy and hands its root to
 * bind. bind finds eight child views by id in a fixed order and stops at the first one absent,
 * throwing a NullPointerException that names its resource. All fields are final and set once by
 * the private constructor, so an instance exists only after every lookup has succeeded.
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
import net.obvolio.familyquest.view.customview.FeatureAnimationView;

public final class FeatureDetailsLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind fills it by casting the view it was given, so a
   * layout root of another class fails with ClassCastException, but only after all eight lookups
   * succeed.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RelativeLayout animationRootView;

  @NonNull
  public final TextView details1TextView;

  @NonNull
  public final TextView details2TextView;

  /**
   * The view carrying this id must be a FeatureAnimationView or a subclass, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final FeatureAnimationView featureAnimationView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView title1TextView;

  @NonNull
  public final TextView title2TextView;

  @NonNull
  public final TextView titleTextView;

  private FeatureDetailsLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RelativeLayout animationRootView, @NonNull TextView details1TextView,
      @NonNull TextView details2TextView, @NonNull FeatureAnimationView featureAnimationView,
      @NonNull TextView subTitleTextView, @NonNull TextView title1TextView,
      @NonNull TextView title2TextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.animationRootView = animationRootView;
    this.details1TextView = details1TextView;
    this.details2TextView = details2TextView;
    this.featureAnimationView = featureAnimationView;
    this.subTitleTextView = subTitleTextView;
    this.title1TextView = title1TextView;
    this.title2TextView = title2TextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is done by hand below, so the inflater returns the layout's own root, which bind
    // needs, rather than the parent.
    View root = inflater.inflate(R.layout.feature_details_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureDetailsLayoutBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so on break it holds the id that failed. With animationRootView
    // and details1TextView present but details2TextView absent, id ends as R.id.details2TextView
    // and the later views are never checked.
    int id;
    missingId: {
      id = R.id.animationRootView;
      RelativeLayout animationRootView = ViewBindings.findChildViewById(rootView, id);
      if (animationRootView == null) {
        break missingId;
      }

      id = R.id.details1TextView;
      TextView details1TextView = ViewBindings.findChildViewById(rootView, id);
      if (details1TextView == null) {
        break missingId;
      }

      id = R.id.details2TextView;
      TextView details2TextView = ViewBindings.findChildViewById(rootView, id);
      if (details2TextView == null) {
        break missingId;
      }

      id = R.id.featureAnimationView;
      FeatureAnimationView featureAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (featureAnimationView == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.title1TextView;
      TextView title1TextView = ViewBindings.findChildViewById(rootView, id);
      if (title1TextView == null) {
        break missingId;
      }

      id = R.id.title2TextView;
      TextView title2TextView = ViewBindings.findChildViewById(rootView, id);
      if (title2TextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FeatureDetailsLayoutBinding((LinearLayoutCompat) rootView, animationRootView,
          details1TextView, details2TextView, featureAnimationView, subTitleTextView, title1TextView,
          title2TextView, titleTextView);
    }
    // Turns the integer id into its full resource name, so the message names the view instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
