/*
 * Binds the circle_members_images_layout layout and exposes its TextView and its FrameLayout as
 * public fields beside the RelativeLayout root. inflate creates the layout and defers to bind,
 * which finds both children by id and builds the object only when both exist.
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

import net.obvolio.familyquest.R;

@SuppressWarnings("ALL")
public final class CircleMembersImagesLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView hintMembersTextView;

  @NonNull
  public final FrameLayout horizontalImagesView;

  private CircleMembersImagesLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView hintMembersTextView, @NonNull FrameLayout horizontalImagesView) {
    this.rootView = rootView;
    this.hintMembersTextView = hintMembersTextView;
    this.horizontalImagesView = horizontalImagesView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMembersImagesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMembersImagesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root; attaching, when
    // requested, is done by hand right after, and then parent must not be null.
    View root = inflater.inflate(R.layout.circle_members_images_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMembersImagesLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup, which skips
    // the return; for example, a layout lacking horizontalImagesView exits with id equal to
    // R.id.horizontalImagesView.
    missingId: {
      id = R.id.hintMembersTextView;
      TextView hintMembersTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintMembersTextView == null) {
        break missingId;
      }

      id = R.id.horizontalImagesView;
      FrameLayout horizontalImagesView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalImagesView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
      return new CircleMembersImagesLayoutBinding((RelativeLayout) rootView, hintMembersTextView,
          horizontalImagesView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
