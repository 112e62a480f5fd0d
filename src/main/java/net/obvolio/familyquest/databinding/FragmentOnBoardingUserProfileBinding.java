/*
 * Holds typed references to the views of the fragment_on_boarding_user_profile layout. Inflate
 * inflates the layout, optionally adds it to a parent, and calls bind. Bind looks up the required
 * descendants by id in a fixed order and wraps the bottomSheetCreateUser view in a nested
 * GalleryBottomSheetBinding. It builds the holder only if every lookup succeeds; the first missing
 * id ends binding with a NullPointerException that names it.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class FragmentOnBoardingUserProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot. The public rootView field holds the same cast root object, so both refer
   * to one view.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final CircleImageView avatarImageView;

  /**
   * A binding rather than a view. It wraps the view found under the bottomSheetCreateUser id, and
   * the views inside that view are reached through it.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetCreateUser;

  @NonNull
  public final RelativeLayout continueButtonParentView;

  @NonNull
  public final TextView continueTextView;

  @NonNull
  public final FrameLayout onBoardingUserProfileParentView;

  @NonNull
  public final ImageView openGalleryImageView;

  /**
   * This is the layout root itself, not a descendant found by id; bind assigns it from a cast with
   * no lookup.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View shadowView;

  @NonNull
  public final EditText userNameEditText;

  @NonNull
  public final TextView welcomeTextView;

  /**
   * Receives the root twice, as rootLayout and rootView, and stores both.
   */
  private FragmentOnBoardingUserProfileBinding(@NonNull RelativeLayout rootLayout,
      @NonNull CircleImageView avatarImageView,
      @NonNull GalleryBottomSheetBinding bottomSheetCreateUser,
      @NonNull RelativeLayout continueButtonParentView, @NonNull TextView continueTextView,
      @NonNull FrameLayout onBoardingUserProfileParentView, @NonNull ImageView openGalleryImageView,
      @NonNull RelativeLayout rootView, @NonNull View shadowView,
      @NonNull EditText userNameEditText, @NonNull TextView welcomeTextView) {
    this.rootLayout = rootLayout;
    this.avatarImageView = avatarImageView;
    this.bottomSheetCreateUser = bottomSheetCreateUser;
    this.continueButtonParentView = continueButtonParentView;
    this.continueTextView = continueTextView;
    this.onBoardingUserProfileParentView = onBoardingUserProfileParentView;
    this.openGalleryImageView = openGalleryImageView;
    this.rootView = rootView;
    this.shadowView = shadowView;
    this.userNameEditText = userNameEditText;
    this.welcomeTextView = welcomeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentOnBoardingUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater uses parent only for the root's layout params here; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_on_boarding_user_profile, parent, false);
    // Parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingUserProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatarImageView;
      CircleImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      // Found first as a plain View and null-checked like the others, so a missing view is
      // reported under the bottomSheetCreateUser id before any nested binding is attempted.
      id = R.id.bottomSheetCreateUser;
      View bottomSheetCreateUser = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCreateUser == null) {
        break missingId;
      }
      // The nested holder is built from the view just found and stored in place of that view.
      GalleryBottomSheetBinding binding_bottomSheetCreateUser = GalleryBottomSheetBinding.bind(bottomSheetCreateUser);

      id = R.id.continueButtonParentView;
      RelativeLayout continueButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonParentView == null) {
        break missingId;
      }

      id = R.id.continueTextView;
      TextView continueTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueTextView == null) {
        break missingId;
      }

      id = R.id.onBoardingUserProfileParentView;
      FrameLayout onBoardingUserProfileParentView = ViewBindings.findChildViewById(rootView, id);
      if (onBoardingUserProfileParentView == null) {
        break missingId;
      }

      id = R.id.openGalleryImageView;
      ImageView openGalleryImageView = ViewBindings.findChildViewById(rootView, id);
      if (openGalleryImageView == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps the value of openGalleryImageView. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.shadowView;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      EditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.welcomeTextView;
      TextView welcomeTextView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTextView == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same object cast twice, which is why getRoot()
      // and the rootView field refer to one view.
      return new FragmentOnBoardingUserProfileBinding((RelativeLayout) rootView, avatarImageView,
          binding_bottomSheetCreateUser, continueButtonParentView, continueTextView,
          onBoardingUserProfileParentView, openGalleryImageView, rootView_, shadowView,
          userNameEditText, welcomeTextView);
    }
    // id still holds the value from the failed lookup. For example, if userNameEditText is the
    // first view missing, the message ends in id/userNameEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
