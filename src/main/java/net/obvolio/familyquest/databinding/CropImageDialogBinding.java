/*
 * Binds the crop_image_dialog layout: a RelativeLayout root holding a CropImageView, two
 * AppCompatImageView controls, two MaterialButtons, a nested RelativeLayout and a plain View.
 * inflate produces the layout and calls bind, and bind resolves all seven children before
 * constructing the binding, so code using these fields can rely on them being present.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.theartofdev.edmodo.cropper.CropImageView;

import net.obvolio.familyquest.R;

/**
 * this view is used to define the crop image dialog
 */
@SuppressWarnings("ALL")
public final class CropImageDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton cancelCroppedImageButton;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View centerView;

  @NonNull
  public final RelativeLayout editImageParentView;

  @NonNull
  public final AppCompatImageView flipImageView;

  /**
   * Typed as the cropper library's CropImageView, so this field is the cropping widget itself
   * rather than an AppCompatImageView.
   */
  @NonNull
  public final CropImageView imageView;

  @NonNull
  public final AppCompatImageView rotateImageView;

  @NonNull
  public final MaterialButton saveCroppedImageButton;

  /**
   * Private: instances come only from bind, after every argument has been checked for null.
   */
  private CropImageDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelCroppedImageButton, @NonNull View centerView,
      @NonNull RelativeLayout editImageParentView, @NonNull AppCompatImageView flipImageView,
      @NonNull CropImageView imageView, @NonNull AppCompatImageView rotateImageView,
      @NonNull MaterialButton saveCroppedImageButton) {
    this.rootView = rootView;
    this.cancelCroppedImageButton = cancelCroppedImageButton;
    this.centerView = centerView;
    this.editImageParentView = editImageParentView;
    this.flipImageView = flipImageView;
    this.imageView = imageView;
    this.rotateImageView = rotateImageView;
    this.saveCroppedImageButton = saveCroppedImageButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params based on
    // parent while still returning the root itself, which bind needs.
    View root = inflater.inflate(R.layout.crop_image_dialog, parent, false);
    // Manual attach; this path requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropImageDialogBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block serves as the single exit for all seven failed lookups, and each break
    // leaves id on the view that was missing, for example R.id.flipImageView when that view is
    // absent.
    missingId: {
      id = R.id.cancelCroppedImageButton;
      MaterialButton cancelCroppedImageButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCroppedImageButton == null) {
        break missingId;
      }

      id = R.id.centerView;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.editImageParentView;
      RelativeLayout editImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (editImageParentView == null) {
        break missingId;
      }

      id = R.id.flipImageView;
      AppCompatImageView flipImageView = ViewBindings.findChildViewById(rootView, id);
      if (flipImageView == null) {
        break missingId;
      }

      id = R.id.imageView;
      CropImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.rotateImageView;
      AppCompatImageView rotateImageView = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageView == null) {
        break missingId;
      }

      id = R.id.saveCroppedImageButton;
      MaterialButton saveCroppedImageButton = ViewBindings.findChildViewById(rootView, id);
      if (saveCroppedImageButton == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout assumes the layout's outermost element is one.
      return new CropImageDialogBinding((RelativeLayout) rootView, cancelCroppedImageButton,
          centerView, editImageParentView, flipImageView, imageView, rotateImageView,
          saveCroppedImageButton);
    }
    // Converts the failing id back into its resource name so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
