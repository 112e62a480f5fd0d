/*
 * Wraps the views of the place_item layout so callers reach them through fields instead of doing
 * their own lookups. An instance comes from inflate, which builds R.layout.place_item and hands
 * the result to bind, or from bind on a view inflated elsewhere; the private constructor is
 * reached only from bind. bind checks each required child before the object is made, so every
 * public field is non-null in any instance. A layout missing one of them fails with a
 * NullPointerException that names that id.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.WaitableSwitchCustomImageView;

public final class PlaceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View familyMemberItemSeparator;

  @NonNull
  public final TextView placeAddressTextView;

  /**
   * Not found by id: bind stores the root RelativeLayout here, so this field and getRoot() are the
   * same object.
   */
  @NonNull
  public final RelativeLayout placeContainer;

  @NonNull
  public final ImageView placeImageView;

  @NonNull
  public final TextView placeNameTextView;

  @NonNull
  public final WaitableSwitchCustomImageView placeNotificationsImageView;

  @NonNull
  public final LinearLayout placeTextParentView;

  private PlaceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View familyMemberItemSeparator, @NonNull TextView placeAddressTextView,
      @NonNull RelativeLayout placeContainer, @NonNull ImageView placeImageView,
      @NonNull TextView placeNameTextView,
      @NonNull WaitableSwitchCustomImageView placeNotificationsImageView,
      @NonNull LinearLayout placeTextParentView) {
    this.rootView = rootView;
    this.familyMemberItemSeparator = familyMemberItemSeparator;
    this.placeAddressTextView = placeAddressTextView;
    this.placeContainer = placeContainer;
    this.placeImageView = placeImageView;
    this.placeNameTextView = placeNameTextView;
    this.placeNotificationsImageView = placeNotificationsImageView;
    this.placeTextParentView = placeTextParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root gets no layout params from a container; the
    // caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the new layout itself, with parent only supplying layout
    // params; attaching is then done by hand. attachToParent true needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.place_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      View familyMemberItemSeparator = ViewBindings.findChildViewById(rootView, R.id.familyMemberItemSeparator);
      if (familyMemberItemSeparator == null) {
        id = R.id.familyMemberItemSeparator;
        break missingId;
      }

      TextView placeAddressTextView = ViewBindings.findChildViewById(rootView, R.id.placeAddressTextView);
      if (placeAddressTextView == null) {
        id = R.id.placeAddressTextView;
        break missingId;
      }

      // findChildViewById skips the view it is given, so the root is cast rather than looked up.
      // If the root is not a RelativeLayout, the ClassCastException arises here, after the first
      // two lookups and before the rest.
      RelativeLayout placeContainer = (RelativeLayout) rootView;

      ImageView placeImageView = ViewBindings.findChildViewById(rootView, R.id.placeImageView);
      if (placeImageView == null) {
        id = R.id.placeImageView;
        break missingId;
      }

      TextView placeNameTextView = ViewBindings.findChildViewById(rootView, R.id.placeNameTextView);
      if (placeNameTextView == null) {
        id = R.id.placeNameTextView;
        break missingId;
      }

      WaitableSwitchCustomImageView placeNotificationsImageView = ViewBindings.findChildViewById(rootView, R.id.placeNotificationsImageView);
      if (placeNotificationsImageView == null) {
        id = R.id.placeNotificationsImageView;
        break missingId;
      }

      LinearLayout placeTextParentView = ViewBindings.findChildViewById(rootView, R.id.placeTextParentView);
      if (placeTextParentView == null) {
        id = R.id.placeTextParentView;
        break missingId;
      }

      return new PlaceItemBinding((RelativeLayout) rootView, familyMemberItemSeparator,
          placeAddressTextView, placeContainer, placeImageView, placeNameTextView,
          placeNotificationsImageView, placeTextParentView);
    }
    // Reached only through a break, so id is set. Example: with placeImageView absent, the first
    // two lookups pass, id becomes R.id.placeImageView, and the message ends with its full
    // resource name, of the form package:id/placeImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
