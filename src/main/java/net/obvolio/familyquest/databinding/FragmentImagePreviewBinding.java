/*
 * Binds the five identified views of the fragment_image_preview layout, resolving them by id in
 * bind and storing them in final fields. inflate builds the layout, optionally attaches it, and
 * then calls bind, which throws naming the first id it cannot find.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.zoom.ZoomImageView;

import net.obvolio.familyquest.R;

public final class FragmentImagePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * This is a ZoomImageView from the otaliastudios zoom library, not the platform ImageView. The
   * layout must declare that class at this id for the typed assignment in bind to succeed.
   */
  @NonNull
  public final ZoomImageView imageView;

  @NonNull
  public final FloatingActionButton rotateButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout toolbarParentView;

  private FragmentImagePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull ZoomImageView imageView,
      @NonNull FloatingActionButton rotateButton, @NonNull TextView titleTextView,
      @NonNull RelativeLayout toolbarParentView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.imageView = imageView;
    this.rotateButton = rotateButton;
    this.titleTextView = titleTextView;
    this.toolbarParentView = toolbarParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout root that bind expects.
    // When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs five lookups in a fixed order, and the first null stops the sequence.
   */
  @NonNull
  public static FragmentImagePreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure message can name the missing view.
    int id;
    // For example, a missing rotateButton leaves id at R.id.rotateButton after two successful
    // lookups, and that resource name appears in the exception.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ZoomImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.rotateButton;
      FloatingActionButton rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarParentView;
      RelativeLayout toolbarParentView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarParentView == null) {
        break missingId;
      }

      // Casting rootView to RelativeLayout is the last step and throws ClassCastException if the
      // layout's root is of another type.
      return new FragmentImagePreviewBinding((RelativeLayout) rootView, backButton, imageView,
          rotateButton, titleTextView, toolbarParentView);
    }
    // Builds the message from the package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
