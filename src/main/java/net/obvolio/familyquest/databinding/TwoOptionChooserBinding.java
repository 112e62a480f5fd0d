/*
 * Binds a chooser with a LinearLayout root and two matching options, each made of a FrameLayout, a
 * RelativeLayout, a TextView and a plain View. inflate builds the tree from
 * R.layout.two_option_chooser. bind resolves the eight children once into final fields and exposes
 * the root as parentView. The two options share no state here, so callers set up each side through
 * its own four fields.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class TwoOptionChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under this id passes the lookup; only a missing id
   * fails.
   */
  @NonNull
  public final View firstOptionClickView;

  @NonNull
  public final RelativeLayout firstOptionsBackgroundView;

  @NonNull
  public final FrameLayout firstOptionsParentView;

  @NonNull
  public final TextView firstOptionsTextView;

  /**
   * The same object as the root, also returned by getRoot.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final RelativeLayout secondOptionBackgroundView;

  @NonNull
  public final View secondOptionClickView;

  @NonNull
  public final FrameLayout secondOptionParentView;

  @NonNull
  public final TextView secondOptionTextView;

  private TwoOptionChooserBinding(@NonNull LinearLayout rootView,
      @NonNull View firstOptionClickView,
      @NonNull RelativeLayout firstOptionsBackgroundView,
      @NonNull FrameLayout firstOptionsParentView, @NonNull TextView firstOptionsTextView,
      @NonNull LinearLayout parentView,
      @NonNull RelativeLayout secondOptionBackgroundView, @NonNull View secondOptionClickView,
      @NonNull FrameLayout secondOptionParentView, @NonNull TextView secondOptionTextView) {
    this.rootView = rootView;
    this.firstOptionClickView = firstOptionClickView;
    this.firstOptionsBackgroundView = firstOptionsBackgroundView;
    this.firstOptionsParentView = firstOptionsParentView;
    this.firstOptionsTextView = firstOptionsTextView;
    this.parentView = parentView;
    this.secondOptionBackgroundView = secondOptionBackgroundView;
    this.secondOptionClickView = secondOptionClickView;
    this.secondOptionParentView = secondOptionParentView;
    this.secondOptionTextView = secondOptionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoOptionChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout size attributes produce no layout params
    // and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoOptionChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false prevents the inflater from attaching; it only uses parent for layout params. addView
    // does the attaching when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.two_option_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order: the four first-option views, then the root cast, then the four
   * second-option views.
   */
  @NonNull
  public static TwoOptionChooserBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.firstOptionClickView;
      View firstOptionClickView = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionClickView == null) {
        break missingId;
      }

      id = R.id.firstOptionsBackgroundView;
      RelativeLayout firstOptionsBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionsBackgroundView == null) {
        break missingId;
      }

      id = R.id.firstOptionsParentView;
      FrameLayout firstOptionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionsParentView == null) {
        break missingId;
      }

      id = R.id.firstOptionsTextView;
      TextView firstOptionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionsTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, but only after all four
      // first-option views were found. The cast in the return applies to the same object.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.secondOptionBackgroundView;
      RelativeLayout secondOptionBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionBackgroundView == null) {
        break missingId;
      }

      id = R.id.secondOptionClickView;
      View secondOptionClickView = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionClickView == null) {
        break missingId;
      }

      id = R.id.secondOptionParentView;
      FrameLayout secondOptionParentView = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionParentView == null) {
        break missingId;
      }

      id = R.id.secondOptionTextView;
      TextView secondOptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionTextView == null) {
        break missingId;
      }

      return new TwoOptionChooserBinding((LinearLayout) rootView, firstOptionClickView,
          firstOptionsBackgroundView, firstOptionsParentView, firstOptionsTextView, parentView,
          secondOptionBackgroundView, secondOptionClickView, secondOptionParentView,
          secondOptionTextView);
    }
    // For instance, if only secondOptionTextView is absent, id still holds
    // R.id.secondOptionTextView from the last assignment, and the message ends with
    // id/secondOptionTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
