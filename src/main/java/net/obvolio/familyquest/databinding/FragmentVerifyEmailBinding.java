/*
 * Binds the fragment_verify_email layout to seven typed child views plus its root. Both inflate
 * overloads inflate without attaching, optionally add the root to a parent, and then call bind.
 * bind looks up every child by id in field order and builds the binding only when all seven are
 * found; otherwise it throws a NullPointerException naming the first missing id.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familyquest.R;

public final class FragmentVerifyEmailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView notReceivedEmailTextView;

  @NonNull
  public final MaterialButton resendEmailButton;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView verifyEmailHintTextView;

  @NonNull
  public final ImageView verifyEmailImageView;

  @NonNull
  public final TextView verifyEmailTitleTextView;

  /**
   * Private, so every instance comes from bind and every field is known to be non-null.
   */
  private FragmentVerifyEmailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backImageView, @NonNull TextView notReceivedEmailTextView,
      @NonNull MaterialButton resendEmailButton, @NonNull RelativeLayout titleParentView,
      @NonNull TextView verifyEmailHintTextView, @NonNull ImageView verifyEmailImageView,
      @NonNull TextView verifyEmailTitleTextView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.notReceivedEmailTextView = notReceivedEmailTextView;
    this.resendEmailButton = resendEmailButton;
    this.titleParentView = titleParentView;
    this.verifyEmailHintTextView = verifyEmailHintTextView;
    this.verifyEmailImageView = verifyEmailImageView;
    this.verifyEmailTitleTextView = verifyEmailTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_verify_email, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyEmailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a null result breaks out of this block with id still naming the
    // missing view, skipping the constructor call.
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.notReceivedEmailTextView;
      TextView notReceivedEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (notReceivedEmailTextView == null) {
        break missingId;
      }

      id = R.id.resendEmailButton;
      // Typed as MaterialButton, so a view of another class at this id fails the cast on
      // assignment with ClassCastException instead of reaching the null check.
      MaterialButton resendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailButton == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.verifyEmailHintTextView;
      TextView verifyEmailHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailHintTextView == null) {
        break missingId;
      }

      id = R.id.verifyEmailImageView;
      ImageView verifyEmailImageView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailImageView == null) {
        break missingId;
      }

      id = R.id.verifyEmailTitleTextView;
      TextView verifyEmailTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailTitleTextView == null) {
        break missingId;
      }

      // The root is not looked up, only cast, so a layout whose root is not a RelativeLayout
      // throws ClassCastException here, after all seven child checks have passed.
      return new FragmentVerifyEmailBinding((RelativeLayout) rootView, backImageView,
          notReceivedEmailTextView, resendEmailButton, titleParentView, verifyEmailHintTextView,
          verifyEmailImageView, verifyEmailTitleTextView);
    }
    // If backImageView and titleParentView are both missing, the first lookup already breaks, so
    // the message names only backImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
