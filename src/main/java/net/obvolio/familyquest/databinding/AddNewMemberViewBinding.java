/*
 * Binds the add_new_member_view layout, a RelativeLayout with an AppCompatImageView, a shadow
 * ImageView, a FrameLayout and a plain View, to four final fields. inflate builds the layout and
 * passes its root to bind. bind looks up each child by id and returns the binding, or throws an
 * exception naming the first absent id.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class AddNewMemberViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView addNewMemberImageView;

  @NonNull
  public final FrameLayout clickableParentView;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View clickableView;

  @NonNull
  public final ImageView shadowImageView;

  private AddNewMemberViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView addNewMemberImageView,
      @NonNull FrameLayout clickableParentView, @NonNull View clickableView,
      @NonNull ImageView shadowImageView) {
    this.rootView = rootView;
    this.addNewMemberImageView = addNewMemberImageView;
    this.clickableParentView = clickableParentView;
    this.clickableView = clickableView;
    this.shadowImageView = shadowImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNewMemberViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNewMemberViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.add_new_member_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNewMemberViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // If both clickableView and shadowImageView are absent, clickableView is reported because it
    // is checked first.
    missingId: {
      id = R.id.addNewMemberImageView;
      AppCompatImageView addNewMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (addNewMemberImageView == null) {
        break missingId;
      }

      id = R.id.clickableParentView;
      FrameLayout clickableParentView = ViewBindings.findChildViewById(rootView, id);
      if (clickableParentView == null) {
        break missingId;
      }

      id = R.id.clickableView;
      View clickableView = ViewBindings.findChildViewById(rootView, id);
      if (clickableView == null) {
        break missingId;
      }

      id = R.id.shadowImageView;
      ImageView shadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (shadowImageView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless it is a RelativeLayout.
      return new AddNewMemberViewBinding((RelativeLayout) rootView, addNewMemberImageView,
          clickableParentView, clickableView, shadowImageView);
    }
    // For example, a missing shadowImageView gives a message ending in :id/shadowImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
