/*
 * Binds the interaction card layout to typed fields: a MaterialCardView root and the views the
 * card holds. These are background and content layouts, date and details text, an icon image, a
 * location image, a circular user image and a user name. inflate builds the tree from the layout
 * resource and hands it to bind. bind resolves every child by id and returns a holder whose final
 * fields all point into that one tree. bind can also take a view inflated elsewhere, as long as it
 * has the same ids and view types.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class LayoutInteractionCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final RelativeLayout interactionBackground;

  /**
   * This is not a separate child: bind fills it with the root card itself, so it and getRoot
   * return the same object.
   */
  @NonNull
  public final MaterialCardView interactionCardMaterialCardView;

  @NonNull
  public final RelativeLayout interactionCardRelativeLayout;

  @NonNull
  public final TextView interactionDateTextView;

  @NonNull
  public final TextView interactionDetailsTextView;

  @NonNull
  public final ImageView interactionIconImageView;

  @NonNull
  public final ImageView interactionLocationImageView;

  @NonNull
  public final CircleImageView interactionUserImageView;

  @NonNull
  public final TextView interactionUserNameTextView;

  private LayoutInteractionCardBinding(@NonNull MaterialCardView rootView,
      @NonNull RelativeLayout interactionBackground,
      @NonNull MaterialCardView interactionCardMaterialCardView,
      @NonNull RelativeLayout interactionCardRelativeLayout,
      @NonNull TextView interactionDateTextView, @NonNull TextView interactionDetailsTextView,
      @NonNull ImageView interactionIconImageView,
      @NonNull ImageView interactionLocationImageView,
      @NonNull CircleImageView interactionUserImageView,
      @NonNull TextView interactionUserNameTextView) {
    this.rootView = rootView;
    this.interactionBackground = interactionBackground;
    this.interactionCardMaterialCardView = interactionCardMaterialCardView;
    this.interactionCardRelativeLayout = interactionCardRelativeLayout;
    this.interactionDateTextView = interactionDateTextView;
    this.interactionDetailsTextView = interactionDetailsTextView;
    this.interactionIconImageView = interactionIconImageView;
    this.interactionLocationImageView = interactionLocationImageView;
    this.interactionUserImageView = interactionUserImageView;
    this.interactionUserNameTextView = interactionUserNameTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInteractionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the root gets no layout params from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInteractionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater build layout params that suit the
    // parent. Adding the view is left to the next step, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_interaction_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInteractionCardBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent child. If both the date and user
      // name views are missing, the exception names only the date id.
      id = R.id.interactionBackground;
      RelativeLayout interactionBackground = ViewBindings.findChildViewById(rootView, id);
      if (interactionBackground == null) {
        break missingId;
      }

      // The root itself is this card, so it is taken by cast instead of looked up. The cast throws
      // ClassCastException if the root is another view type.
      MaterialCardView interactionCardMaterialCardView = (MaterialCardView) rootView;

      id = R.id.interactionCardRelativeLayout;
      RelativeLayout interactionCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (interactionCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.interactionDateTextView;
      TextView interactionDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (interactionDateTextView == null) {
        break missingId;
      }

      id = R.id.interactionDetailsTextView;
      TextView interactionDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (interactionDetailsTextView == null) {
        break missingId;
      }

      id = R.id.interactionIconImageView;
      ImageView interactionIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (interactionIconImageView == null) {
        break missingId;
      }

      id = R.id.interactionLocationImageView;
      ImageView interactionLocationImageView = ViewBindings.findChildViewById(rootView, id);
      if (interactionLocationImageView == null) {
        break missingId;
      }

      id = R.id.interactionUserImageView;
      CircleImageView interactionUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (interactionUserImageView == null) {
        break missingId;
      }

      id = R.id.interactionUserNameTextView;
      TextView interactionUserNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (interactionUserNameTextView == null) {
        break missingId;
      }

      // The root is cast again here and passed twice, once as the root and once as
      // interactionCardMaterialCardView.
      return new LayoutInteractionCardBinding((MaterialCardView) rootView, interactionBackground,
          interactionCardMaterialCardView, interactionCardRelativeLayout, interactionDateTextView,
          interactionDetailsTextView, interactionIconImageView, interactionLocationImageView,
          interactionUserImageView, interactionUserNameTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry form, so the message
    // names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
