/*
 * Wraps the phone_authentication_failed_layout. inflate builds the view tree and optionally adds
 * it to a parent, then bind collects the root plus eight views found beneath it into final fields.
 * phoneAuthenticationFailedLayoutParentView is the root itself, taken by cast rather than lookup,
 * so it is the same object getRoot returns. bind either returns a binding with every view present
 * or throws a NullPointerException naming the first ID it could not find. The root must be a
 * RelativeLayout.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class PhoneAuthenticationFailedLayoutBinding implements ViewBinding {
  /**
   * Shared with phoneAuthenticationFailedLayoutParentView; both hold the root passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView checkInSuccessTextView;

  @NonNull
  public final RelativeLayout phoneAuthenticationFailedCardRelativeView;

  /**
   * Must be a MaterialCardView at this ID; a plain CardView or any other class fails the typed
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final MaterialCardView phoneAuthenticationFailedCardView;

  @NonNull
  public final ImageView phoneAuthenticationFailedFakeImageView;

  @NonNull
  public final ImageView phoneAuthenticationFailedImageView;

  /**
   * Filled from the root by cast, never by lookup, so it is always the same object as getRoot().
   */
  @NonNull
  public final RelativeLayout phoneAuthenticationFailedLayoutParentView;

  @NonNull
  public final TextView phoneAuthenticationFailedTextView;

  @NonNull
  public final TextView phoneAuthenticationRetryTextView;

  /**
   * Private; bind passes the root both as rootView and as the parent-view field, and passes every
   * other argument only after its null check.
   */
  private PhoneAuthenticationFailedLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull TextView checkInSuccessTextView,
      @NonNull RelativeLayout phoneAuthenticationFailedCardRelativeView,
      @NonNull MaterialCardView phoneAuthenticationFailedCardView,
      @NonNull ImageView phoneAuthenticationFailedFakeImageView,
      @NonNull ImageView phoneAuthenticationFailedImageView,
      @NonNull RelativeLayout phoneAuthenticationFailedLayoutParentView,
      @NonNull TextView phoneAuthenticationFailedTextView,
      @NonNull TextView phoneAuthenticationRetryTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.checkInSuccessTextView = checkInSuccessTextView;
    this.phoneAuthenticationFailedCardRelativeView = phoneAuthenticationFailedCardRelativeView;
    this.phoneAuthenticationFailedCardView = phoneAuthenticationFailedCardView;
    this.phoneAuthenticationFailedFakeImageView = phoneAuthenticationFailedFakeImageView;
    this.phoneAuthenticationFailedImageView = phoneAuthenticationFailedImageView;
    this.phoneAuthenticationFailedLayoutParentView = phoneAuthenticationFailedLayoutParentView;
    this.phoneAuthenticationFailedTextView = phoneAuthenticationFailedTextView;
    this.phoneAuthenticationRetryTextView = phoneAuthenticationRetryTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneAuthenticationFailedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent is used for LayoutParams, and the result
    // is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneAuthenticationFailedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams; the false argument leaves attaching to the check
    // below.
    View root = inflater.inflate(R.layout.phone_authentication_failed_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after addView, so if it throws, the root stays attached to parent.
    return bind(root);
  }

  @NonNull
  public static PhoneAuthenticationFailedLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // Lookups follow field order: if checkInSuccessTextView and phoneAuthenticationRetryTextView
      // are both absent, checkInSuccessTextView is the one named.
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.checkInSuccessTextView;
      TextView checkInSuccessTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkInSuccessTextView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedCardRelativeView;
      RelativeLayout phoneAuthenticationFailedCardRelativeView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedCardRelativeView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedCardView;
      MaterialCardView phoneAuthenticationFailedCardView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedCardView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedFakeImageView;
      ImageView phoneAuthenticationFailedFakeImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedFakeImageView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationFailedImageView;
      ImageView phoneAuthenticationFailedImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedImageView == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so this field is the root cast directly.
      // id still holds the previous ID, and a root that is not a RelativeLayout throws
      // ClassCastException here rather than reaching the message below.
      RelativeLayout phoneAuthenticationFailedLayoutParentView = (RelativeLayout) rootView;

      id = R.id.phoneAuthenticationFailedTextView;
      TextView phoneAuthenticationFailedTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationFailedTextView == null) {
        break missingId;
      }

      id = R.id.phoneAuthenticationRetryTextView;
      TextView phoneAuthenticationRetryTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneAuthenticationRetryTextView == null) {
        break missingId;
      }

      // The first argument casts the root again, the same reference as
      // phoneAuthenticationFailedLayoutParentView above.
      return new PhoneAuthenticationFailedLayoutBinding((RelativeLayout) rootView, backButton,
          checkInSuccessTextView, phoneAuthenticationFailedCardRelativeView,
          phoneAuthenticationFailedCardView, phoneAuthenticationFailedFakeImageView,
          phoneAuthenticationFailedImageView, phoneAuthenticationFailedLayoutParentView,
          phoneAuthenticationFailedTextView, phoneAuthenticationRetryTextView);
    }
    // id names the first missing view. An absent backButton gives "Missing required view with ID:
    // net.obvolio.familyquest:id/backButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
