/*
 * Binds the edit-circle-member layout, whose root is a FrameLayout, to typed fields for the
 * avatar, the back and help images, the title and name texts, and the change-role and
 * remove-member containers. inflate builds the tree from R.layout.fragment_edit_circle_member and
 * calls bind. bind casts the root, then looks up eleven ids in order and throws an error naming
 * the first one absent. Only a fully resolved set of views reaches the private constructor, so no
 * field of a returned binding is null.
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

public final class FragmentEditCircleMemberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the root itself, the same object as rootView and getRoot, because bind fills it by cast
   * rather than by lookup.
   */
  @NonNull
  public final FrameLayout EditCircleMemberRootView;

  /**
   * The layout must declare a CircleImageView at this id, or the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final CircleImageView avatarImageView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final RelativeLayout backParentView;

  @NonNull
  public final RelativeLayout changeRoleParentView;

  @NonNull
  public final ImageView helpImageView;

  @NonNull
  public final RelativeLayout removeMemberParentView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView titleTextView;

  /**
   * A FrameLayout separate from the root, found by its own id below it.
   */
  @NonNull
  public final FrameLayout userImageParentView;

  @NonNull
  public final TextView userNameTextText;

  @NonNull
  public final LinearLayout userProfileLinearLayout;

  private FragmentEditCircleMemberBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout EditCircleMemberRootView, @NonNull CircleImageView avatarImageView,
      @NonNull ImageView backImageView, @NonNull RelativeLayout backParentView,
      @NonNull RelativeLayout changeRoleParentView, @NonNull ImageView helpImageView,
      @NonNull RelativeLayout removeMemberParentView, @NonNull RelativeLayout titleParentView,
      @NonNull TextView titleTextView, @NonNull FrameLayout userImageParentView,
      @NonNull TextView userNameTextText, @NonNull LinearLayout userProfileLinearLayout) {
    this.rootView = rootView;
    this.EditCircleMemberRootView = EditCircleMemberRootView;
    this.avatarImageView = avatarImageView;
    this.backImageView = backImageView;
    this.backParentView = backParentView;
    this.changeRoleParentView = changeRoleParentView;
    this.helpImageView = helpImageView;
    this.removeMemberParentView = removeMemberParentView;
    this.titleParentView = titleParentView;
    this.titleTextView = titleTextView;
    this.userImageParentView = userImageParentView;
    this.userNameTextText = userNameTextText;
    this.userProfileLinearLayout = userProfileLinearLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCircleMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCircleMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are built for it; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_edit_circle_member, parent, false);
    // Needs a non-null parent whenever attachToParent is true; otherwise addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCircleMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every break carries the current id out of this block, so the message after it names exactly
    // the first lookup that failed.
    missingId: {
      // The root is taken first and by cast, before id is set. A root that is not a FrameLayout
      // therefore throws ClassCastException rather than the missing-view error.
      FrameLayout EditCircleMemberRootView = (FrameLayout) rootView;

      id = R.id.avatarImageView;
      // A null here leaves the block with id still set to the avatar's id, so the message ends in
      // id/avatarImageView. None of the ten later ids are checked.
      CircleImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.backParentView;
      RelativeLayout backParentView = ViewBindings.findChildViewById(rootView, id);
      if (backParentView == null) {
        break missingId;
      }

      id = R.id.changeRoleParentView;
      RelativeLayout changeRoleParentView = ViewBindings.findChildViewById(rootView, id);
      if (changeRoleParentView == null) {
        break missingId;
      }

      id = R.id.helpImageView;
      ImageView helpImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpImageView == null) {
        break missingId;
      }

      id = R.id.removeMemberParentView;
      RelativeLayout removeMemberParentView = ViewBindings.findChildViewById(rootView, id);
      if (removeMemberParentView == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.userImageParentView;
      FrameLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      id = R.id.userNameTextText;
      TextView userNameTextText = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextText == null) {
        break missingId;
      }

      id = R.id.userProfileLinearLayout;
      LinearLayout userProfileLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLinearLayout == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so both root fields refer to one
      // object.
      return new FragmentEditCircleMemberBinding((FrameLayout) rootView, EditCircleMemberRootView,
          avatarImageView, backImageView, backParentView, changeRoleParentView, helpImageView,
          removeMemberParentView, titleParentView, titleTextView, userImageParentView,
          userNameTextText, userProfileLinearLayout);
    }
    // This line is reached only through a break, so id is always assigned here. getResourceName
    // yields the name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException even though nothing was dereferenced; it carries the
    // missing view's resource name so the mismatched layout can be found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
