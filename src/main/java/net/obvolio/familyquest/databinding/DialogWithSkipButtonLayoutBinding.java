/*
 * Binds the dialog_with_skip_button_layout layout, whose NestedScrollView root holds two
 * RelativeLayout containers, a FrameLayout, two ImageViews, two TextViews and a ProceedButton.
 * inflate creates the layout and hands its root to bind, which looks up eight children by id and
 * takes dialogParentView from the root itself. An instance is returned only when all eight lookups
 * succeed; otherwise bind throws and names the first missing id.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

/**
 * view used as a design of the dialog with skip button
 */
@SuppressWarnings("ALL")
public final class DialogWithSkipButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout cardDialogParentView;

  @NonNull
  public final ImageView closeDialogImageView;

  @NonNull
  public final ImageView dialogBGImageView;

  @NonNull
  public final FrameLayout dialogCardView;

  @NonNull
  public final TextView dialogDetailsTextView;

  @NonNull
  public final RelativeLayout dialogDismissParentView;

  /**
   * Refers to the root NestedScrollView itself, not to a child, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final NestedScrollView dialogParentView;

  @NonNull
  public final TextView dialogTitleTextView;

  /**
   * Typed as the app's ProceedButton; the view found under this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ProceedButton positiveButtonParentView;

  /**
   * Private; bind is the only caller and passes the root twice, as rootView and as
   * dialogParentView.
   */
  private DialogWithSkipButtonLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout cardDialogParentView, @NonNull ImageView closeDialogImageView,
      @NonNull ImageView dialogBGImageView, @NonNull FrameLayout dialogCardView,
      @NonNull TextView dialogDetailsTextView,
      @NonNull RelativeLayout dialogDismissParentView, @NonNull NestedScrollView dialogParentView,
      @NonNull TextView dialogTitleTextView, @NonNull ProceedButton positiveButtonParentView) {
    this.rootView = rootView;
    this.cardDialogParentView = cardDialogParentView;
    this.closeDialogImageView = closeDialogImageView;
    this.dialogBGImageView = dialogBGImageView;
    this.dialogCardView = dialogCardView;
    this.dialogDetailsTextView = dialogDetailsTextView;
    this.dialogDismissParentView = dialogDismissParentView;
    this.dialogParentView = dialogParentView;
    this.dialogTitleTextView = dialogTitleTextView;
    this.positiveButtonParentView = positiveButtonParentView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithSkipButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithSkipButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the NestedScrollView root for bind instead of
    // parent; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.dialog_with_skip_button_layout, parent, false);
    // When attaching, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithSkipButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups proceed in alphabetical id order and the first missing view breaks out; for example,
    // without dialogCardView the first three lookups succeed and the exception names
    // dialogCardView.
    missingId: {
      id = R.id.cardDialogParentView;
      RelativeLayout cardDialogParentView = ViewBindings.findChildViewById(rootView, id);
      if (cardDialogParentView == null) {
        break missingId;
      }

      id = R.id.closeDialogImageView;
      ImageView closeDialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeDialogImageView == null) {
        break missingId;
      }

      id = R.id.dialogBGImageView;
      ImageView dialogBGImageView = ViewBindings.findChildViewById(rootView, id);
      if (dialogBGImageView == null) {
        break missingId;
      }

      id = R.id.dialogCardView;
      FrameLayout dialogCardView = ViewBindings.findChildViewById(rootView, id);
      if (dialogCardView == null) {
        break missingId;
      }

      id = R.id.dialogDetailsTextView;
      TextView dialogDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogDetailsTextView == null) {
        break missingId;
      }

      id = R.id.dialogDismissParentView;
      RelativeLayout dialogDismissParentView = ViewBindings.findChildViewById(rootView, id);
      if (dialogDismissParentView == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so id is not changed and no null check is
      // needed; a root of another type throws ClassCastException here, after the first six lookups
      // have already passed.
      NestedScrollView dialogParentView = (NestedScrollView) rootView;

      id = R.id.dialogTitleTextView;
      TextView dialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.positiveButtonParentView;
      ProceedButton positiveButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (positiveButtonParentView == null) {
        break missingId;
      }

      return new DialogWithSkipButtonLayoutBinding((NestedScrollView) rootView,
          cardDialogParentView, closeDialogImageView, dialogBGImageView, dialogCardView,
          dialogDetailsTextView, dialogDismissParentView, dialogParentView, dialogTitleTextView,
          positiveButtonParentView);
    }
    // Only a break reaches this point, with id naming the missing view, which is then shown in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
