/*
 * Gives typed access to the views of the fragment_phone_number_verification layout, whose root is
 * a LinearLayout, through final fields. inflate builds the tree and passes its root to bind. bind
 * looks up each child by id in a fixed order and calls the private constructor only when all of
 * them exist; otherwise it throws a NullPointerException naming the first missing id.
 * verificationPhoneNumberParentView is the root itself rather than a looked-up child.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class FragmentPhoneNumberVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ProceedButton continueButton;

  @NonNull
  public final TextView hint1TextView;

  @NonNull
  public final TextView hint2TextView;

  @NonNull
  public final LinearLayout inviteCodePhoneLayout;

  /**
   * The PinView type is enforced by the cast in bind, so an element of another class with this id
   * fails with a ClassCastException there.
   */
  @NonNull
  public final PinView inviteCodePhoneView;

  @NonNull
  public final LinearLayout resendCodeLinearLayout;

  @NonNull
  public final RelativeLayout resendParentView;

  @NonNull
  public final TextView resendTextView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView titleScreenTextView;

  /**
   * Holds the root, the same object getRoot returns, because bind takes it by casting rootView
   * instead of by a lookup.
   */
  @NonNull
  public final LinearLayout verificationPhoneNumberParentView;

  @NonNull
  public final ImageView verifyPhoneImageView;

  /**
   * Only bind calls this, after all lookups passed; rootView and verificationPhoneNumberParentView
   * receive the same LinearLayout.
   */
  private FragmentPhoneNumberVerificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backImageView, @NonNull ProceedButton continueButton,
      @NonNull TextView hint1TextView, @NonNull TextView hint2TextView,
      @NonNull LinearLayout inviteCodePhoneLayout, @NonNull PinView inviteCodePhoneView,
      @NonNull LinearLayout resendCodeLinearLayout, @NonNull RelativeLayout resendParentView,
      @NonNull TextView resendTextView, @NonNull RelativeLayout titleParentView,
      @NonNull TextView titleScreenTextView,
      @NonNull LinearLayout verificationPhoneNumberParentView,
      @NonNull ImageView verifyPhoneImageView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.continueButton = continueButton;
    this.hint1TextView = hint1TextView;
    this.hint2TextView = hint2TextView;
    this.inviteCodePhoneLayout = inviteCodePhoneLayout;
    this.inviteCodePhoneView = inviteCodePhoneView;
    this.resendCodeLinearLayout = resendCodeLinearLayout;
    this.resendParentView = resendParentView;
    this.resendTextView = resendTextView;
    this.titleParentView = titleParentView;
    this.titleScreenTextView = titleScreenTextView;
    this.verificationPhoneNumberParentView = verificationPhoneNumberParentView;
    this.verifyPhoneImageView = verifyPhoneImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneNumberVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes from the XML are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneNumberVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent is used only for layout params, and
    // a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_phone_number_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view is reported with the root already added to the
    // parent.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout. The first cast comes after the first eleven lookups, so a
   * wrong root type surfaces as a ClassCastException only once those eleven were found.
   */
  @NonNull
  public static FragmentPhoneNumberVerificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed check breaks out with id still set to the view just sought; success returns from
    // inside the block, so reaching the code after it always means a view was missing.
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      ProceedButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.hint1TextView;
      TextView hint1TextView = ViewBindings.findChildViewById(rootView, id);
      if (hint1TextView == null) {
        break missingId;
      }

      id = R.id.hint2TextView;
      TextView hint2TextView = ViewBindings.findChildViewById(rootView, id);
      if (hint2TextView == null) {
        break missingId;
      }

      id = R.id.inviteCodePhoneLayout;
      LinearLayout inviteCodePhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodePhoneLayout == null) {
        break missingId;
      }

      id = R.id.inviteCodePhoneView;
      PinView inviteCodePhoneView = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodePhoneView == null) {
        break missingId;
      }

      id = R.id.resendCodeLinearLayout;
      LinearLayout resendCodeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeLinearLayout == null) {
        break missingId;
      }

      id = R.id.resendParentView;
      RelativeLayout resendParentView = ViewBindings.findChildViewById(rootView, id);
      if (resendParentView == null) {
        break missingId;
      }

      id = R.id.resendTextView;
      TextView resendTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendTextView == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.titleScreenTextView;
      TextView titleScreenTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleScreenTextView == null) {
        break missingId;
      }

      // No lookup and no null check are needed for the root, and id keeps the title view's id
      // until the next assignment.
      LinearLayout verificationPhoneNumberParentView = (LinearLayout) rootView;

      id = R.id.verifyPhoneImageView;
      ImageView verifyPhoneImageView = ViewBindings.findChildViewById(rootView, id);
      if (verifyPhoneImageView == null) {
        break missingId;
      }

      // Every argument is non-null at this point, and the order must match the constructor's
      // parameter list.
      return new FragmentPhoneNumberVerificationBinding((LinearLayout) rootView, backImageView,
          continueButton, hint1TextView, hint2TextView, inviteCodePhoneLayout, inviteCodePhoneView,
          resendCodeLinearLayout, resendParentView, resendTextView, titleParentView,
          titleScreenTextView, verificationPhoneNumberParentView, verifyPhoneImageView);
    }
    // Resolves the id to its package:id/entry name; for example, a missing verifyPhoneImageView is
    // reported with the entry verifyPhoneImageView, and an id with no name makes getResourceName
    // throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
