/*
 * Binds the views of the proceed_button layout, which has a RelativeLayout root, to public fields.
 * inflate builds R.layout.proceed_button and forwards it to bind, which may also wrap a view
 * inflated elsewhere. bind finds five children by id and uses the root itself for
 * proceedButtonParentView, then builds the object, so no field is null in an instance. A missing
 * child stops it with a NullPointerException naming that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class ProceedButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImageView;

  /**
   * Typed as plain View, so any view class under R.id.proceedButtonClickableView is accepted.
   */
  @NonNull
  public final View proceedButtonClickableView;

  /**
   * The root itself, not a looked-up child: this field and getRoot() are the same object.
   */
  @NonNull
  public final RelativeLayout proceedButtonParentView;

  @NonNull
  public final RelativeLayout proceedButtonRelativeLayout;

  @NonNull
  public final View proceedButtonShadowView;

  @NonNull
  public final TextView proceedTextView;

  private ProceedButtonBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImageView,
      @NonNull View proceedButtonClickableView, @NonNull RelativeLayout proceedButtonParentView,
      @NonNull RelativeLayout proceedButtonRelativeLayout, @NonNull View proceedButtonShadowView,
      @NonNull TextView proceedTextView) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.proceedButtonClickableView = proceedButtonClickableView;
    this.proceedButtonParentView = proceedButtonParentView;
    this.proceedButtonRelativeLayout = proceedButtonRelativeLayout;
    this.proceedButtonShadowView = proceedButtonShadowView;
    this.proceedTextView = proceedTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProceedButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProceedButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root and only borrow parent's layout params. addView
    // below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.proceed_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProceedButtonBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, R.id.iconImageView);
      if (iconImageView == null) {
        id = R.id.iconImageView;
        break missingId;
      }

      View proceedButtonClickableView = ViewBindings.findChildViewById(rootView, R.id.proceedButtonClickableView);
      if (proceedButtonClickableView == null) {
        id = R.id.proceedButtonClickableView;
        break missingId;
      }

      // findChildViewById skips the view it is given, so the root is cast here. A root that is not
      // a RelativeLayout throws ClassCastException after the first two lookups and before the
      // remaining three.
      RelativeLayout proceedButtonParentView = (RelativeLayout) rootView;

      RelativeLayout proceedButtonRelativeLayout = ViewBindings.findChildViewById(rootView, R.id.proceedButtonRelativeLayout);
      if (proceedButtonRelativeLayout == null) {
        id = R.id.proceedButtonRelativeLayout;
        break missingId;
      }

      View proceedButtonShadowView = ViewBindings.findChildViewById(rootView, R.id.proceedButtonShadowView);
      if (proceedButtonShadowView == null) {
        id = R.id.proceedButtonShadowView;
        break missingId;
      }

      TextView proceedTextView = ViewBindings.findChildViewById(rootView, R.id.proceedTextView);
      if (proceedTextView == null) {
        id = R.id.proceedTextView;
        break missingId;
      }

      return new ProceedButtonBinding((RelativeLayout) rootView, iconImageView,
          proceedButtonClickableView, proceedButtonParentView, proceedButtonRelativeLayout,
          proceedButtonShadowView, proceedTextView);
    }
    // Example: if proceedTextView alone is missing, the four earlier lookups pass and the message
    // ends with the resource name of R.id.proceedTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
