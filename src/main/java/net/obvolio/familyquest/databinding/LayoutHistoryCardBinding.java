/*
 * Binds the layout_history_card resource, a MaterialCardView holding a MapView, an icon, title and
 * details texts, and two image buttons inside a RelativeLayout. The root is also exposed as
 * historyCardMaterialCardView, so that field and getRoot return one object. inflate builds the
 * tree, optionally attaches it, and calls bind. bind looks up seven children by ID and throws with
 * the name of the first one that is absent.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class LayoutHistoryCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton addToPlacesButton;

  @NonNull
  public final TextView historyCardDetailsTextView;

  @NonNull
  public final ImageView historyCardIconImageView;

  /**
   * Only the reference is held here. The Maps SDK expects the owner of a MapView to forward
   * lifecycle calls to it, and nothing in this class does that.
   */
  @NonNull
  public final MapView historyCardMapView;

  /**
   * The root itself, not a nested card; bind fills it by a cast.
   */
  @NonNull
  public final MaterialCardView historyCardMaterialCardView;

  @NonNull
  public final RelativeLayout historyCardRelativeLayout;

  @NonNull
  public final TextView historyCardTitleTextView;

  @NonNull
  public final ImageButton showCardInfoButton;

  private LayoutHistoryCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton addToPlacesButton, @NonNull TextView historyCardDetailsTextView,
      @NonNull ImageView historyCardIconImageView, @NonNull MapView historyCardMapView,
      @NonNull MaterialCardView historyCardMaterialCardView,
      @NonNull RelativeLayout historyCardRelativeLayout,
      @NonNull TextView historyCardTitleTextView, @NonNull ImageButton showCardInfoButton) {
    this.rootView = rootView;
    this.addToPlacesButton = addToPlacesButton;
    this.historyCardDetailsTextView = historyCardDetailsTextView;
    this.historyCardIconImageView = historyCardIconImageView;
    this.historyCardMapView = historyCardMapView;
    this.historyCardMaterialCardView = historyCardMaterialCardView;
    this.historyCardRelativeLayout = historyCardRelativeLayout;
    this.historyCardTitleTextView = historyCardTitleTextView;
    this.showCardInfoButton = showCardInfoButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCardBinding inflate(@NonNull LayoutInflater inflater) {
    // The card is returned detached; the caller adds getRoot to a container when needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation also constructs the MapView, so this runs the map view's constructor.
    View root = inflater.inflate(R.layout.layout_history_card, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardBinding bind(@NonNull View rootView) {
    // Holds the last ID tried, which is the missing one whenever control leaves the block by
    // break.
    int id;
    missingId: {
      id = R.id.addToPlacesButton;
      // Lookups run in alphabetical order of field name, so this is the first ID reported when
      // several are absent.
      ImageButton addToPlacesButton = ViewBindings.findChildViewById(rootView, id);
      if (addToPlacesButton == null) {
        break missingId;
      }

      id = R.id.historyCardDetailsTextView;
      TextView historyCardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardDetailsTextView == null) {
        break missingId;
      }

      id = R.id.historyCardIconImageView;
      ImageView historyCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardIconImageView == null) {
        break missingId;
      }

      id = R.id.historyCardMapView;
      // Declared as MapView, so a view with this ID of any other class throws ClassCastException
      // at this assignment.
      MapView historyCardMapView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardMapView == null) {
        break missingId;
      }

      // No lookup is needed because this is the root, and a root of another class throws
      // ClassCastException here.
      MaterialCardView historyCardMaterialCardView = (MaterialCardView) rootView;

      id = R.id.historyCardRelativeLayout;
      RelativeLayout historyCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.historyCardTitleTextView;
      TextView historyCardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardTitleTextView == null) {
        break missingId;
      }

      id = R.id.showCardInfoButton;
      ImageButton showCardInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (showCardInfoButton == null) {
        break missingId;
      }

      // The root is passed both as the private root and through historyCardMaterialCardView.
      return new LayoutHistoryCardBinding((MaterialCardView) rootView, addToPlacesButton,
          historyCardDetailsTextView, historyCardIconImageView, historyCardMapView,
          historyCardMaterialCardView, historyCardRelativeLayout, historyCardTitleTextView,
          showCardInfoButton);
    }
    // getResourceName converts the int ID into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
