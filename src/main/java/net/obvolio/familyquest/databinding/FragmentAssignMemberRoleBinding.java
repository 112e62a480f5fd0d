/*
 * Binds the views of the assign-member-role fragment layout, namely the proceed button, the role
 * list, the details container and its text, and the title, to typed fields. The inflate methods
 * inflate R.layout.fragment_assign_member_role and hand the root to bind. bind checks the views in
 * order and throws on the first one it cannot find.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class FragmentAssignMemberRoleBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming root to RelativeLayout, so a root of another type
   * throws a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProceedButton assignMemberProceedButton;

  @NonNull
  public final RecyclerView assignMemberRoleRecyclerView;

  @NonNull
  public final RelativeLayout assignMemberScreenDetailsParentView;

  @NonNull
  public final TextView assignMemberScreenDetailsTextView;

  @NonNull
  public final TextView assignMemberScreenTitleTextView;

  /**
   * Private, so every instance comes from bind with all of its references already found.
   */
  private FragmentAssignMemberRoleBinding(@NonNull RelativeLayout rootView,
      @NonNull ProceedButton assignMemberProceedButton,
      @NonNull RecyclerView assignMemberRoleRecyclerView,
      @NonNull RelativeLayout assignMemberScreenDetailsParentView,
      @NonNull TextView assignMemberScreenDetailsTextView,
      @NonNull TextView assignMemberScreenTitleTextView) {
    this.rootView = rootView;
    this.assignMemberProceedButton = assignMemberProceedButton;
    this.assignMemberRoleRecyclerView = assignMemberRoleRecyclerView;
    this.assignMemberScreenDetailsParentView = assignMemberScreenDetailsParentView;
    this.assignMemberScreenDetailsTextView = assignMemberScreenDetailsTextView;
    this.assignMemberScreenTitleTextView = assignMemberScreenTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssignMemberRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssignMemberRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done explicitly below, and a true
    // flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_assign_member_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssignMemberRoleBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it names the missing view. For example, a
    // missing RecyclerView leaves R.id.assignMemberRoleRecyclerView here.
    int id;
    missingId: {
      id = R.id.assignMemberProceedButton;
      // The found view must be a ProceedButton or a subclass; a different view type under this id
      // fails with a ClassCastException, not the missing-view error.
      ProceedButton assignMemberProceedButton = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberProceedButton == null) {
        break missingId;
      }

      id = R.id.assignMemberRoleRecyclerView;
      RecyclerView assignMemberRoleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberRoleRecyclerView == null) {
        break missingId;
      }

      id = R.id.assignMemberScreenDetailsParentView;
      RelativeLayout assignMemberScreenDetailsParentView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberScreenDetailsParentView == null) {
        break missingId;
      }

      id = R.id.assignMemberScreenDetailsTextView;
      TextView assignMemberScreenDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberScreenDetailsTextView == null) {
        break missingId;
      }

      id = R.id.assignMemberScreenTitleTextView;
      TextView assignMemberScreenTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberScreenTitleTextView == null) {
        break missingId;
      }

      return new FragmentAssignMemberRoleBinding((RelativeLayout) rootView,
          assignMemberProceedButton, assignMemberRoleRecyclerView,
          assignMemberScreenDetailsParentView, assignMemberScreenDetailsTextView,
          assignMemberScreenTitleTextView);
    }
    // Turns the id of the first missing view into its resource name and throws, so bind never
    // returns a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
