/*
 * Binds the on-map hint card layout to typed fields. These are a MaterialCardView root, a dismiss
 * image, an icon, background and content layouts, and title, number and button text views. inflate
 * builds the tree from the layout resource and passes it to bind. bind resolves every child by id
 * and returns a holder whose final fields all refer to views in that one tree. bind can also wrap
 * a view inflated elsewhere, if it has matching ids and types.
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

public final class LayoutOnMapHintCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView dismissHintImageView;

  @NonNull
  public final RelativeLayout mapHintBackground;

  @NonNull
  public final TextView mapHintCardButtonTextView;

  @NonNull
  public final ImageView mapHintCardIconImageView;

  /**
   * bind fills this with the root card itself, so it and getRoot return the same object rather
   * than a nested card.
   */
  @NonNull
  public final MaterialCardView mapHintCardMaterialCardView;

  @NonNull
  public final TextView mapHintCardNumberTextView;

  @NonNull
  public final RelativeLayout mapHintCardRelativeLayout;

  @NonNull
  public final TextView mapHintCardTitleTextView;

  private LayoutOnMapHintCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView dismissHintImageView, @NonNull RelativeLayout mapHintBackground,
      @NonNull TextView mapHintCardButtonTextView, @NonNull ImageView mapHintCardIconImageView,
      @NonNull MaterialCardView mapHintCardMaterialCardView,
      @NonNull TextView mapHintCardNumberTextView,
      @NonNull RelativeLayout mapHintCardRelativeLayout, @NonNull TextView mapHintCardTitleTextView) {
    this.rootView = rootView;
    this.dismissHintImageView = dismissHintImageView;
    this.mapHintBackground = mapHintBackground;
    this.mapHintCardButtonTextView = mapHintCardButtonTextView;
    this.mapHintCardIconImageView = mapHintCardIconImageView;
    this.mapHintCardMaterialCardView = mapHintCardMaterialCardView;
    this.mapHintCardNumberTextView = mapHintCardNumberTextView;
    this.mapHintCardRelativeLayout = mapHintCardRelativeLayout;
    this.mapHintCardTitleTextView = mapHintCardTitleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOnMapHintCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached; the
    // caller places it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOnMapHintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout params, and attaching is done by hand on the
    // next line. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_on_map_hint_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOnMapHintCardBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // There are eight fields but seven lookups. The order here decides which id is named when
      // several are missing: with both the dismiss and title views missing, the dismiss id is
      // reported.
      id = R.id.dismissHintImageView;
      ImageView dismissHintImageView = ViewBindings.findChildViewById(rootView, id);
      if (dismissHintImageView == null) {
        break missingId;
      }

      id = R.id.mapHintBackground;
      RelativeLayout mapHintBackground = ViewBindings.findChildViewById(rootView, id);
      if (mapHintBackground == null) {
        break missingId;
      }

      id = R.id.mapHintCardButtonTextView;
      TextView mapHintCardButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardButtonTextView == null) {
        break missingId;
      }

      id = R.id.mapHintCardIconImageView;
      ImageView mapHintCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardIconImageView == null) {
        break missingId;
      }

      // The root itself is this card, so it is cast instead of searched for. A root of another
      // type throws ClassCastException here, after the first four lookups have already succeeded.
      MaterialCardView mapHintCardMaterialCardView = (MaterialCardView) rootView;

      id = R.id.mapHintCardNumberTextView;
      TextView mapHintCardNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardNumberTextView == null) {
        break missingId;
      }

      id = R.id.mapHintCardRelativeLayout;
      RelativeLayout mapHintCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.mapHintCardTitleTextView;
      TextView mapHintCardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mapHintCardTitleTextView == null) {
        break missingId;
      }

      return new LayoutOnMapHintCardBinding((MaterialCardView) rootView, dismissHintImageView,
          mapHintBackground, mapHintCardButtonTextView, mapHintCardIconImageView,
          mapHintCardMaterialCardView, mapHintCardNumberTextView, mapHintCardRelativeLayout,
          mapHintCardTitleTextView);
    }
    // getResourceName gives the id's full package:type/entry name, so the exception names the
    // missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
