/*
 * Wraps the subscription dialog layout in one object with a final field per view: a
 * NestedScrollView root holding layouts, the title and details text, a background image, a close
 * image and a SubscriptionButton. Either inflate overload builds the tree from
 * R.layout.subscription_dialog_layout and passes it to bind. bind looks each required view up
 * once, so callers read fields instead of searching the tree again. bind can also wrap a tree
 * inflated elsewhere, provided its root is a NestedScrollView and every looked-up id is present.
 * The object holds no other state and its fields never change after construction.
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
import net.obvolio.familyquest.view.customview.SubscriptionButton;

/**
 * Instances come only from bind, since the constructor is private, and bind calls it only after
 * every lookup returned non-null, so no field is ever null.
 */
public final class SubscriptionDialogLayoutBinding implements ViewBinding {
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
   * The same object as the root view, exposed under its own field as well as through getRoot.
   */
  @NonNull
  public final NestedScrollView dialogParentView;

  @NonNull
  public final TextView dialogTitleTextView;

  @NonNull
  public final SubscriptionButton subscribeButtonParentView;

  private SubscriptionDialogLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout cardDialogParentView, @NonNull ImageView closeDialogImageView,
      @NonNull ImageView dialogBGImageView, @NonNull FrameLayout dialogCardView,
      @NonNull TextView dialogDetailsTextView, @NonNull RelativeLayout dialogDismissParentView,
      @NonNull NestedScrollView dialogParentView, @NonNull TextView dialogTitleTextView,
      @NonNull SubscriptionButton subscribeButtonParentView) {
    this.rootView = rootView;
    this.cardDialogParentView = cardDialogParentView;
    this.closeDialogImageView = closeDialogImageView;
    this.dialogBGImageView = dialogBGImageView;
    this.dialogCardView = dialogCardView;
    this.dialogDetailsTextView = dialogDetailsTextView;
    this.dialogDismissParentView = dialogDismissParentView;
    this.dialogParentView = dialogParentView;
    this.dialogTitleTextView = dialogTitleTextView;
    this.subscribeButtonParentView = subscribeButtonParentView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to that parent
    // without attaching the root. Attaching happens only through addView below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required id is missing the exception is thrown with
    // the view already added to parent.
    return bind(root);
  }

  /**
   * Lookups run in the listed order, and each hit is narrowed to the declared field type. A view
   * found under an id but of another class therefore throws ClassCastException at that assignment
   * rather than reaching the null check.
   */
  @NonNull
  public static SubscriptionDialogLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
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

      // The root itself becomes this field by cast rather than by a child lookup. A root of
      // another class throws ClassCastException here, after the first six lookups have passed.
      NestedScrollView dialogParentView = (NestedScrollView) rootView;

      id = R.id.dialogTitleTextView;
      TextView dialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.subscribeButtonParentView;
      SubscriptionButton subscribeButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButtonParentView == null) {
        break missingId;
      }

      return new SubscriptionDialogLayoutBinding((NestedScrollView) rootView,
          cardDialogParentView, closeDialogImageView, dialogBGImageView, dialogCardView,
          dialogDetailsTextView, dialogDismissParentView, dialogParentView, dialogTitleTextView,
          subscribeButtonParentView);
    }
    // id still holds the constant set just before the failing lookup. For example, when only the
    // title is absent it is R.id.dialogTitleTextView, and getResourceName turns it into a name of
    // the form package:id/dialogTitleTextView for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
