/*
 * Binds the seven child views of the points_tutorial_parent layout, whose root is a
 * NestedScrollView, to public fields. inflate creates R.layout.points_tutorial_parent and passes
 * it to bind; bind can also wrap a view inflated elsewhere. Every child is looked up before the
 * constructor runs, so an instance never holds a null field. The first absent id stops bind with a
 * NullPointerException that names it.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class PointsTutorialParentBinding implements ViewBinding {
  /**
   * Private; getRoot() returns it typed as NestedScrollView, matching the cast in bind.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * An ImageView, not a Button; the element with R.id.backButton must be an ImageView or a
   * subclass.
   */
  @NonNull
  public final ImageView backButton;

  /**
   * The app's ProceedButton view; a different class under R.id.continueButton makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final ProceedButton continueButton;

  @NonNull
  public final TextView parentPointsFirstTextView;

  @NonNull
  public final TextView parentPointsSecondTextView;

  @NonNull
  public final ImageView parentTutorialImageView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  private PointsTutorialParentBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView backButton, @NonNull ProceedButton continueButton,
      @NonNull TextView parentPointsFirstTextView, @NonNull TextView parentPointsSecondTextView,
      @NonNull ImageView parentTutorialImageView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.continueButton = continueButton;
    this.parentPointsFirstTextView = parentPointsFirstTextView;
    this.parentPointsSecondTextView = parentPointsSecondTextView;
    this.parentTutorialImageView = parentTutorialImageView;
    this.titleTextView = titleTextView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsTutorialParentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: layout params from a container are absent until the caller
    // attaches getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointsTutorialParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from adding the view and makes it return the new root. The manual
    // addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.points_tutorial_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointsTutorialParentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
      if (backButton == null) {
        id = R.id.backButton;
        break missingId;
      }

      ProceedButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continueButton);
      if (continueButton == null) {
        id = R.id.continueButton;
        break missingId;
      }

      TextView parentPointsFirstTextView = ViewBindings.findChildViewById(rootView, R.id.parentPointsFirstTextView);
      if (parentPointsFirstTextView == null) {
        id = R.id.parentPointsFirstTextView;
        break missingId;
      }

      TextView parentPointsSecondTextView = ViewBindings.findChildViewById(rootView, R.id.parentPointsSecondTextView);
      if (parentPointsSecondTextView == null) {
        id = R.id.parentPointsSecondTextView;
        break missingId;
      }

      ImageView parentTutorialImageView = ViewBindings.findChildViewById(rootView, R.id.parentTutorialImageView);
      if (parentTutorialImageView == null) {
        id = R.id.parentTutorialImageView;
        break missingId;
      }

      TextView titleTextView = ViewBindings.findChildViewById(rootView, R.id.titleTextView);
      if (titleTextView == null) {
        id = R.id.titleTextView;
        break missingId;
      }

      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, R.id.toolbarLayout);
      if (toolbarLayout == null) {
        id = R.id.toolbarLayout;
        break missingId;
      }

      // Cast after all seven lookups: a root that is not a NestedScrollView throws
      // ClassCastException only once every child has been found.
      return new PointsTutorialParentBinding((NestedScrollView) rootView, backButton, continueButton,
          parentPointsFirstTextView, parentPointsSecondTextView, parentTutorialImageView,
          titleTextView, toolbarLayout);
    }
    // Example: with toolbarLayout absent, the six earlier lookups pass, id becomes
    // R.id.toolbarLayout, and getResourceName supplies its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
