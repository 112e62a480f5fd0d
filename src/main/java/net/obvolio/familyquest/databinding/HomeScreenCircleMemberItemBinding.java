/*
 * Binds the home_screen_circle_member_item layout: a clickable image, an outlined points label and
 * a circular avatar. These sit under a RelativeLayout root that also serves as the image parent.
 * inflate creates the tree and passes it to bind. bind looks up three children by id and takes the
 * fourth field from the root itself. Any absent child stops binding with an exception naming it.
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

import com.iambedant.text.OutlineTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class HomeScreenCircleMemberItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clickableImageView;

  /**
   * An OutlineTextView rather than a plain TextView. The view with this id must be of that class,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final OutlineTextView rewordedPointTextView;

  @NonNull
  public final CircleImageView userAvatarImageView;

  /**
   * Refers to the same view as the root returned by getRoot, so changes through either field
   * affect one object.
   */
  @NonNull
  public final RelativeLayout userImageParentView;

  private HomeScreenCircleMemberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView clickableImageView, @NonNull OutlineTextView rewordedPointTextView,
      @NonNull CircleImageView userAvatarImageView, @NonNull RelativeLayout userImageParentView) {
    this.rootView = rootView;
    this.clickableImageView = clickableImageView;
    this.rewordedPointTextView = rewordedPointTextView;
    this.userAvatarImageView = userAvatarImageView;
    this.userImageParentView = userImageParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenCircleMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenCircleMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches by hand below, so bind always gets the item root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.home_screen_circle_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenCircleMemberItemBinding bind(@NonNull View rootView) {
    int id;
    // Only three lookups can fail here; the break leaves id naming the one that did.
    missingId: {
      id = R.id.clickableImageView;
      ImageView clickableImageView = ViewBindings.findChildViewById(rootView, id);
      if (clickableImageView == null) {
        break missingId;
      }

      id = R.id.rewordedPointTextView;
      OutlineTextView rewordedPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewordedPointTextView == null) {
        break missingId;
      }

      id = R.id.userAvatarImageView;
      CircleImageView userAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarImageView == null) {
        break missingId;
      }

      // The root view itself is the user image parent view
      RelativeLayout userImageParentView = (RelativeLayout) rootView;

      // Both the root and the image parent come from rootView, so the root must be a
      // RelativeLayout or the earlier cast fails.
      return new HomeScreenCircleMemberItemBinding((RelativeLayout) rootView, clickableImageView,
          rewordedPointTextView, userAvatarImageView, userImageParentView);
    }
    // Builds the error text from the missing id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
