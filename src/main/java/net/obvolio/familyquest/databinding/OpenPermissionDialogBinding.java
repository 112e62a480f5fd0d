/*
 * Wraps the open_permission_dialog layout. inflate builds the view tree, optionally attaches it,
 * and passes the root to bind, which looks up nineteen views beneath the root and stores them,
 * along with the root, in final fields. Four numbered steps, 1 to 4, each repeat the same set of
 * RelativeLayout, ImageView and TextView. permissionDialogParentView is not looked up: bind takes
 * it from the root by cast, so it is the same object getRoot returns. An instance exists only when
 * every ID resolves; the first absent one ends bind with a NullPointerException.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class OpenPermissionDialogBinding implements ViewBinding {
  /**
   * Same object as permissionDialogParentView; both come from the one root passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton closePermissionDialogButton;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final ImageView dialogImageView;

  /**
   * Typed as the app's ProceedButton, so the view at this ID must be that class or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final ProceedButton goToSettingsButton;

  @NonNull
  public final FrameLayout imageViewsParentView;

  /**
   * Not searched for: bind fills it with the root itself, so any change made through this field
   * also changes getRoot().
   */
  @NonNull
  public final RelativeLayout permissionDialogParentView;

  /**
   * Found by lookup, so it is a separate RelativeLayout inside the root, distinct from
   * permissionDialogParentView.
   */
  @NonNull
  public final RelativeLayout permissionDialogRelativeLayout;

  @NonNull
  public final ImageView step1ImageView;

  @NonNull
  public final TextView step1TextView;

  /**
   * Each step's group, image and text is found independently by ID from the root, so their nesting
   * within the layout can change without touching bind.
   */
  @NonNull
  public final RelativeLayout step1View;

  @NonNull
  public final ImageView step2ImageView;

  @NonNull
  public final TextView step2TextView;

  @NonNull
  public final RelativeLayout step2View;

  @NonNull
  public final ImageView step3ImageView;

  @NonNull
  public final TextView step3TextView;

  @NonNull
  public final RelativeLayout step3View;

  @NonNull
  public final ImageView step4ImageView;

  @NonNull
  public final TextView step4TextView;

  @NonNull
  public final RelativeLayout step4View;

  @NonNull
  public final TextView titleTextView;

  /**
   * Receives the root twice, once as rootView and once as permissionDialogParentView; bind passes
   * the same reference for both.
   */
  private OpenPermissionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton closePermissionDialogButton, @NonNull TextView detailsTextView,
      @NonNull ImageView dialogImageView, @NonNull ProceedButton goToSettingsButton,
      @NonNull FrameLayout imageViewsParentView,
      @NonNull RelativeLayout permissionDialogParentView,
      @NonNull RelativeLayout permissionDialogRelativeLayout, @NonNull ImageView step1ImageView,
      @NonNull TextView step1TextView, @NonNull RelativeLayout step1View,
      @NonNull ImageView step2ImageView, @NonNull TextView step2TextView,
      @NonNull RelativeLayout step2View, @NonNull ImageView step3ImageView,
      @NonNull TextView step3TextView, @NonNull RelativeLayout step3View,
      @NonNull ImageView step4ImageView, @NonNull TextView step4TextView,
      @NonNull RelativeLayout step4View, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.closePermissionDialogButton = closePermissionDialogButton;
    this.detailsTextView = detailsTextView;
    this.dialogImageView = dialogImageView;
    this.goToSettingsButton = goToSettingsButton;
    this.imageViewsParentView = imageViewsParentView;
    this.permissionDialogParentView = permissionDialogParentView;
    this.permissionDialogRelativeLayout = permissionDialogRelativeLayout;
    this.step1ImageView = step1ImageView;
    this.step1TextView = step1TextView;
    this.step1View = step1View;
    this.step2ImageView = step2ImageView;
    this.step2TextView = step2TextView;
    this.step2View = step2View;
    this.step3ImageView = step3ImageView;
    this.step3TextView = step3TextView;
    this.step3View = step3View;
    this.step4ImageView = step4ImageView;
    this.step4TextView = step4TextView;
    this.step4View = step4View;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is used for LayoutParams and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides LayoutParams here; false stops the inflater from attaching, so the
    // step below is the only place the root is added.
    View root = inflater.inflate(R.layout.open_permission_dialog, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    // Called after any attach, so a bind failure leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static OpenPermissionDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // Order matters only for the error: with closePermissionDialogButton and titleTextView both
      // absent, closePermissionDialogButton is reported because its lookup runs first.
      id = R.id.closePermissionDialogButton;
      ImageButton closePermissionDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (closePermissionDialogButton == null) {
        break missingId;
      }

      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.dialogImageView;
      ImageView dialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (dialogImageView == null) {
        break missingId;
      }

      id = R.id.goToSettingsButton;
      ProceedButton goToSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (goToSettingsButton == null) {
        break missingId;
      }

      id = R.id.imageViewsParentView;
      FrameLayout imageViewsParentView = ViewBindings.findChildViewById(rootView, id);
      if (imageViewsParentView == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so a field that is the root itself must
      // come from a cast. id is not updated here, so a root that is not a RelativeLayout throws
      // ClassCastException immediately and never reaches the missing-view message.
      RelativeLayout permissionDialogParentView = (RelativeLayout) rootView;

      id = R.id.permissionDialogRelativeLayout;
      RelativeLayout permissionDialogRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogRelativeLayout == null) {
        break missingId;
      }

      id = R.id.step1ImageView;
      ImageView step1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (step1ImageView == null) {
        break missingId;
      }

      id = R.id.step1TextView;
      TextView step1TextView = ViewBindings.findChildViewById(rootView, id);
      if (step1TextView == null) {
        break missingId;
      }

      // For each step N from 1 to 4, the image, text and group are checked in that order before
      // N+1 starts, so a missing step2TextView is reported even if step4View is also gone.
      id = R.id.step1View;
      RelativeLayout step1View = ViewBindings.findChildViewById(rootView, id);
      if (step1View == null) {
        break missingId;
      }

      id = R.id.step2ImageView;
      ImageView step2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (step2ImageView == null) {
        break missingId;
      }

      id = R.id.step2TextView;
      TextView step2TextView = ViewBindings.findChildViewById(rootView, id);
      if (step2TextView == null) {
        break missingId;
      }

      id = R.id.step2View;
      RelativeLayout step2View = ViewBindings.findChildViewById(rootView, id);
      if (step2View == null) {
        break missingId;
      }

      id = R.id.step3ImageView;
      ImageView step3ImageView = ViewBindings.findChildViewById(rootView, id);
      if (step3ImageView == null) {
        break missingId;
      }

      id = R.id.step3TextView;
      TextView step3TextView = ViewBindings.findChildViewById(rootView, id);
      if (step3TextView == null) {
        break missingId;
      }

      id = R.id.step3View;
      RelativeLayout step3View = ViewBindings.findChildViewById(rootView, id);
      if (step3View == null) {
        break missingId;
      }

      id = R.id.step4ImageView;
      ImageView step4ImageView = ViewBindings.findChildViewById(rootView, id);
      if (step4ImageView == null) {
        break missingId;
      }

      id = R.id.step4TextView;
      TextView step4TextView = ViewBindings.findChildViewById(rootView, id);
      if (step4TextView == null) {
        break missingId;
      }

      id = R.id.step4View;
      RelativeLayout step4View = ViewBindings.findChildViewById(rootView, id);
      if (step4View == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The first argument casts rootView again, giving the same reference as
      // permissionDialogParentView.
      return new OpenPermissionDialogBinding((RelativeLayout) rootView,
          closePermissionDialogButton, detailsTextView, dialogImageView, goToSettingsButton,
          imageViewsParentView, permissionDialogParentView, permissionDialogRelativeLayout,
          step1ImageView, step1TextView, step1View, step2ImageView, step2TextView, step2View,
          step3ImageView, step3TextView, step3View, step4ImageView, step4TextView, step4View,
          titleTextView);
    }
    // A missing step3TextView, for example, is reported as "Missing required view with ID:
    // net.obvolio.familyquest:id/step3TextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
