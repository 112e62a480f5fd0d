/*
 * Holds typed references into the interaction info window layout: a RelativeLayout root plus a
 * card, an inner layout, a pointer image and a text view. inflate creates the tree from the layout
 * resource and hands it to bind, which finds each child by id and builds the holder. bind may also
 * wrap a view inflated elsewhere, if it has the same ids and types.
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

public final class LayoutInteractionInfoWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView infoWindowCardView;

  /**
   * This is not a child view: bind fills it with the root layout, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout infoWindowParentView;

  @NonNull
  public final ImageView infoWindowPointerImageView;

  @NonNull
  public final RelativeLayout infoWindowRelativeView;

  @NonNull
  public final TextView infoWindowTextView;

  private LayoutInteractionInfoWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView infoWindowCardView,
      @NonNull RelativeLayout infoWindowParentView,
      @NonNull ImageView infoWindowPointerImageView,
      @NonNull RelativeLayout infoWindowRelativeView, @NonNull TextView infoWindowTextView) {
    this.rootView = rootView;
    this.infoWindowCardView = infoWindowCardView;
    this.infoWindowParentView = infoWindowParentView;
    this.infoWindowPointerImageView = infoWindowPointerImageView;
    this.infoWindowRelativeView = infoWindowRelativeView;
    this.infoWindowTextView = infoWindowTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInteractionInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInteractionInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build fitting layout params. The view is added
    // on the next line when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_interaction_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInteractionInfoWindowBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The card is looked up first. So a layout lacking several children reports the card id
      // before the pointer, inner layout or text ids.
      id = R.id.infoWindowCardView;
      MaterialCardView infoWindowCardView = ViewBindings.findChildViewById(rootView, id);
      if (infoWindowCardView == null) {
        break missingId;
      }

      // The root itself is this view, so it is taken by cast rather than by lookup. A root that is
      // not a RelativeLayout throws ClassCastException here.
      RelativeLayout infoWindowParentView = (RelativeLayout) rootView;

      id = R.id.infoWindowPointerImageView;
      ImageView infoWindowPointerImageView = ViewBindings.findChildViewById(rootView, id);
      if (infoWindowPointerImageView == null) {
        break missingId;
      }

      id = R.id.infoWindowRelativeView;
      RelativeLayout infoWindowRelativeView = ViewBindings.findChildViewById(rootView, id);
      if (infoWindowRelativeView == null) {
        break missingId;
      }

      id = R.id.infoWindowTextView;
      TextView infoWindowTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoWindowTextView == null) {
        break missingId;
      }

      return new LayoutInteractionInfoWindowBinding((RelativeLayout) rootView, infoWindowCardView,
          infoWindowParentView, infoWindowPointerImageView, infoWindowRelativeView,
          infoWindowTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
