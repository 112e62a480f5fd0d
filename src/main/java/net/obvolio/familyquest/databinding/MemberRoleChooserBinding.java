/*
 * Holds typed references to the member role chooser layout, whose LinearLayout root contains two
 * parallel sets of views, child and guardian. Each set has a plain View, a RelativeLayout, a
 * FrameLayout and a TextView. An instance comes from inflate, which builds
 * R.layout.member_role_chooser and hands its root to bind, or from calling bind directly on a view
 * that is already inflated. bind finds all eight views before constructing, or it throws and names
 * the first one that is missing.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class MemberRoleChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View childClickView;

  @NonNull
  public final RelativeLayout childColorBackgroundView;

  @NonNull
  public final FrameLayout childParentView;

  @NonNull
  public final TextView childTextView;

  @NonNull
  public final View guardianClickView;

  @NonNull
  public final RelativeLayout guardianColorBackgroundView;

  @NonNull
  public final FrameLayout guardianParentView;

  @NonNull
  public final TextView guardianTextView;

  /**
   * The constructor is private, so instances come only through bind, with all eight views already
   * checked non-null.
   */
  private MemberRoleChooserBinding(@NonNull LinearLayout rootView, @NonNull View childClickView,
      @NonNull RelativeLayout childColorBackgroundView, @NonNull FrameLayout childParentView,
      @NonNull TextView childTextView, @NonNull View guardianClickView,
      @NonNull RelativeLayout guardianColorBackgroundView,
      @NonNull FrameLayout guardianParentView, @NonNull TextView guardianTextView) {
    this.rootView = rootView;
    this.childClickView = childClickView;
    this.childColorBackgroundView = childColorBackgroundView;
    this.childParentView = childParentView;
    this.childTextView = childTextView;
    this.guardianClickView = guardianClickView;
    this.guardianColorBackgroundView = guardianColorBackgroundView;
    this.guardianParentView = guardianParentView;
    this.guardianTextView = guardianTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberRoleChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root gets no layout parameters from a parent until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberRoleChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters that suit
    // the parent's type. Only the attach step uses parent, so it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.member_role_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberRoleChooserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The child views are looked up first, then the guardian views, and each lookup stores its id
    // before searching. If childTextView is missing, id equals R.id.childTextView after the break,
    // and the guardian views are never searched.
    missingId: {
      id = R.id.childClickView;
      // Because this variable is declared as a plain View, any view type under this id is
      // accepted. The typed lookups below instead throw ClassCastException when the type does not
      // match.
      View childClickView = ViewBindings.findChildViewById(rootView, id);
      if (childClickView == null) {
        break missingId;
      }

      id = R.id.childColorBackgroundView;
      RelativeLayout childColorBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (childColorBackgroundView == null) {
        break missingId;
      }

      id = R.id.childParentView;
      FrameLayout childParentView = ViewBindings.findChildViewById(rootView, id);
      if (childParentView == null) {
        break missingId;
      }

      id = R.id.childTextView;
      TextView childTextView = ViewBindings.findChildViewById(rootView, id);
      if (childTextView == null) {
        break missingId;
      }

      id = R.id.guardianClickView;
      View guardianClickView = ViewBindings.findChildViewById(rootView, id);
      if (guardianClickView == null) {
        break missingId;
      }

      id = R.id.guardianColorBackgroundView;
      RelativeLayout guardianColorBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (guardianColorBackgroundView == null) {
        break missingId;
      }

      id = R.id.guardianParentView;
      FrameLayout guardianParentView = ViewBindings.findChildViewById(rootView, id);
      if (guardianParentView == null) {
        break missingId;
      }

      id = R.id.guardianTextView;
      TextView guardianTextView = ViewBindings.findChildViewById(rootView, id);
      if (guardianTextView == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new MemberRoleChooserBinding((LinearLayout) rootView, childClickView,
          childColorBackgroundView, childParentView, childTextView, guardianClickView,
          guardianColorBackgroundView, guardianParentView, guardianTextView);
    }
    // This is reached only through a break. The resource name, of the form package:id/entry,
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
