/*
 * Holds typed references to the focused-user menu layout's RelativeLayout root and the buttons,
 * labels and containers inside it, so callers reach them without repeated lookups. An instance
 * comes from inflate, which builds R.layout.focused_user_menu_layout and passes the root to bind,
 * or from calling bind on a view that is already inflated. bind finds every view before
 * constructing, so a built instance never holds a null field. If any id is absent, bind throws
 * instead of returning.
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

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

public final class FocusedUserMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedShadowedButton addPlaceMenuItemView;

  @NonNull
  public final TextView addUserPlaceTextView;

  @NonNull
  public final RelativeLayout closeButtonParentView;

  @NonNull
  public final RoundedShadowedButton directionView;

  @NonNull
  public final RelativeLayout extraOptionsParentView;

  @NonNull
  public final RoundedShadowedButton hideExtraOptionsView;

  @NonNull
  public final RoundedShadowedButton newQuestMenuItemView;

  @NonNull
  public final TextView newQuestTextView;

  @NonNull
  public final RoundedShadowedButton showFocusedUserMenuView;

  @NonNull
  public final RoundedShadowedButton usePointsMenuItemView;

  @NonNull
  public final TextView usePointsTextView;

  /**
   * The constructor is private, so instances come only through bind, which has already checked
   * every view for null.
   */
  private FocusedUserMenuLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedShadowedButton addPlaceMenuItemView,
      @NonNull TextView addUserPlaceTextView, @NonNull RelativeLayout closeButtonParentView,
      @NonNull RoundedShadowedButton directionView, @NonNull RelativeLayout extraOptionsParentView,
      @NonNull RoundedShadowedButton hideExtraOptionsView,
      @NonNull RoundedShadowedButton newQuestMenuItemView, @NonNull TextView newQuestTextView,
      @NonNull RoundedShadowedButton showFocusedUserMenuView,
      @NonNull RoundedShadowedButton usePointsMenuItemView,
      @NonNull TextView usePointsTextView) {
    this.rootView = rootView;
    this.addPlaceMenuItemView = addPlaceMenuItemView;
    this.addUserPlaceTextView = addUserPlaceTextView;
    this.closeButtonParentView = closeButtonParentView;
    this.directionView = directionView;
    this.extraOptionsParentView = extraOptionsParentView;
    this.hideExtraOptionsView = hideExtraOptionsView;
    this.newQuestMenuItemView = newQuestMenuItemView;
    this.newQuestTextView = newQuestTextView;
    this.showFocusedUserMenuView = showFocusedUserMenuView;
    this.usePointsMenuItemView = usePointsMenuItemView;
    this.usePointsTextView = usePointsTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FocusedUserMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root gets no layout parameters from a parent until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FocusedUserMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater build layout parameters
    // that suit the parent's type. Attachment happens in the next step, and parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.focused_user_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FocusedUserMenuLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so a break carries out exactly the id that
    // failed, and lookups stop at the first miss. For example, if addPlaceMenuItemView is found
    // but addUserPlaceTextView is not, id holds R.id.addUserPlaceTextView when the block is left.
    missingId: {
      id = R.id.addPlaceMenuItemView;
      // findChildViewById searches the root's descendants, and the result is assigned to the
      // variable's declared type, so a view of another type under this id throws
      // ClassCastException.
      RoundedShadowedButton addPlaceMenuItemView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceMenuItemView == null) {
        break missingId;
      }

      id = R.id.addUserPlaceTextView;
      TextView addUserPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addUserPlaceTextView == null) {
        break missingId;
      }

      id = R.id.closeButtonParentView;
      RelativeLayout closeButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonParentView == null) {
        break missingId;
      }

      id = R.id.directionView;
      RoundedShadowedButton directionView = ViewBindings.findChildViewById(rootView, id);
      if (directionView == null) {
        break missingId;
      }

      id = R.id.extraOptionsParentView;
      RelativeLayout extraOptionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (extraOptionsParentView == null) {
        break missingId;
      }

      id = R.id.hideExtraOptionsView;
      RoundedShadowedButton hideExtraOptionsView = ViewBindings.findChildViewById(rootView, id);
      if (hideExtraOptionsView == null) {
        break missingId;
      }

      id = R.id.newQuestMenuItemView;
      RoundedShadowedButton newQuestMenuItemView = ViewBindings.findChildViewById(rootView, id);
      if (newQuestMenuItemView == null) {
        break missingId;
      }

      id = R.id.newQuestTextView;
      TextView newQuestTextView = ViewBindings.findChildViewById(rootView, id);
      if (newQuestTextView == null) {
        break missingId;
      }

      id = R.id.showFocusedUserMenuView;
      RoundedShadowedButton showFocusedUserMenuView = ViewBindings.findChildViewById(rootView, id);
      if (showFocusedUserMenuView == null) {
        break missingId;
      }

      id = R.id.usePointsMenuItemView;
      RoundedShadowedButton usePointsMenuItemView = ViewBindings.findChildViewById(rootView, id);
      if (usePointsMenuItemView == null) {
        break missingId;
      }

      id = R.id.usePointsTextView;
      TextView usePointsTextView = ViewBindings.findChildViewById(rootView, id);
      if (usePointsTextView == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FocusedUserMenuLayoutBinding((RelativeLayout) rootView, addPlaceMenuItemView,
          addUserPlaceTextView, closeButtonParentView, directionView, extraOptionsParentView,
          hideExtraOptionsView, newQuestMenuItemView, newQuestTextView, showFocusedUserMenuView,
          usePointsMenuItemView, usePointsTextView);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a name of
    // the form package:id/entry, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means bind never returns a binding with only some of its views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
