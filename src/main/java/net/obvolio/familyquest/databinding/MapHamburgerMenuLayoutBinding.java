/*
 * Exposes the views of the map hamburger menu layout. inflate turns the layout resource into a
 * view tree and hands its root to bind. bind finds each required child by ID and, only when every
 * one is found, builds a holder of the root and those children. Callers then reach the children
 * through the public final fields and the root through getRoot. A layout whose root is not a
 * RelativeLayout, or that lacks any looked-up ID, fails inside bind rather than at first use of a
 * field.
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

public final class MapHamburgerMenuLayoutBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, cast to RelativeLayout; getRoot returns this same object
   * for the life of the binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is assigned once in the constructor and is final, so a binding stays tied
   * to the one view tree it was built from; another tree needs a fresh inflate or bind.
   */
  @NonNull
  public final RoundedShadowedButton addPlaceMenuItemView;

  @NonNull
  public final TextView addPlaceTextView;

  @NonNull
  public final RoundedShadowedButton broadcastMenuItemView;

  @NonNull
  public final TextView broadcastTextView;

  @NonNull
  public final RoundedShadowedButton chatMenuItemView;

  @NonNull
  public final TextView chatTextView;

  @NonNull
  public final RelativeLayout closeButtonParentView;

  @NonNull
  public final RelativeLayout extraOptionsParentView;

  @NonNull
  public final RoundedShadowedButton hideExtraOptionsView;

  @NonNull
  public final RoundedShadowedButton mapHamburgerMenuView;

  @NonNull
  public final RoundedShadowedButton mapStyleMenuItemView;

  @NonNull
  public final TextView mapStyleTextView;

  @NonNull
  public final RoundedShadowedButton newQuestMenuItemView;

  @NonNull
  public final TextView newQuestTextView;

  /**
   * Private so that bind is the only way to build one, and bind runs only after all fourteen child
   * lookups have succeeded.
   */
  private MapHamburgerMenuLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedShadowedButton addPlaceMenuItemView, @NonNull TextView addPlaceTextView,
      @NonNull RoundedShadowedButton broadcastMenuItemView, @NonNull TextView broadcastTextView,
      @NonNull RoundedShadowedButton chatMenuItemView, @NonNull TextView chatTextView,
      @NonNull RelativeLayout closeButtonParentView,
      @NonNull RelativeLayout extraOptionsParentView,
      @NonNull RoundedShadowedButton hideExtraOptionsView,
      @NonNull RoundedShadowedButton mapHamburgerMenuView,
      @NonNull RoundedShadowedButton mapStyleMenuItemView, @NonNull TextView mapStyleTextView,
      @NonNull RoundedShadowedButton newQuestMenuItemView, @NonNull TextView newQuestTextView) {
    this.rootView = rootView;
    this.addPlaceMenuItemView = addPlaceMenuItemView;
    this.addPlaceTextView = addPlaceTextView;
    this.broadcastMenuItemView = broadcastMenuItemView;
    this.broadcastTextView = broadcastTextView;
    this.chatMenuItemView = chatMenuItemView;
    this.chatTextView = chatTextView;
    this.closeButtonParentView = closeButtonParentView;
    this.extraOptionsParentView = extraOptionsParentView;
    this.hideExtraOptionsView = hideExtraOptionsView;
    this.mapHamburgerMenuView = mapHamburgerMenuView;
    this.mapStyleMenuItemView = mapStyleMenuItemView;
    this.mapStyleTextView = mapStyleTextView;
    this.newQuestMenuItemView = newQuestMenuItemView;
    this.newQuestTextView = newQuestTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapHamburgerMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout parameters are not resolved against any parent, and
    // nothing is attached, so the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapHamburgerMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it; attaching
    // is left to the addView below, which is why the inflater's own attach flag is always false.
    View root = inflater.inflate(R.layout.map_hamburger_menu_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws a
      // NullPointerException; addView with no index places the root after the parent's existing
      // children.
      parent.addView(root);
    }
    // bind runs after attaching, so if a lookup fails the root has already been added to the
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static MapHamburgerMenuLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labelled block and skips the constructor call, with id
    // still holding the ID that failed; leaving the block normally is impossible because it ends
    // in a return, so the throw below runs only on a miss.
    missingId: {
      id = R.id.addPlaceMenuItemView;
      // findChildViewById searches below rootView, and its generic result is cast to the declared
      // type on assignment, so a view found under this ID but of another class throws
      // ClassCastException here instead of being skipped.
      RoundedShadowedButton addPlaceMenuItemView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceMenuItemView == null) {
        // Lookups stop at the first miss, so only the earliest missing ID in this order is
        // reported; if both addPlaceTextView and chat_text_view were absent, the message would
        // name addPlaceTextView alone.
        break missingId;
      }

      id = R.id.addPlaceTextView;
      TextView addPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceTextView == null) {
        break missingId;
      }

      id = R.id.broadcastMenuItemView;
      RoundedShadowedButton broadcastMenuItemView = ViewBindings.findChildViewById(rootView, id);
      if (broadcastMenuItemView == null) {
        break missingId;
      }

      id = R.id.broadcastTextView;
      TextView broadcastTextView = ViewBindings.findChildViewById(rootView, id);
      if (broadcastTextView == null) {
        break missingId;
      }

      // This ID and chat_text_view below use snake_case names unlike the other IDs, so searching
      // the layout for the field names chatMenuItemView or chatTextView will not find them.
      id = R.id.chat_menu_item_view;
      RoundedShadowedButton chatMenuItemView = ViewBindings.findChildViewById(rootView, id);
      if (chatMenuItemView == null) {
        break missingId;
      }

      id = R.id.chat_text_view;
      TextView chatTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatTextView == null) {
        break missingId;
      }

      id = R.id.closeButtonParentView;
      RelativeLayout closeButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonParentView == null) {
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

      id = R.id.mapHamburgerMenuView;
      RoundedShadowedButton mapHamburgerMenuView = ViewBindings.findChildViewById(rootView, id);
      if (mapHamburgerMenuView == null) {
        break missingId;
      }

      id = R.id.mapStyleMenuItemView;
      RoundedShadowedButton mapStyleMenuItemView = ViewBindings.findChildViewById(rootView, id);
      if (mapStyleMenuItemView == null) {
        break missingId;
      }

      id = R.id.mapStyleTextView;
      TextView mapStyleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapStyleTextView == null) {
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

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here, only after every child lookup has already passed.
      return new MapHamburgerMenuLayoutBinding((RelativeLayout) rootView, addPlaceMenuItemView,
          addPlaceTextView, broadcastMenuItemView, broadcastTextView, chatMenuItemView,
          chatTextView, closeButtonParentView,
          extraOptionsParentView, hideExtraOptionsView, mapHamburgerMenuView, mapStyleMenuItemView,
          mapStyleTextView, newQuestMenuItemView, newQuestTextView);
    }
    // getResourceName returns a qualified name of the form package:type/entry, so the message
    // reads like Missing required view with ID: net.obvolio.familyquest:id/addPlaceTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
