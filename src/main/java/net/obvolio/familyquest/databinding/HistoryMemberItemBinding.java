/*
 * Binds the history_member_item layout, one family member's entry, to typed fields. inflate
 * creates the tree and passes its root to bind, which fetches each child by id. The root
 * RelativeLayout doubles as the member container. The entry has three separate background image
 * views, a lock image and a member image (both CircleImageView), a name label and two image parent
 * layouts. A missing child makes bind throw, naming the first id not found.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class HistoryMemberItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * One of three background ImageViews bound side by side. The layout holds all three, and which
   * one shows is left to the caller.
   */
  @NonNull
  public final ImageView chosenMemberBackgroundImageView;

  /**
   * The same object as the private rootView, not a separate child. findChildViewById searches only
   * beneath the root's children and would never return the root, so it is assigned by cast instead
   * of by lookup.
   */
  @NonNull
  public final RelativeLayout familyMemberContainer;

  /**
   * Bound as CircleImageView; a view with this id of another class fails the assignment in bind
   * with ClassCastException.
   */
  @NonNull
  public final CircleImageView lockImageView;

  @NonNull
  public final ImageView lockedMembersBackgroundImageView;

  @NonNull
  public final RelativeLayout memberImageParentView;

  @NonNull
  public final CircleImageView memberImageView;

  @NonNull
  public final TextView memberNameTextView;

  @NonNull
  public final ImageView otherMembersBackgroundImageView;

  /**
   * A FrameLayout, unlike the RelativeLayout memberImageParentView, so the two image parents are
   * different view classes.
   */
  @NonNull
  public final FrameLayout userImageParentView;

  private HistoryMemberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView chosenMemberBackgroundImageView,
      @NonNull RelativeLayout familyMemberContainer, @NonNull CircleImageView lockImageView,
      @NonNull ImageView lockedMembersBackgroundImageView,
      @NonNull RelativeLayout memberImageParentView, @NonNull CircleImageView memberImageView,
      @NonNull TextView memberNameTextView, @NonNull ImageView otherMembersBackgroundImageView,
      @NonNull FrameLayout userImageParentView) {
    this.rootView = rootView;
    this.chosenMemberBackgroundImageView = chosenMemberBackgroundImageView;
    this.familyMemberContainer = familyMemberContainer;
    this.lockImageView = lockImageView;
    this.lockedMembersBackgroundImageView = lockedMembersBackgroundImageView;
    this.memberImageParentView = memberImageParentView;
    this.memberImageView = memberImageView;
    this.memberNameTextView = memberNameTextView;
    this.otherMembersBackgroundImageView = otherMembersBackgroundImageView;
    this.userImageParentView = userImageParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params; the caller must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the method can attach by hand and still hand bind the item root.
    View root = inflater.inflate(R.layout.history_member_item, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryMemberItemBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return with id still set to the view just searched. That gives the
    // error path the first missing id.
    missingId: {
      id = R.id.chosenMemberBackgroundImageView;
      ImageView chosenMemberBackgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (chosenMemberBackgroundImageView == null) {
        break missingId;
      }

      // The root view itself is the family member container
      RelativeLayout familyMemberContainer = (RelativeLayout) rootView;

      // The container line above involves no lookup, so it cannot break; the search resumes with
      // the lock image.
      id = R.id.lockImageView;
      CircleImageView lockImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockImageView == null) {
        break missingId;
      }

      id = R.id.lockedMembersBackgroundImageView;
      ImageView lockedMembersBackgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockedMembersBackgroundImageView == null) {
        break missingId;
      }

      id = R.id.memberImageParentView;
      RelativeLayout memberImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (memberImageParentView == null) {
        break missingId;
      }

      id = R.id.memberImageView;
      CircleImageView memberImageView = ViewBindings.findChildViewById(rootView, id);
      if (memberImageView == null) {
        break missingId;
      }

      id = R.id.memberNameTextView;
      TextView memberNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberNameTextView == null) {
        break missingId;
      }

      id = R.id.otherMembersBackgroundImageView;
      ImageView otherMembersBackgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (otherMembersBackgroundImageView == null) {
        break missingId;
      }

      id = R.id.userImageParentView;
      FrameLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as familyMemberContainer. Both fields
      // therefore point at one RelativeLayout, and a non-RelativeLayout root fails the earlier
      // cast.
      return new HistoryMemberItemBinding((RelativeLayout) rootView,
          chosenMemberBackgroundImageView, familyMemberContainer, lockImageView,
          lockedMembersBackgroundImageView, memberImageParentView, memberImageView,
          memberNameTextView, otherMembersBackgroundImageView, userImageParentView);
    }
    // Reached only via a break; the message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
