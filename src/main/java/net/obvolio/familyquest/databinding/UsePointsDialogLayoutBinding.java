/*
 * Binds the use-points dialog layout. inflate builds the view tree from
 * R.layout.use_points_dialog_layout and hands its root to bind. bind looks up fourteen child views
 * by ID and stores them, together with the root, in final fields. Callers either inflate through
 * this class or pass an already inflated root to bind. The root must be a MaterialCardView and
 * every listed child must exist; otherwise bind throws and no binding object is created. Once
 * built, the binding only holds view references and does nothing with the views itself.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class UsePointsDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout closeButtonBackgroundView;

  @NonNull
  public final ImageView closeDialogImageView;

  @NonNull
  public final FrameLayout closeDialogParentView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final ImageView increasePointsImageView;

  @NonNull
  public final DiscreteScrollView membersRecyclerView;

  @NonNull
  public final ImageView minusPointsImageView;

  @NonNull
  public final TextView pointChangerDetailsTextView;

  @NonNull
  public final RelativeLayout pointsChangerParentView;

  @NonNull
  public final EditText pointsNoteEditText;

  @NonNull
  public final NestedScrollView pointsNoteParentView;

  @NonNull
  public final TextView pointsTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ProceedButton usePointsButton;

  /**
   * This is not a child lookup: bind sets it to the root view itself, so it and getRoot() refer to
   * one card.
   */
  @NonNull
  public final MaterialCardView usePointsRootCardView;

  /**
   * Only bind calls this private constructor, and only after every lookup succeeded, so none of
   * the fields is null.
   */
  private UsePointsDialogLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout closeButtonBackgroundView, @NonNull ImageView closeDialogImageView,
      @NonNull FrameLayout closeDialogParentView, @NonNull TextView detailsTextView,
      @NonNull ImageView increasePointsImageView, @NonNull DiscreteScrollView membersRecyclerView,
      @NonNull ImageView minusPointsImageView, @NonNull TextView pointChangerDetailsTextView,
      @NonNull RelativeLayout pointsChangerParentView, @NonNull EditText pointsNoteEditText,
      @NonNull NestedScrollView pointsNoteParentView, @NonNull TextView pointsTextView,
      @NonNull TextView titleTextView, @NonNull ProceedButton usePointsButton,
      @NonNull MaterialCardView usePointsRootCardView) {
    this.rootView = rootView;
    this.closeButtonBackgroundView = closeButtonBackgroundView;
    this.closeDialogImageView = closeDialogImageView;
    this.closeDialogParentView = closeDialogParentView;
    this.detailsTextView = detailsTextView;
    this.increasePointsImageView = increasePointsImageView;
    this.membersRecyclerView = membersRecyclerView;
    this.minusPointsImageView = minusPointsImageView;
    this.pointChangerDetailsTextView = pointChangerDetailsTextView;
    this.pointsChangerParentView = pointsChangerParentView;
    this.pointsNoteEditText = pointsNoteEditText;
    this.pointsNoteParentView = pointsNoteParentView;
    this.pointsTextView = pointsTextView;
    this.titleTextView = titleTextView;
    this.usePointsButton = usePointsButton;
    this.usePointsRootCardView = usePointsRootCardView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the card that inflate or bind received as root, so callers that only need the top
    // view can use it through ViewBinding.
    return rootView;
  }

  @NonNull
  public static UsePointsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsePointsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the inflater returns the inflated root rather than the
    // parent. The parent is still passed so the root's layout attributes are resolved against it.
    View root = inflater.inflate(R.layout.use_points_dialog_layout, parent, false);
    // Attaching is done here by hand instead. When attachToParent is true, parent must be
    // non-null, because parent.addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. A missing child therefore still throws even though the root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static UsePointsDialogLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    // Labeled block: each failed lookup breaks out with id still holding that view's ID, which
    // skips the return and falls through to the throw below. For example, if detailsTextView is
    // absent, the first three lookups succeed and id is R.id.detailsTextView at the break. The
    // exception then names that view even if later views are missing too.
    missingId: {
      id = R.id.closeButtonBackgroundView;
      // findChildViewById returns null when no view with this ID is found under rootView. The
      // declared variable type fixes the class, so a view of another class with this ID fails with
      // ClassCastException.
      FrameLayout closeButtonBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonBackgroundView == null) {
        break missingId;
      }

      id = R.id.closeDialogImageView;
      ImageView closeDialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeDialogImageView == null) {
        break missingId;
      }

      id = R.id.closeDialogParentView;
      FrameLayout closeDialogParentView = ViewBindings.findChildViewById(rootView, id);
      if (closeDialogParentView == null) {
        break missingId;
      }

      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.increasePointsImageView;
      ImageView increasePointsImageView = ViewBindings.findChildViewById(rootView, id);
      if (increasePointsImageView == null) {
        break missingId;
      }

      id = R.id.membersRecyclerView;
      DiscreteScrollView membersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.minusPointsImageView;
      ImageView minusPointsImageView = ViewBindings.findChildViewById(rootView, id);
      if (minusPointsImageView == null) {
        break missingId;
      }

      id = R.id.pointChangerDetailsTextView;
      TextView pointChangerDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointChangerDetailsTextView == null) {
        break missingId;
      }

      id = R.id.pointsChangerParentView;
      RelativeLayout pointsChangerParentView = ViewBindings.findChildViewById(rootView, id);
      if (pointsChangerParentView == null) {
        break missingId;
      }

      id = R.id.pointsNoteEditText;
      EditText pointsNoteEditText = ViewBindings.findChildViewById(rootView, id);
      if (pointsNoteEditText == null) {
        break missingId;
      }

      id = R.id.pointsNoteParentView;
      NestedScrollView pointsNoteParentView = ViewBindings.findChildViewById(rootView, id);
      if (pointsNoteParentView == null) {
        break missingId;
      }

      id = R.id.pointsTextView;
      TextView pointsTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointsTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.usePointsButton;
      ProceedButton usePointsButton = ViewBindings.findChildViewById(rootView, id);
      if (usePointsButton == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a MaterialCardView throws
      // ClassCastException here, after all fourteen children were found.
      MaterialCardView usePointsRootCardView = (MaterialCardView) rootView;

      return new UsePointsDialogLayoutBinding((MaterialCardView) rootView,
          closeButtonBackgroundView, closeDialogImageView, closeDialogParentView, detailsTextView,
          increasePointsImageView, membersRecyclerView, minusPointsImageView,
          pointChangerDetailsTextView, pointsChangerParentView, pointsNoteEditText,
          pointsNoteParentView, pointsTextView, titleTextView, usePointsButton,
          usePointsRootCardView);
    }
    // This is reached only through a break, so id always holds the view that was missing.
    // getResourceName turns that numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException for a layout that lacks a required view, and no partial
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
