/*
 * Binds the birthday update dialog layout: a RelativeLayout root holding a LinearLayout, a
 * BirthdayView, a close ImageView and a ProceedButton kept as saveButton. inflate builds the tree
 * from R.layout.updating_birthday_dialog_layout, and bind resolves all four children once into
 * final fields; the root is available only through getRoot.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.BirthdayView;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class UpdatingBirthdayDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout birthdayParentView;

  /**
   * Typed as BirthdayView, so the layout must use that class under this id or bind throws
   * ClassCastException.
   */
  @NonNull
  public final BirthdayView birthdayView;

  @NonNull
  public final ImageView closeDialogImageView;

  @NonNull
  public final ProceedButton saveButton;

  private UpdatingBirthdayDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout birthdayParentView, @NonNull BirthdayView birthdayView,
      @NonNull ImageView closeDialogImageView, @NonNull ProceedButton saveButton) {
    this.rootView = rootView;
    this.birthdayParentView = birthdayParentView;
    this.birthdayView = birthdayView;
    this.closeDialogImageView = closeDialogImageView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdatingBirthdayDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdatingBirthdayDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root joins it only through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.updating_birthday_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdatingBirthdayDialogLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    // Checks run birthdayParentView, birthdayView, closeDialogImageView, then saveButton. The
    // first absent view ends the block with id set to its constant.
    missingId: {
      id = R.id.birthdayParentView;
      LinearLayout birthdayParentView = ViewBindings.findChildViewById(rootView, id);
      if (birthdayParentView == null) {
        break missingId;
      }

      id = R.id.birthdayView;
      BirthdayView birthdayView = ViewBindings.findChildViewById(rootView, id);
      if (birthdayView == null) {
        break missingId;
      }

      id = R.id.closeDialogImageView;
      ImageView closeDialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeDialogImageView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ProceedButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root cast runs after all four lookups, so a wrong root class surfaces as
      // ClassCastException, not as a missing-view message.
      return new UpdatingBirthdayDialogLayoutBinding((RelativeLayout) rootView, birthdayParentView,
          birthdayView, closeDialogImageView, saveButton);
    }
    // getResourceName resolves the id to a package:id/entry name, for example one ending in
    // id/saveButton when only the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
