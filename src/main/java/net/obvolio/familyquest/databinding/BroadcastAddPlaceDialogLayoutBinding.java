/*
 * Binds the broadcast_add_place_dialog_layout tree, rooted in an AndroidX CardView, to three typed
 * children: an ImageView, a RelativeLayout and a TextView. inflate creates the tree and hands its
 * root to bind, which looks each child up by id and throws a NullPointerException naming the first
 * missing one.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class BroadcastAddPlaceDialogLayoutBinding implements ViewBinding {
  /**
   * CardView root; unlike the children it is not found by id but cast from the view passed to
   * bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView addPlaceImageView;

  @NonNull
  public final RelativeLayout addPlaceParentView;

  @NonNull
  public final TextView addToPlaceTextView;

  /**
   * Private; reached only from bind once all three children are found.
   */
  private BroadcastAddPlaceDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull ImageView addPlaceImageView, @NonNull RelativeLayout addPlaceParentView,
      @NonNull TextView addToPlaceTextView) {
    this.rootView = rootView;
    this.addPlaceImageView = addPlaceImageView;
    this.addPlaceParentView = addPlaceParentView;
    this.addToPlaceTextView = addToPlaceTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadcastAddPlaceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and takes no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BroadcastAddPlaceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent, when given, lends layout params, and attachToParent decides the
    // addView below.
    View root = inflater.inflate(R.layout.broadcast_add_place_dialog_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BroadcastAddPlaceDialogLayoutBinding bind(@NonNull View rootView) {
    // Any lookup that fails breaks out of the block to report the missing id.
    int id;
    missingId: {
      id = R.id.addPlaceImageView;
      ImageView addPlaceImageView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceImageView == null) {
        break missingId;
      }

      id = R.id.addPlaceParentView;
      RelativeLayout addPlaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceParentView == null) {
        break missingId;
      }

      id = R.id.addToPlaceTextView;
      TextView addToPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addToPlaceTextView == null) {
        break missingId;
      }

      // The CardView cast comes after the three lookups, so a wrong root type surfaces only once
      // all children were found.
      return new BroadcastAddPlaceDialogLayoutBinding((CardView) rootView, addPlaceImageView,
          addPlaceParentView, addToPlaceTextView);
    }
    // id holds whichever of the three ids failed, for example R.id.addPlaceParentView if the first
    // lookup passed and the second did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
