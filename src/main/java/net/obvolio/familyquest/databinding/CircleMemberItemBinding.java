/*
 * Wraps one inflated circle_member_item layout in an object whose public fields point at its four
 * named child views, so callers need no findViewById calls. The inflate methods create the layout
 * and pass its root to bind, and bind can also be called on a root inflated elsewhere. bind either
 * fills every field or throws, so a returned instance never holds a null view.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

@SuppressWarnings("ALL")
public final class CircleMemberItemBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the same object passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView onlineStateView;

  @NonNull
  public final FrameLayout userImageParentView;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final TextView userNameTextView;

  private CircleMemberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView onlineStateView, @NonNull FrameLayout userImageParentView,
      @NonNull CircleImageView userImageView, @NonNull TextView userNameTextView) {
    this.rootView = rootView;
    this.onlineStateView = onlineStateView;
    this.userImageParentView = userImageParentView;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because inflating with attachToRoot true would
    // return the parent rather than the new root that bind needs; parent is still passed so the
    // root gets layout params suited to it. If attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.circle_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMemberItemBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.onlineStateView;
      CircleImageView onlineStateView = ViewBindings.findChildViewById(rootView, id);
      if (onlineStateView == null) {
        break missingId;
      }

      id = R.id.userImageParentView;
      FrameLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      id = R.id.userImageView;
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      return new CircleMemberItemBinding((RelativeLayout) rootView, onlineStateView,
          userImageParentView, userImageView, userNameTextView);
    }
    // Reached only by a break; getResourceName turns the failed id into its full package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
