/*
 * Binds the app_update_not_avilable_on_store_dialog_layout to final fields. The layout is a
 * RelativeLayout with a title text and three RelativeLayout containers for the cancel, contact
 * support and open-store choices. inflate builds the layout and passes its root to bind. bind
 * resolves each child by id and either returns the binding or throws, naming the first missing id.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class AppUpdateNotAvilableOnStoreDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three options are typed as RelativeLayout containers rather than buttons, so callers work
   * with the container views themselves.
   */
  @NonNull
  public final RelativeLayout cancelParentView;

  @NonNull
  public final RelativeLayout contactSupportParentView;

  @NonNull
  public final TextView dialogTitleTextView;

  @NonNull
  public final RelativeLayout openGoogleStoreParentView;

  /**
   * Private, so it is reached only from bind, once all four children are found.
   */
  private AppUpdateNotAvilableOnStoreDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cancelParentView,
      @NonNull RelativeLayout contactSupportParentView, @NonNull TextView dialogTitleTextView,
      @NonNull RelativeLayout openGoogleStoreParentView) {
    this.rootView = rootView;
    this.cancelParentView = cancelParentView;
    this.contactSupportParentView = contactSupportParentView;
    this.dialogTitleTextView = dialogTitleTextView;
    this.openGoogleStoreParentView = openGoogleStoreParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateNotAvilableOnStoreDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdateNotAvilableOnStoreDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching is done by the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.app_update_not_avilable_on_store_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateNotAvilableOnStoreDialogLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // Checked in the order cancel, contact support, title, open store; the first absent id is the
    // one reported.
    missingId: {
      id = R.id.cancelParentView;
      RelativeLayout cancelParentView = ViewBindings.findChildViewById(rootView, id);
      if (cancelParentView == null) {
        break missingId;
      }

      id = R.id.contactSupportParentView;
      RelativeLayout contactSupportParentView = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportParentView == null) {
        break missingId;
      }

      id = R.id.dialogTitleTextView;
      TextView dialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.openGoogleStoreParentView;
      RelativeLayout openGoogleStoreParentView = ViewBindings.findChildViewById(rootView, id);
      if (openGoogleStoreParentView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a RelativeLayout.
      return new AppUpdateNotAvilableOnStoreDialogLayoutBinding((RelativeLayout) rootView,
          cancelParentView, contactSupportParentView, dialogTitleTextView,
          openGoogleStoreParentView);
    }
    // getResourceName gives the package:id/name form, for example a message ending in
    // :id/openGoogleStoreParentView when that container is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
