/*
 * Exposes the views of the map types dialog layout, whose root is a MaterialCardView. inflate
 * builds the view tree from the layout resource and passes its root to bind. bind looks up
 * thirteen descendants by ID in a fixed order and constructs the binding only if every one is
 * present. The first missing ID stops the lookups and is named in a NullPointerException. The
 * fields fall into groups by the prefixes normal, satellite and threeDee; only normal has a
 * separator, and threeDee has no counterpart to normalImageView and satelliteImageView.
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

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class MapTypesDialogLayoutBinding implements ViewBinding {
  /**
   * The view given to bind, cast to MaterialCardView; it is the object getRoot returns.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView normalImageView;

  @NonNull
  public final RelativeLayout normalMapParentView;

  @NonNull
  public final ImageView normalMapSelectedImageView;

  @NonNull
  public final View normalMapSeparator;

  @NonNull
  public final TextView normalMapTextView;

  @NonNull
  public final ImageView satelliteImageView;

  @NonNull
  public final RelativeLayout satelliteMapParentView;

  @NonNull
  public final ImageView satelliteMapSelectedImageView;

  @NonNull
  public final TextView satelliteMapTextView;

  @NonNull
  public final RelativeLayout threeDeeMapParentView;

  @NonNull
  public final ImageView threeDeeMapSelectedImageView;

  @NonNull
  public final TextView threeDeeMapTextView;

  @NonNull
  public final TextView titleTextView;

  private MapTypesDialogLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView normalImageView, @NonNull RelativeLayout normalMapParentView,
      @NonNull ImageView normalMapSelectedImageView, @NonNull View normalMapSeparator,
      @NonNull TextView normalMapTextView, @NonNull ImageView satelliteImageView,
      @NonNull RelativeLayout satelliteMapParentView,
      @NonNull ImageView satelliteMapSelectedImageView, @NonNull TextView satelliteMapTextView,
      @NonNull RelativeLayout threeDeeMapParentView,
      @NonNull ImageView threeDeeMapSelectedImageView, @NonNull TextView threeDeeMapTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.normalImageView = normalImageView;
    this.normalMapParentView = normalMapParentView;
    this.normalMapSelectedImageView = normalMapSelectedImageView;
    this.normalMapSeparator = normalMapSeparator;
    this.normalMapTextView = normalMapTextView;
    this.satelliteImageView = satelliteImageView;
    this.satelliteMapParentView = satelliteMapParentView;
    this.satelliteMapSelectedImageView = satelliteMapSelectedImageView;
    this.satelliteMapTextView = satelliteMapTextView;
    this.threeDeeMapParentView = threeDeeMapParentView;
    this.threeDeeMapSelectedImageView = threeDeeMapSelectedImageView;
    this.threeDeeMapTextView = threeDeeMapTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapTypesDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes are not resolved against one and nothing is
    // attached; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapTypesDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a supplied parent serves only to resolve the root's layout
    // attributes, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.map_types_dialog_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException at this call.
      parent.addView(root);
    }
    // A failing lookup in bind throws after the root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static MapTypesDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // A break from this labelled block skips the constructor and leaves id holding the ID that
    // failed; the block otherwise always returns, so the throw below is reached only on a miss.
    missingId: {
      id = R.id.normalImageView;
      // The generic result is cast to the declared type on assignment, so a view with this ID but
      // of an unrelated class throws ClassCastException here.
      ImageView normalImageView = ViewBindings.findChildViewById(rootView, id);
      if (normalImageView == null) {
        break missingId;
      }

      id = R.id.normalMapParentView;
      RelativeLayout normalMapParentView = ViewBindings.findChildViewById(rootView, id);
      if (normalMapParentView == null) {
        break missingId;
      }

      id = R.id.normalMapSelectedImageView;
      ImageView normalMapSelectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (normalMapSelectedImageView == null) {
        break missingId;
      }

      id = R.id.normalMapSeparator;
      // Declared as plain View, so any view class carrying this ID satisfies the lookup without a
      // cast failure.
      View normalMapSeparator = ViewBindings.findChildViewById(rootView, id);
      if (normalMapSeparator == null) {
        break missingId;
      }

      id = R.id.normalMapTextView;
      TextView normalMapTextView = ViewBindings.findChildViewById(rootView, id);
      if (normalMapTextView == null) {
        break missingId;
      }

      id = R.id.satelliteImageView;
      ImageView satelliteImageView = ViewBindings.findChildViewById(rootView, id);
      if (satelliteImageView == null) {
        break missingId;
      }

      id = R.id.satelliteMapParentView;
      RelativeLayout satelliteMapParentView = ViewBindings.findChildViewById(rootView, id);
      if (satelliteMapParentView == null) {
        break missingId;
      }

      id = R.id.satelliteMapSelectedImageView;
      ImageView satelliteMapSelectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (satelliteMapSelectedImageView == null) {
        break missingId;
      }

      id = R.id.satelliteMapTextView;
      TextView satelliteMapTextView = ViewBindings.findChildViewById(rootView, id);
      if (satelliteMapTextView == null) {
        break missingId;
      }

      id = R.id.threeDeeMapParentView;
      RelativeLayout threeDeeMapParentView = ViewBindings.findChildViewById(rootView, id);
      if (threeDeeMapParentView == null) {
        break missingId;
      }

      id = R.id.threeDeeMapSelectedImageView;
      ImageView threeDeeMapSelectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (threeDeeMapSelectedImageView == null) {
        break missingId;
      }

      id = R.id.threeDeeMapTextView;
      TextView threeDeeMapTextView = ViewBindings.findChildViewById(rootView, id);
      if (threeDeeMapTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A layout root that is not a MaterialCardView throws ClassCastException here, after all
      // thirteen lookups have succeeded.
      return new MapTypesDialogLayoutBinding((MaterialCardView) rootView, normalImageView,
          normalMapParentView, normalMapSelectedImageView, normalMapSeparator, normalMapTextView,
          satelliteImageView, satelliteMapParentView, satelliteMapSelectedImageView,
          satelliteMapTextView, threeDeeMapParentView, threeDeeMapSelectedImageView,
          threeDeeMapTextView, titleTextView);
    }
    // The name has the form package:type/entry, for example
    // net.obvolio.familyquest:id/normalImageView when that lookup is the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
