/*
 * Binds one member item of R.layout.use_points_user_item. inflate creates the tree and passes its
 * root to bind, which finds seven child views by ID and keeps them, with the root, in final
 * fields. The root must be a RelativeLayout and is stored twice, as rootView and as
 * usePointsRootView. A missing child stops bind with an exception naming the first missing view in
 * lookup order.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class UsePointsUserItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView pointsCounterImageView;

  @NonNull
  public final LinearLayout pointsCounterLinearView;

  @NonNull
  public final RelativeLayout pointsCounterParentView;

  @NonNull
  public final TextView pointsCounterTextView;

  @NonNull
  public final TextView pointsUserNameTextView;

  /**
   * Refers to the root itself rather than a child, so it is always the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout usePointsRootView;

  @NonNull
  public final RelativeLayout userImageParentView;

  @NonNull
  public final CircleImageView userImageView;

  /**
   * Reached only from bind, once all seven lookups have succeeded.
   */
  private UsePointsUserItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView pointsCounterImageView, @NonNull LinearLayout pointsCounterLinearView,
      @NonNull RelativeLayout pointsCounterParentView, @NonNull TextView pointsCounterTextView,
      @NonNull TextView pointsUserNameTextView, @NonNull RelativeLayout usePointsRootView,
      @NonNull RelativeLayout userImageParentView, @NonNull CircleImageView userImageView) {
    this.rootView = rootView;
    this.pointsCounterImageView = pointsCounterImageView;
    this.pointsCounterLinearView = pointsCounterLinearView;
    this.pointsCounterParentView = pointsCounterParentView;
    this.pointsCounterTextView = pointsCounterTextView;
    this.pointsUserNameTextView = pointsUserNameTextView;
    this.usePointsRootView = usePointsRootView;
    this.userImageParentView = userImageParentView;
    this.userImageView = userImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsePointsUserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsePointsUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root; parent only supplies layout
    // params. Attaching is done below with parent.addView, which needs parent non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.use_points_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes bind throw after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static UsePointsUserItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was not found. For
    // example, a missing pointsUserNameTextView breaks after four successful lookups, with id
    // equal to R.id.pointsUserNameTextView.
    missingId: {
      id = R.id.pointsCounterImageView;
      ImageView pointsCounterImageView = ViewBindings.findChildViewById(rootView, id);
      if (pointsCounterImageView == null) {
        break missingId;
      }

      id = R.id.pointsCounterLinearView;
      LinearLayout pointsCounterLinearView = ViewBindings.findChildViewById(rootView, id);
      if (pointsCounterLinearView == null) {
        break missingId;
      }

      id = R.id.pointsCounterParentView;
      RelativeLayout pointsCounterParentView = ViewBindings.findChildViewById(rootView, id);
      if (pointsCounterParentView == null) {
        break missingId;
      }

      id = R.id.pointsCounterTextView;
      TextView pointsCounterTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointsCounterTextView == null) {
        break missingId;
      }

      id = R.id.pointsUserNameTextView;
      TextView pointsUserNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointsUserNameTextView == null) {
        break missingId;
      }

      // The root cast sits between lookups but sets no id. A root that is not a RelativeLayout
      // throws ClassCastException here, after five children were found and before the last two are
      // checked.
      RelativeLayout usePointsRootView = (RelativeLayout) rootView;

      id = R.id.userImageParentView;
      RelativeLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      id = R.id.userImageView;
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      return new UsePointsUserItemBinding((RelativeLayout) rootView, pointsCounterImageView,
          pointsCounterLinearView, pointsCounterParentView, pointsCounterTextView,
          pointsUserNameTextView, usePointsRootView, userImageParentView, userImageView);
    }
    // Reached only through a break. The resource name of id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
