/*
 * Binds R.layout.waitable_switch_custom_image_view, a RelativeLayout holding a progress bar and an
 * image view. inflate builds the tree and bind looks up those two children by ID. The root is
 * stored both as rootView and as customViewParent. If either child is missing, bind throws with
 * the name of the first one not found.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class WaitableSwitchCustomImageViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout customViewParent;

  @NonNull
  public final ProgressBar progressBarView;

  @NonNull
  public final ImageView switchNotificationView;

  private WaitableSwitchCustomImageViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customViewParent, @NonNull ProgressBar progressBarView,
      @NonNull ImageView switchNotificationView) {
    this.rootView = rootView;
    this.customViewParent = customViewParent;
    this.progressBarView = progressBarView;
    this.switchNotificationView = switchNotificationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitableSwitchCustomImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitableSwitchCustomImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only supplies layout params. The manual addView below needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.waitable_switch_custom_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitableSwitchCustomImageViewBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // The root cast runs before any lookup and sets no id. A root that is not a RelativeLayout
      // fails with ClassCastException before the labeled block can break.
      RelativeLayout customViewParent = (RelativeLayout) rootView;

      // progressBarView is checked first, so if both children are missing the message names it.
      id = R.id.progressBarView;
      ProgressBar progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.switchNotificationView;
      ImageView switchNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationView == null) {
        break missingId;
      }

      return new WaitableSwitchCustomImageViewBinding((RelativeLayout) rootView, customViewParent,
          progressBarView, switchNotificationView);
    }
    // Reached only by a break, so id is the ID of progressBarView or switchNotificationView,
    // whichever was missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
