/*
 * Binds the broadcast success popup layout, whose root is a RelativeLayout, to fields for an
 * image, its parent layout and a Lottie animation view. The inflate overloads build the tree and
 * pass its root to bind. bind resolves the three children by ID in order and fails with a
 * NullPointerException that names the first one it cannot find.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familyquest.R;

public final class BroadcastMessageSuccessPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activitiesImageview;

  @NonNull
  public final RelativeLayout activitiesParentView;

  @NonNull
  public final LottieAnimationView broadcastAnimationView;

  private BroadcastMessageSuccessPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activitiesImageview, @NonNull RelativeLayout activitiesParentView,
      @NonNull LottieAnimationView broadcastAnimationView) {
    this.rootView = rootView;
    this.activitiesImageview = activitiesImageview;
    this.activitiesParentView = activitiesParentView;
    this.broadcastAnimationView = broadcastAnimationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadcastMessageSuccessPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BroadcastMessageSuccessPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself; only the explicit addView below attaches it,
    // and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.broadcast_message_success_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BroadcastMessageSuccessPopupBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so after a break it holds the ID that returned null. With
    // both activitiesImageview and broadcastAnimationView absent, the message names
    // activitiesImageview.
    int id;
    missingId: {
      id = R.id.activitiesImageview;
      ImageView activitiesImageview = ViewBindings.findChildViewById(rootView, id);
      if (activitiesImageview == null) {
        break missingId;
      }

      id = R.id.activitiesParentView;
      RelativeLayout activitiesParentView = ViewBindings.findChildViewById(rootView, id);
      if (activitiesParentView == null) {
        break missingId;
      }

      id = R.id.broadcastAnimationView;
      LottieAnimationView broadcastAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (broadcastAnimationView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a RelativeLayout fails
      // here with a ClassCastException.
      return new BroadcastMessageSuccessPopupBinding((RelativeLayout) rootView,
          activitiesImageview, activitiesParentView, broadcastAnimationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
