/*
 * Binds the views of the points_tutorial_child_one layout, whose root is a LinearLayout, to
 * fifteen public fields. inflate builds R.layout.points_tutorial_child_one and passes it to bind;
 * bind can also be used directly on an already inflated view. bind looks up each child in a fixed
 * order and builds the object only when all are found, so no field is null in an instance.
 * Otherwise it throws a NullPointerException with the missing id's resource name.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class PointsTutorialChildOneBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), typed as LinearLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout backgroundImageParentView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final FrameLayout closeButtonParentView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final ImageView crownImageView;

  @NonNull
  public final RelativeLayout dotsIndicator;

  @NonNull
  public final LinearLayout earnedPointsParentView;

  @NonNull
  public final TextView earnedPointsTextView;

  /**
   * A ProceedButton, the app's own view class; bind finds it by id like any other child, so the
   * layout must give it R.id.nextButton.
   */
  @NonNull
  public final ProceedButton nextButton;

  @NonNull
  public final RelativeLayout pointsUserImageParentView;

  /**
   * Typed as CircleImageView, so the element under R.id.pointsUserImageView must be that class or
   * a subclass; a view of another class fails with ClassCastException when bind assigns the lookup
   * result.
   */
  @NonNull
  public final CircleImageView pointsUserImageView;

  @NonNull
  public final ImageView selectedDotView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView unselectedDotView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so the arguments are stored
   * without checks.
   */
  private PointsTutorialChildOneBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout backgroundImageParentView, @NonNull ImageView backgroundImageView,
      @NonNull FrameLayout closeButtonParentView, @NonNull ImageView closeImageView,
      @NonNull ImageView crownImageView, @NonNull RelativeLayout dotsIndicator,
      @NonNull LinearLayout earnedPointsParentView, @NonNull TextView earnedPointsTextView,
      @NonNull ProceedButton nextButton, @NonNull RelativeLayout pointsUserImageParentView,
      @NonNull CircleImageView pointsUserImageView, @NonNull ImageView selectedDotView,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView,
      @NonNull ImageView unselectedDotView) {
    this.rootView = rootView;
    this.backgroundImageParentView = backgroundImageParentView;
    this.backgroundImageView = backgroundImageView;
    this.closeButtonParentView = closeButtonParentView;
    this.closeImageView = closeImageView;
    this.crownImageView = crownImageView;
    this.dotsIndicator = dotsIndicator;
    this.earnedPointsParentView = earnedPointsParentView;
    this.earnedPointsTextView = earnedPointsTextView;
    this.nextButton = nextButton;
    this.pointsUserImageParentView = pointsUserImageParentView;
    this.pointsUserImageView = pointsUserImageView;
    this.selectedDotView = selectedDotView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.unselectedDotView = unselectedDotView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsTutorialChildOneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root gets no container layout params and stays detached
    // until the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointsTutorialChildOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so inflate returns the new LinearLayout instead of parent; attaching happens
    // by hand below. attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.points_tutorial_child_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointsTutorialChildOneBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups follow the field order, so when several views are absent, only the first in this
      // order is reported; backgroundImageParentView is checked first.
      RelativeLayout backgroundImageParentView = ViewBindings.findChildViewById(rootView, R.id.backgroundImageParentView);
      if (backgroundImageParentView == null) {
        id = R.id.backgroundImageParentView;
        break missingId;
      }

      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, R.id.backgroundImageView);
      if (backgroundImageView == null) {
        id = R.id.backgroundImageView;
        break missingId;
      }

      FrameLayout closeButtonParentView = ViewBindings.findChildViewById(rootView, R.id.closeButtonParentView);
      if (closeButtonParentView == null) {
        id = R.id.closeButtonParentView;
        break missingId;
      }

      ImageView closeImageView = ViewBindings.findChildViewById(rootView, R.id.closeImageView);
      if (closeImageView == null) {
        id = R.id.closeImageView;
        break missingId;
      }

      ImageView crownImageView = ViewBindings.findChildViewById(rootView, R.id.crownImageView);
      if (crownImageView == null) {
        id = R.id.crownImageView;
        break missingId;
      }

      RelativeLayout dotsIndicator = ViewBindings.findChildViewById(rootView, R.id.dotsIndicator);
      if (dotsIndicator == null) {
        id = R.id.dotsIndicator;
        break missingId;
      }

      LinearLayout earnedPointsParentView = ViewBindings.findChildViewById(rootView, R.id.earnedPointsParentView);
      if (earnedPointsParentView == null) {
        id = R.id.earnedPointsParentView;
        break missingId;
      }

      TextView earnedPointsTextView = ViewBindings.findChildViewById(rootView, R.id.earnedPointsTextView);
      if (earnedPointsTextView == null) {
        id = R.id.earnedPointsTextView;
        break missingId;
      }

      ProceedButton nextButton = ViewBindings.findChildViewById(rootView, R.id.nextButton);
      if (nextButton == null) {
        id = R.id.nextButton;
        break missingId;
      }

      RelativeLayout pointsUserImageParentView = ViewBindings.findChildViewById(rootView, R.id.pointsUserImageParentView);
      if (pointsUserImageParentView == null) {
        id = R.id.pointsUserImageParentView;
        break missingId;
      }

      CircleImageView pointsUserImageView = ViewBindings.findChildViewById(rootView, R.id.pointsUserImageView);
      if (pointsUserImageView == null) {
        id = R.id.pointsUserImageView;
        break missingId;
      }

      ImageView selectedDotView = ViewBindings.findChildViewById(rootView, R.id.selectedDotView);
      if (selectedDotView == null) {
        id = R.id.selectedDotView;
        break missingId;
      }

      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, R.id.subtitleTextView);
      if (subtitleTextView == null) {
        id = R.id.subtitleTextView;
        break missingId;
      }

      TextView titleTextView = ViewBindings.findChildViewById(rootView, R.id.titleTextView);
      if (titleTextView == null) {
        id = R.id.titleTextView;
        break missingId;
      }

      ImageView unselectedDotView = ViewBindings.findChildViewById(rootView, R.id.unselectedDotView);
      if (unselectedDotView == null) {
        id = R.id.unselectedDotView;
        break missingId;
      }

      // The root is cast only after all fifteen lookups, so a missing child is reported before a
      // root of the wrong type can cause a ClassCastException.
      return new PointsTutorialChildOneBinding((LinearLayout) rootView,
          backgroundImageParentView, backgroundImageView, closeButtonParentView, closeImageView,
          crownImageView, dotsIndicator, earnedPointsParentView, earnedPointsTextView, nextButton,
          pointsUserImageParentView, pointsUserImageView, selectedDotView, subtitleTextView,
          titleTextView, unselectedDotView);
    }
    // id is always set here, since the block is left only by break. Example: if only nextButton is
    // absent, the eight earlier lookups pass and the exception message ends with the resource name
    // of R.id.nextButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
