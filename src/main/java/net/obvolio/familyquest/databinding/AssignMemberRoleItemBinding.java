/*
 * Turns the assign_member_role_item layout into typed references. inflate builds the view tree and
 * passes its root to bind, which looks up each required child by id and hands them to the private
 * constructor. The included role chooser is wrapped in its own TwoOptionChooserBinding, so its
 * children are reached through that nested object. A missing child stops bind with a
 * NullPointerException naming the resource, so callers get either a complete binding or none.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class AssignMemberRoleItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout; returned by getRoot and cast from the view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView assignMemberImageView;

  @NonNull
  public final TextView assignMemberNameTextView;

  /**
   * Nested binding, not a view: built from the view found under the memberRoleChooserIncluder id.
   */
  @NonNull
  public final TwoOptionChooserBinding memberRoleChooserIncluder;

  /**
   * Private, so instances only come from bind, after every lookup has returned non-null.
   */
  private AssignMemberRoleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView assignMemberImageView, @NonNull TextView assignMemberNameTextView,
      @NonNull TwoOptionChooserBinding memberRoleChooserIncluder) {
    this.rootView = rootView;
    this.assignMemberImageView = assignMemberImageView;
    this.assignMemberNameTextView = assignMemberNameTextView;
    this.memberRoleChooserIncluder = memberRoleChooserIncluder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssignMemberRoleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root takes no layout params from a container and is not attached; the
    // caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssignMemberRoleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the call returns the layout's own root rather than
    // parent, which is what bind expects; parent only supplies layout params.
    View root = inflater.inflate(R.layout.assign_member_role_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssignMemberRoleItemBinding bind(@NonNull View rootView) {
    // Any lookup that fails breaks out of the block to report the missing id.
    int id;
    missingId: {
      id = R.id.assignMemberImageView;
      CircleImageView assignMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberImageView == null) {
        break missingId;
      }

      id = R.id.assignMemberNameTextView;
      TextView assignMemberNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberNameTextView == null) {
        break missingId;
      }

      id = R.id.memberRoleChooserIncluder;
      View memberRoleChooserView = ViewBindings.findChildViewById(rootView, id);
      if (memberRoleChooserView == null) {
        break missingId;
      }
      // The include is found like any other child, then bound separately so the nested binding
      // resolves its own ids beneath it.
      TwoOptionChooserBinding memberRoleChooserIncluder = TwoOptionChooserBinding.bind(memberRoleChooserView);

      // The cast assumes rootView is a RelativeLayout; any other root type throws
      // ClassCastException, but only after all three lookups have passed.
      return new AssignMemberRoleItemBinding((RelativeLayout) rootView, assignMemberImageView,
          assignMemberNameTextView, memberRoleChooserIncluder);
    }
    // Reached only by a break, with id still holding the failed lookup's id; a missing
    // assignMemberNameTextView, for example, is reported by its resource name in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
