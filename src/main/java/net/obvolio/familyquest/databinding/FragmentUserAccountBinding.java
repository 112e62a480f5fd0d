/*
 * Turns the user-account fragment layout into one object holding a typed reference to each of its
 * required views. The two inflate overloads inflate R.layout.fragment_user_account and pass the
 * result to bind. bind looks up each child by id in a fixed order, and stops at the first id it
 * cannot find, throwing with that id's resource name. The included bottom-sheet layout is wrapped
 * in its own GalleryBottomSheetBinding. The private constructor then stores everything in final
 * fields, so a binding never changes after bind returns it.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

/**
 * Instances come only from bind, because the constructor is private and both inflate overloads end
 * in bind; any instance therefore has every field filled.
 */
public final class FragmentUserAccountBinding implements ViewBinding {
  /**
   * The object getRoot returns. bind passes the same root to both this field and accountRootView,
   * so the two fields always refer to one view.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the root itself cast to FrameLayout, not a child found by id, which is why bind has no
   * lookup for it.
   */
  @NonNull
  public final FrameLayout accountRootView;

  @NonNull
  public final CircleImageView avatarImageView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final RelativeLayout backParentView;

  @NonNull
  public final TextView birthdaySettingsTextView;

  @NonNull
  public final RelativeLayout birthdaySettingsView;

  /**
   * Holds a nested binding rather than a view; views inside the included bottom sheet are reached
   * through this object's own fields.
   */
  @NonNull
  public final GalleryBottomSheetBinding bottomSheetIncluder;

  @NonNull
  public final RelativeLayout changeEmailButtonParentView;

  @NonNull
  public final TextView changeEmailTextView;

  /**
   * Declared as the app's RoundedShadowedButton; if the layout gives this id a view of another
   * class, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundedShadowedButton closeButton;

  @NonNull
  public final RelativeLayout deleteAccountParentView;

  @NonNull
  public final TextView deleteAccountTextView;

  @NonNull
  public final RoundedShadowedButton editProfileParentView;

  @NonNull
  public final ImageView editUserImageImageView;

  @NonNull
  public final TextView emailAccountTextView;

  @NonNull
  public final TextView emailAccountValueTextView;

  @NonNull
  public final RelativeLayout linkEmailParentView;

  /**
   * Typed as plain View, so only View methods are available without a cast; linkPhoneShadowView
   * and whiteOverlayView are typed the same way.
   */
  @NonNull
  public final View linkEmailShadowView;

  @NonNull
  public final LinearLayout linkParentView;

  @NonNull
  public final RelativeLayout linkPhoneButtonParentView;

  @NonNull
  public final RelativeLayout linkPhoneParentView;

  @NonNull
  public final View linkPhoneShadowView;

  @NonNull
  public final TextView linkPhoneTextView;

  @NonNull
  public final TextView phoneAccountHintTextView;

  @NonNull
  public final TextView phoneAccountTextView;

  @NonNull
  public final TextView privacySettingsTextView;

  @NonNull
  public final RelativeLayout privacySettingsView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final FrameLayout userImageParentView;

  @NonNull
  public final EditText userNameEditText;

  @NonNull
  public final LinearLayout userProfileLinearLayout;

  @NonNull
  public final RelativeLayout verifyEmailButtonParentView;

  @NonNull
  public final TextView verifyEmailTextView;

  @NonNull
  public final View whiteOverlayView;

