/*
 * Binds the member role dialog layout, rooted at a CardView, to ten typed fields. They cover two
 * option containers with their labels, two plain background views, a shadow view, the cancel and
 * save labels and the save button's container. Callers either inflate the layout through one of
 * the inflate overloads or wrap an existing tree with bind. Both paths end in bind, which finds
 * every child by ID before calling the private constructor, so no field of a returned instance is
 * null.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class ChageMemberRoleDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView cancelTextView;

  /**
   * Declared as a plain View, so only View methods are available without a cast; the same holds
   * for guardianBgView and shadowView.
   */
  @NonNull
  public final View childBgView;

  @NonNull
  public final FrameLayout firstOptionsParentView;

  @NonNull
  public final TextView firstOptionsTextView;

  @NonNull
  public final View guardianBgView;

  @NonNull
  public final RelativeLayout saveButtonParentView;

  @NonNull
  public final TextView saveTextView;

  @NonNull
  public final FrameLayout secondOptionParentView;

  @NonNull
  public final TextView secondOptionTextView;

  @NonNull
  public final View shadowView;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * a null check there.
   */
  private ChageMemberRoleDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull TextView cancelTextView, @NonNull View childBgView,
      @NonNull FrameLayout firstOptionsParentView, @NonNull TextView firstOptionsTextView,
      @NonNull View guardianBgView, @NonNull RelativeLayout saveButtonParentView,
      @NonNull TextView saveTextView, @NonNull FrameLayout secondOptionParentView,
      @NonNull TextView secondOptionTextView, @NonNull View shadowView) {
    this.rootView = rootView;
    this.cancelTextView = cancelTextView;
    this.childBgView = childBgView;
    this.firstOptionsParentView = firstOptionsParentView;
    this.firstOptionsTextView = firstOptionsTextView;
    this.guardianBgView = guardianBgView;
    this.saveButtonParentView = saveButtonParentView;
    this.saveTextView = saveTextView;
    this.secondOptionParentView = secondOptionParentView;
    this.secondOptionTextView = secondOptionTextView;
    this.shadowView = shadowView;
  }

  /**
   * Returns the CardView passed to bind, typed as CardView rather than View.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent is used and nothing is attached.
   */
  @NonNull
  public static ChageMemberRoleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChageMemberRoleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded: the inflater gets false and returns the inflated root
    // itself. Attaching happens in the next step only when requested, and that step requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.chage_member_role_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChageMemberRoleDialogLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. Because every check assigns it first, a break leaves
    // the ID of the first missing view, checked in order from cancelTextView to shadowView.
    int id;
    missingId: {
      id = R.id.cancelTextView;
      TextView cancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextView == null) {
        break missingId;
      }

      id = R.id.childBgView;
      View childBgView = ViewBindings.findChildViewById(rootView, id);
      if (childBgView == null) {
        break missingId;
      }

      id = R.id.firstOptionsParentView;
      FrameLayout firstOptionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionsParentView == null) {
        break missingId;
      }

      id = R.id.firstOptionsTextView;
      TextView firstOptionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionsTextView == null) {
        break missingId;
      }

      id = R.id.guardianBgView;
      View guardianBgView = ViewBindings.findChildViewById(rootView, id);
      if (guardianBgView == null) {
        break missingId;
      }

      id = R.id.saveButtonParentView;
      RelativeLayout saveButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonParentView == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveTextView == null) {
        break missingId;
      }

      id = R.id.secondOptionParentView;
      FrameLayout secondOptionParentView = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionParentView == null) {
        break missingId;
      }

      id = R.id.secondOptionTextView;
      TextView secondOptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionTextView == null) {
        break missingId;
      }

      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root that is not a CardView raises a
      // ClassCastException here even when all ten children were found.
      return new ChageMemberRoleDialogLayoutBinding((CardView) rootView, cancelTextView,
          childBgView, firstOptionsParentView, firstOptionsTextView, guardianBgView,
          saveButtonParentView, saveTextView, secondOptionParentView, secondOptionTextView,
          shadowView);
    }
    // Reached only by a break from the block above; the resource name, such as one ending in
    // id/saveTextView, makes the exception say which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
