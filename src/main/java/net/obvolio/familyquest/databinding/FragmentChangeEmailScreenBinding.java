/*
 * Inflates or wraps the change-email screen layout and returns one object holding typed references
 * to nine of its child views plus its FrameLayout root. Both inflate overloads end in bind. bind
 * looks each view up by id in a fixed order and throws on the first id it cannot find. The
 * constructor is private, so bind is the only way to get an instance, and no reference changes
 * after construction.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familyquest.R;

public final class FragmentChangeEmailScreenBinding implements ViewBinding {
  /**
   * Kept as the outermost view. bind casts its argument to FrameLayout only in the final return,
   * so a root of another type fails with ClassCastException only after every lookup has succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and set once by the constructor, so it keeps pointing at the view
   * found during bind; a newly inflated hierarchy needs a new binding.
   */
  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final MaterialButton changeEmailButton;

  @NonNull
  public final TextView circleManagementTitleTextView;

  @NonNull
  public final TextInputLayout currentPasswordLayout;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText emailNameEditText;

  @NonNull
  public final TextView forgotPasswordTextView;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final RelativeLayout titleParentView;

  /**
   * Private, so every instance comes through bind, which has already checked each argument for
   * null before this runs.
   */
  private FragmentChangeEmailScreenBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backImageView, @NonNull MaterialButton changeEmailButton,
      @NonNull TextView circleManagementTitleTextView,
      @NonNull TextInputLayout currentPasswordLayout, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputEditText emailNameEditText, @NonNull TextView forgotPasswordTextView,
      @NonNull TextInputEditText passwordEditText, @NonNull RelativeLayout titleParentView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.changeEmailButton = changeEmailButton;
    this.circleManagementTitleTextView = circleManagementTitleTextView;
    this.currentPasswordLayout = currentPasswordLayout;
    this.emailLayout = emailLayout;
    this.emailNameEditText = emailNameEditText;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.passwordEditText = passwordEditText;
    this.titleParentView = titleParentView;
  }

  /**
   * Returns the same object bind received, as stored in rootView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached;
   * the caller has to add it somewhere.
   */
  @NonNull
  public static FragmentChangeEmailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeEmailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so parent only supplies layout
    // params and inflate returns the layout's own root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_change_email_screen, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so when several views are missing the error names the earliest
   * one: if both changeEmailButton and passwordEditText are absent, the message names
   * changeEmailButton.
   */
  @NonNull
  public static FragmentChangeEmailScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.changeEmailButton;
      MaterialButton changeEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailButton == null) {
        break missingId;
      }

      id = R.id.circleManagementTitleTextView;
      TextView circleManagementTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (circleManagementTitleTextView == null) {
        break missingId;
      }

      id = R.id.currentPasswordLayout;
      TextInputLayout currentPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordLayout == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.emailNameEditText;
      TextInputEditText emailNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailNameEditText == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTextView;
      TextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      return new FragmentChangeEmailScreenBinding((FrameLayout) rootView, backImageView,
          changeEmailButton, circleManagementTitleTextView, currentPasswordLayout, emailLayout,
          emailNameEditText, forgotPasswordTextView, passwordEditText, titleParentView);
    }
    // id still holds the failed lookup's value because each break directly follows its own
    // assignment; getResourceName turns that int into the full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
