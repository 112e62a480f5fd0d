/*
 * Gives typed access to the earned-points dialog layout: a RelativeLayout root with a center view,
 * a close image button, a crown image and title and detail text views. inflate inflates the layout
 * and passes its root to bind, and bind can also be called on an existing root. bind checks all
 * five IDs in order and throws a NullPointerException naming the first missing one, so the
 * constructor only ever receives non-null views.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class EarnedPointsDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View centerView;

  /**
   * Found by a typed lookup, so a view with this ID that is not an ImageButton throws
   * ClassCastException during bind rather than returning null.
   */
  @NonNull
  public final ImageButton closeEarnedPointsDialogButton;

  @NonNull
  public final ImageView crownImageView;

  @NonNull
  public final TextView earnedPointsDetailsTextView;

  @NonNull
  public final TextView earnedPointsTitleTextView;

  private EarnedPointsDialogBinding(@NonNull RelativeLayout rootView, @NonNull View centerView,
      @NonNull ImageButton closeEarnedPointsDialogButton, @NonNull ImageView crownImageView,
      @NonNull TextView earnedPointsDetailsTextView, @NonNull TextView earnedPointsTitleTextView) {
    this.rootView = rootView;
    this.centerView = centerView;
    this.closeEarnedPointsDialogButton = closeEarnedPointsDialogButton;
    this.crownImageView = crownImageView;
    this.earnedPointsDetailsTextView = earnedPointsDetailsTextView;
    this.earnedPointsTitleTextView = earnedPointsTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EarnedPointsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EarnedPointsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the dialog root. attachToParent true requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.earned_points_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EarnedPointsDialogBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being searched for, so that after a failed lookup the error can
    // name it.
    int id;
    missingId: {
      id = R.id.centerView;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.closeEarnedPointsDialogButton;
      ImageButton closeEarnedPointsDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (closeEarnedPointsDialogButton == null) {
        break missingId;
      }

      id = R.id.crownImageView;
      ImageView crownImageView = ViewBindings.findChildViewById(rootView, id);
      if (crownImageView == null) {
        break missingId;
      }

      id = R.id.earnedPointsDetailsTextView;
      TextView earnedPointsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (earnedPointsDetailsTextView == null) {
        break missingId;
      }

      id = R.id.earnedPointsTitleTextView;
      TextView earnedPointsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (earnedPointsTitleTextView == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the root is of another type, even
      // though every child was found.
      return new EarnedPointsDialogBinding((RelativeLayout) rootView, centerView,
          closeEarnedPointsDialogButton, crownImageView, earnedPointsDetailsTextView,
          earnedPointsTitleTextView);
    }
    // For example, if the crown image is absent, the first two lookups succeed and the message
    // names the crownImageView resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