  /**
   * Only stores its arguments. The non-null guarantee on every parameter comes from bind, which
   * returns early with an exception before this is reached if any lookup fails.
   */
  private FragmentUserAccountBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout accountRootView,
      @NonNull CircleImageView avatarImageView, @NonNull ImageView backImageView,
      @NonNull RelativeLayout backParentView, @NonNull TextView birthdaySettingsTextView,
      @NonNull RelativeLayout birthdaySettingsView,
      @NonNull GalleryBottomSheetBinding bottomSheetIncluder,
      @NonNull RelativeLayout changeEmailButtonParentView, @NonNull TextView changeEmailTextView,
      @NonNull RoundedShadowedButton closeButton, @NonNull RelativeLayout deleteAccountParentView,
      @NonNull TextView deleteAccountTextView,
      @NonNull RoundedShadowedButton editProfileParentView,
      @NonNull ImageView editUserImageImageView, @NonNull TextView emailAccountTextView,
      @NonNull TextView emailAccountValueTextView, @NonNull RelativeLayout linkEmailParentView,
      @NonNull View linkEmailShadowView, @NonNull LinearLayout linkParentView,
      @NonNull RelativeLayout linkPhoneButtonParentView,
      @NonNull RelativeLayout linkPhoneParentView, @NonNull View linkPhoneShadowView,
      @NonNull TextView linkPhoneTextView, @NonNull TextView phoneAccountHintTextView,
      @NonNull TextView phoneAccountTextView, @NonNull TextView privacySettingsTextView,
      @NonNull RelativeLayout privacySettingsView, @NonNull RelativeLayout titleParentView,
      @NonNull TextView titleTextView, @NonNull FrameLayout userImageParentView,
      @NonNull EditText userNameEditText, @NonNull LinearLayout userProfileLinearLayout,
      @NonNull RelativeLayout verifyEmailButtonParentView,
      @NonNull TextView verifyEmailTextView, @NonNull View whiteOverlayView) {
    this.rootView = rootView;
    this.accountRootView = accountRootView;
    this.avatarImageView = avatarImageView;
    this.backImageView = backImageView;
    this.backParentView = backParentView;
    this.birthdaySettingsTextView = birthdaySettingsTextView;
    this.birthdaySettingsView = birthdaySettingsView;
    this.bottomSheetIncluder = bottomSheetIncluder;
    this.changeEmailButtonParentView = changeEmailButtonParentView;
    this.changeEmailTextView = changeEmailTextView;
    this.closeButton = closeButton;
    this.deleteAccountParentView = deleteAccountParentView;
    this.deleteAccountTextView = deleteAccountTextView;
    this.editProfileParentView = editProfileParentView;
    this.editUserImageImageView = editUserImageImageView;
    this.emailAccountTextView = emailAccountTextView;
    this.emailAccountValueTextView = emailAccountValueTextView;
    this.linkEmailParentView = linkEmailParentView;
    this.linkEmailShadowView = linkEmailShadowView;
    this.linkParentView = linkParentView;
    this.linkPhoneButtonParentView = linkPhoneButtonParentView;
    this.linkPhoneParentView = linkPhoneParentView;
    this.linkPhoneShadowView = linkPhoneShadowView;
    this.linkPhoneTextView = linkPhoneTextView;
    this.phoneAccountHintTextView = phoneAccountHintTextView;
    this.phoneAccountTextView = phoneAccountTextView;
    this.privacySettingsTextView = privacySettingsTextView;
    this.privacySettingsView = privacySettingsView;
    this.titleParentView = titleParentView;
    this.titleTextView = titleTextView;
    this.userImageParentView = userImageParentView;
    this.userNameEditText = userNameEditText;
    this.userProfileLinearLayout = userProfileLinearLayout;
    this.verifyEmailButtonParentView = verifyEmailButtonParentView;
    this.verifyEmailTextView = verifyEmailTextView;
    this.whiteOverlayView = whiteOverlayView;
  }

  /**
   * Returns the outermost FrameLayout, the view a fragment would hand back as its content; it is
   * the same object as accountRootView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent from which to build layout params for the
   * root. The root's own layout attributes therefore go unused, and the caller must attach the
   * view itself.
   */
  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly. When it is false, parent may be null, or may be given only so the inflater can build
   * fitting layout params.
   */
  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches separately below. The inflater then
    // returns the layout's own root, which bind needs, rather than the parent it would return
    // after attaching.
    View root = inflater.inflate(R.layout.fragment_user_account, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so a missing child still leaves the root added to parent
      // when bind throws.
      parent.addView(root);
    }
    // All view lookups and their failure handling are left to bind, so both inflate paths enforce
    // the same rules.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout, for example one produced elsewhere by a
   * fragment's inflater. rootView must be a FrameLayout, and each required child must exist with
   * the declared class, or the method throws instead of returning.
   */
  @NonNull
  public static FragmentUserAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the first missing view can be reported.
    int id;
    // The labeled block turns every failed lookup into a break to the error code after it. A
    // successful pass never leaves the block normally, because it ends in return. Code after the
    // block therefore runs only on failure, and id then names the lookup that failed.
    missingId: {
      // The cast comes before any lookup, so a root of another class fails here with
      // ClassCastException rather than the missing-view message.
      final FrameLayout accountRootView = (FrameLayout) rootView;
      id = R.id.avatarImageView;
      // The generic return type is cast at this assignment; a view found under this id but of
      // another class throws ClassCastException here, not a missing-view error.
      CircleImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.backImageView;
      // Each step follows the same pattern. It assigns id, looks the view up, and breaks out on
      // null. Order matters only for reporting: if avatarImageView is found but backImageView is
      // not, id still holds R.id.backImageView when the break happens.
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.backParentView;
      RelativeLayout backParentView = ViewBindings.findChildViewById(rootView, id);
      if (backParentView == null) {
        break missingId;
      }

      id = R.id.birthdaySettingsTextView;
      TextView birthdaySettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (birthdaySettingsTextView == null) {
        break missingId;
      }

      id = R.id.birthdaySettingsView;
      RelativeLayout birthdaySettingsView = ViewBindings.findChildViewById(rootView, id);
      if (birthdaySettingsView == null) {
        break missingId;
      }

      id = R.id.bottomSheetIncluder;
      // The included layout's root is found as a plain View and checked for null like the others
      // before being wrapped.
      View bottomSheetIncluder = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetIncluder == null) {
        break missingId;
      }
      // The included root is handed to GalleryBottomSheetBinding.bind, and the field stores that
      // result rather than the raw view. Any failure inside that call is not caught here.
      GalleryBottomSheetBinding binding_bottomSheetIncluder = GalleryBottomSheetBinding.bind(bottomSheetIncluder);

      id = R.id.changeEmailButtonParentView;
      RelativeLayout changeEmailButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailButtonParentView == null) {
        break missingId;
      }

      id = R.id.changeEmailTextView;
      TextView changeEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailTextView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      RoundedShadowedButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteAccountParentView;
      RelativeLayout deleteAccountParentView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountParentView == null) {
        break missingId;
      }

      id = R.id.deleteAccountTextView;
      TextView deleteAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountTextView == null) {
        break missingId;
      }

      id = R.id.editProfileParentView;
      // The declared class is the app's button type; the same ClassCastException rule applies as
      // for closeButton.
      RoundedShadowedButton editProfileParentView = ViewBindings.findChildViewById(rootView, id);
      if (editProfileParentView == null) {
        break missingId;
      }

      id = R.id.editUserImageImageView;
      ImageView editUserImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (editUserImageImageView == null) {
        break missingId;
      }

      id = R.id.emailAccountTextView;
      TextView emailAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailAccountTextView == null) {
        break missingId;
      }

      id = R.id.emailAccountValueTextView;
      TextView emailAccountValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailAccountValueTextView == null) {
        break missingId;
      }

      id = R.id.linkEmailParentView;
      RelativeLayout linkEmailParentView = ViewBindings.findChildViewById(rootView, id);
      if (linkEmailParentView == null) {
        break missingId;
      }

      id = R.id.linkEmailShadowView;
      View linkEmailShadowView = ViewBindings.findChildViewById(rootView, id);
      if (linkEmailShadowView == null) {
        break missingId;
      }

      id = R.id.linkParentView;
      LinearLayout linkParentView = ViewBindings.findChildViewById(rootView, id);
      if (linkParentView == null) {
        break missingId;
      }

      id = R.id.linkPhoneButtonParentView;
      RelativeLayout linkPhoneButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (linkPhoneButtonParentView == null) {
        break missingId;
      }

      id = R.id.linkPhoneParentView;
      RelativeLayout linkPhoneParentView = ViewBindings.findChildViewById(rootView, id);
      if (linkPhoneParentView == null) {
        break missingId;
      }

      id = R.id.linkPhoneShadowView;
      View linkPhoneShadowView = ViewBindings.findChildViewById(rootView, id);
      if (linkPhoneShadowView == null) {
        break missingId;
      }

      id = R.id.linkPhoneTextView;
      TextView linkPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkPhoneTextView == null) {
        break missingId;
      }

      id = R.id.phoneAccountHintTextView;
      TextView phoneAccountHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAccountHintTextView == null) {
        break missingId;
      }

      id = R.id.phoneAccountTextView;
      TextView phoneAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAccountTextView == null) {
        break missingId;
      }

      id = R.id.privacySettingsTextView;
      TextView privacySettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsTextView == null) {
        break missingId;
      }

      id = R.id.privacySettingsView;
      RelativeLayout privacySettingsView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsView == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.userImageParentView;
      FrameLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      // The view is looked up as EditText, so a plain TextView under this id would fail the cast
      // at this assignment.
      EditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userProfileLinearLayout;
      LinearLayout userProfileLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLinearLayout == null) {
        break missingId;
      }

      id = R.id.verifyEmailButtonParentView;
      RelativeLayout verifyEmailButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailButtonParentView == null) {
        break missingId;
      }

      id = R.id.verifyEmailTextView;
      TextView verifyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailTextView == null) {
        break missingId;
      }

      id = R.id.whiteOverlayView;
      // This is the last lookup. Passing its null check means every required view was found, and
      // control reaches the return below.
      View whiteOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (whiteOverlayView == null) {
        break missingId;
      }

      // The cast rootView fills both the rootView and accountRootView parameters, which is why
      // those two fields match.
      return new FragmentUserAccountBinding((FrameLayout) rootView, accountRootView, avatarImageView,
          backImageView, backParentView, birthdaySettingsTextView, birthdaySettingsView,
          binding_bottomSheetIncluder, changeEmailButtonParentView, changeEmailTextView,
          closeButton, deleteAccountParentView, deleteAccountTextView, editProfileParentView,
          editUserImageImageView, emailAccountTextView, emailAccountValueTextView,
          linkEmailParentView, linkEmailShadowView, linkParentView, linkPhoneButtonParentView,
          linkPhoneParentView, linkPhoneShadowView, linkPhoneTextView, phoneAccountHintTextView,
          phoneAccountTextView, privacySettingsTextView, privacySettingsView, titleParentView,
          titleTextView, userImageParentView, userNameEditText, userProfileLinearLayout,
          verifyEmailButtonParentView, verifyEmailTextView, whiteOverlayView);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName returns the
    // full package:type/entry name, so a missing backImageView is reported with a name ending in
    // id/backImageView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never get a binding with only some views; the
    // message names just the first missing id, even if later ones are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
