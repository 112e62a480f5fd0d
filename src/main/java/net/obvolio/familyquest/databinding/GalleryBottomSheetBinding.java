/*
 * Binds the gallery_bottom_sheet layout to typed fields: a sheet container with a title, an
 * overlay, and three button groups. Each group is made of a RelativeLayout parent plus an
 * ImageView and a TextView. inflate creates the tree from the layout and hands its root to bind.
 * bind finds all twelve children by id in a fixed order and wraps them with the CoordinatorLayout
 * root. The first missing id aborts binding with an exception naming that id, so a returned object
 * has every field filled.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class GalleryBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The sheet body is a LinearLayout nested somewhere under the CoordinatorLayout root, not the
   * root itself.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final TextView bottomSheetTitle;

  /**
   * The camera, gallery and third groups are bound the same way. Each is a clickable-sized parent
   * RelativeLayout with a separate icon and label, so code can act on the parent as a whole or on
   * its parts.
   */
  @NonNull
  public final RelativeLayout cameraButtonParentView;

  @NonNull
  public final ImageView cameraImageView;

  @NonNull
  public final TextView cameraTextView;

  @NonNull
  public final RelativeLayout galleryButtonParentView;

  @NonNull
  public final ImageView galleryImageView;

  @NonNull
  public final TextView galleryTextView;

  /**
   * Typed as a plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final RelativeLayout thirdButtonParentView;

  @NonNull
  public final ImageView thirdItemImageView;

  @NonNull
  public final TextView thirdItemTextView;

  private GalleryBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull TextView bottomSheetTitle,
      @NonNull RelativeLayout cameraButtonParentView, @NonNull ImageView cameraImageView,
      @NonNull TextView cameraTextView, @NonNull RelativeLayout galleryButtonParentView,
      @NonNull ImageView galleryImageView, @NonNull TextView galleryTextView,
      @NonNull View overlayView, @NonNull RelativeLayout thirdButtonParentView,
      @NonNull ImageView thirdItemImageView, @NonNull TextView thirdItemTextView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetTitle = bottomSheetTitle;
    this.cameraButtonParentView = cameraButtonParentView;
    this.cameraImageView = cameraImageView;
    this.cameraTextView = cameraTextView;
    this.galleryButtonParentView = galleryButtonParentView;
    this.galleryImageView = galleryImageView;
    this.galleryTextView = galleryTextView;
    this.overlayView = overlayView;
    this.thirdButtonParentView = thirdButtonParentView;
    this.thirdItemImageView = thirdItemImageView;
    this.thirdItemTextView = thirdItemTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form without a parent; the returned root is detached and lacks parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so the returned value is the
    // layout root and not the parent. Passing parent still lets the inflater derive matching
    // layout params.
    View root = inflater.inflate(R.layout.gallery_bottom_sheet, parent, false);
    // attachToParent true needs a non-null parent; adding here also places the sheet after the
    // parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run top to bottom, and id always holds the one currently being searched. A break
    // therefore reports exactly the first absent view, and the later views are not checked.
    missingId: {
      id = R.id.bottomSheet;
      // findChildViewById searches beneath the root's children and returns null if nothing
      // matches. That null is what triggers each break below.
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottomSheetTitle;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.cameraButtonParentView;
      RelativeLayout cameraButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (cameraButtonParentView == null) {
        break missingId;
      }

      id = R.id.cameraImageView;
      ImageView cameraImageView = ViewBindings.findChildViewById(rootView, id);
      if (cameraImageView == null) {
        break missingId;
      }

      id = R.id.cameraTextView;
      TextView cameraTextView = ViewBindings.findChildViewById(rootView, id);
      if (cameraTextView == null) {
        break missingId;
      }

      id = R.id.galleryButtonParentView;
      RelativeLayout galleryButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (galleryButtonParentView == null) {
        break missingId;
      }

      id = R.id.galleryImageView;
      ImageView galleryImageView = ViewBindings.findChildViewById(rootView, id);
      if (galleryImageView == null) {
        break missingId;
      }

      id = R.id.galleryTextView;
      TextView galleryTextView = ViewBindings.findChildViewById(rootView, id);
      if (galleryTextView == null) {
        break missingId;
      }

      id = R.id.overlayView;
      // A view of any class passes this check, since the local is declared as View.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.thirdButtonParentView;
      RelativeLayout thirdButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (thirdButtonParentView == null) {
        break missingId;
      }

      id = R.id.thirdItemImageView;
      ImageView thirdItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemImageView == null) {
        break missingId;
      }

      id = R.id.thirdItemTextView;
      TextView thirdItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemTextView == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or this cast throws ClassCastException; the views
      // found above are passed in field order.
      return new GalleryBottomSheetBinding((CoordinatorLayout) rootView, bottomSheet,
          bottomSheetTitle, cameraButtonParentView, cameraImageView, cameraTextView,
          galleryButtonParentView, galleryImageView, galleryTextView, overlayView,
          thirdButtonParentView, thirdItemImageView, thirdItemTextView);
    }
    // Runs only after a break, when id names the missing view. Its resource name is looked up
    // through the root's Resources to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
