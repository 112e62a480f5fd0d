/*
 * Binds the ten child views of the points_tutorial_child_two layout, under a LinearLayout root, to
 * public fields. inflate creates R.layout.points_tutorial_child_two and forwards it to bind, which
 * may also be called on a view inflated elsewhere. bind returns an instance only when every child
 * is found, so all fields are non-null. The first missing id in lookup order ends the method with
 * a NullPointerException carrying that id's resource name.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class PointsTutorialChildTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonsParentView;

  @NonNull
  public final RelativeLayout dotsIndicator;

  /**
   * Typed as TextView whatever its name, so the element with R.id.leftButton must be a TextView or
   * a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final TextView leftButton;

  @NonNull
  public final RelativeLayout leftButtonParentView;

  /**
   * Same type rule as leftButton, for R.id.rightButton.
   */
  @NonNull
  public final TextView rightButton;

  @NonNull
  public final RelativeLayout rightButtonParentView;

  @NonNull
  public final ImageView selectedDotView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ImageView unselectedDotView;

  /**
   * Reached only from bind, after all ten lookups succeed.
   */
  private PointsTutorialChildTwoBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonsParentView, @NonNull RelativeLayout dotsIndicator,
      @NonNull TextView leftButton, @NonNull RelativeLayout leftButtonParentView,
      @NonNull TextView rightButton, @NonNull RelativeLayout rightButtonParentView,
      @NonNull ImageView selectedDotView, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView, @NonNull ImageView unselectedDotView) {
    this.rootView = rootView;
    this.buttonsParentView = buttonsParentView;
    this.dotsIndicator = dotsIndicator;
    this.leftButton = leftButton;
    this.leftButtonParentView = leftButtonParentView;
    this.rightButton = rightButton;
    this.rightButtonParentView = rightButtonParentView;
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
  public static PointsTutorialChildTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so container layout params are absent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointsTutorialChildTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than parent; the manual addView below
    // attaches it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.points_tutorial_child_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointsTutorialChildTwoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Each id is searched only inside rootView, so ids that also appear in other layouts, such
      // as dotsIndicator or titleTextView, resolve to this layout's own views.
      RelativeLayout buttonsParentView = ViewBindings.findChildViewById(rootView, R.id.buttonsParentView);
      if (buttonsParentView == null) {
        id = R.id.buttonsParentView;
        break missingId;
      }

      RelativeLayout dotsIndicator = ViewBindings.findChildViewById(rootView, R.id.dotsIndicator);
      if (dotsIndicator == null) {
        id = R.id.dotsIndicator;
        break missingId;
      }

      TextView leftButton = ViewBindings.findChildViewById(rootView, R.id.leftButton);
      if (leftButton == null) {
        id = R.id.leftButton;
        break missingId;
      }

      RelativeLayout leftButtonParentView = ViewBindings.findChildViewById(rootView, R.id.leftButtonParentView);
      if (leftButtonParentView == null) {
        id = R.id.leftButtonParentView;
        break missingId;
      }

      TextView rightButton = ViewBindings.findChildViewById(rootView, R.id.rightButton);
      if (rightButton == null) {
        id = R.id.rightButton;
        break missingId;
      }

      RelativeLayout rightButtonParentView = ViewBindings.findChildViewById(rootView, R.id.rightButtonParentView);
      if (rightButtonParentView == null) {
        id = R.id.rightButtonParentView;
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

      // The LinearLayout cast comes after every lookup, so a missing child is reported before a
      // wrong root type.
      return new PointsTutorialChildTwoBinding((LinearLayout) rootView, buttonsParentView,
          dotsIndicator, leftButton, leftButtonParentView, rightButton, rightButtonParentView,
          selectedDotView, subtitleTextView, titleTextView, unselectedDotView);
    }
    // Example: if leftButton and rightButton are both absent, leftButton is checked first and is
    // the only id named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
