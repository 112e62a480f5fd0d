/*
 * Gives typed access to the views of the login screen layout, so callers reach each widget without
 * repeating id lookups. Callers get an instance from inflate, which builds the view tree from
 * R.layout.fragment_login and passes it to bind, or they call bind directly on a tree they already
 * have. bind looks up each required view by id in a fixed order. It stops at the first id it
 * cannot find and throws an exception naming that id; otherwise it passes every view to the
 * private constructor. The instance only holds references, and getRoot returns the top
 * RelativeLayout for the host to display.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

/**
 * Holds one final reference per required view. The fields are set once in the constructor and
 * never reassigned, so a binding stays tied to the tree it was built from.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The outer RelativeLayout handed to bind; it is private and reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView andTextView;

  @NonNull
  public final CheckBox askingUserApprovesReceiveEmailCheckBox;

  @NonNull
  public final LinearLayout askingUserApprovesReceiveEmailParentView;

  @NonNull
  public final TextView askingUserApprovesReceiveEmailTextView;

  /**
   * Typed as the app's ProceedButton, so the view with this id must be that class or a subclass,
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ProceedButton createAccountParentView;

  @NonNull
  public final TextInputEditText emailNameEditText;

  @NonNull
  public final TextInputLayout emailNameLayout;

  @NonNull
  public final TextView forgotPasswordTextView;

  @NonNull
  public final SwitchCompat isDebugModeSwitchView;

  /**
   * Not found by id: bind sets it to the root itself, so it refers to the same object as rootView.
   */
  @NonNull
  public final RelativeLayout logInNestedScrollView;

  @NonNull
  public final LinearLayout loginParentView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextView orTextView;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final LinearLayout privacyPolicyAndTermParentView;

  @NonNull
  public final TextView privacyPolicyAndTermTextView;

  @NonNull
  public final CheckBox privacyPolicyCheckBox;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final RelativeLayout signUpPhoneNumberParentView;

  @NonNull
  public final TextView signUpPhoneNumberTextView;

  @NonNull
  public final LinearLayout termsAndPolicyViewHolder;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final TextView userHasAccountTextView;

  @NonNull
  public final TextInputEditText userNameEditText;

  @NonNull
  public final TextInputLayout userNameLayout;

  /**
   * Private, so bind is the only way to build a binding; every argument has therefore passed its
   * null check before it reaches a field.
   */
  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull TextView andTextView,
      @NonNull CheckBox askingUserApprovesReceiveEmailCheckBox,
      @NonNull LinearLayout askingUserApprovesReceiveEmailParentView,
      @NonNull TextView askingUserApprovesReceiveEmailTextView,
      @NonNull ProceedButton createAccountParentView, @NonNull TextInputEditText emailNameEditText,
      @NonNull TextInputLayout emailNameLayout, @NonNull TextView forgotPasswordTextView,
      @NonNull SwitchCompat isDebugModeSwitchView,
      @NonNull RelativeLayout logInNestedScrollView, @NonNull LinearLayout loginParentView,
      @NonNull ImageView logoImageView, @NonNull TextView orTextView,
      @NonNull TextInputEditText passwordEditText, @NonNull TextInputLayout passwordLayout,
      @NonNull LinearLayout privacyPolicyAndTermParentView,
      @NonNull TextView privacyPolicyAndTermTextView, @NonNull CheckBox privacyPolicyCheckBox,
      @NonNull TextView privacyPolicyTextView,
      @NonNull RelativeLayout signUpPhoneNumberParentView,
      @NonNull TextView signUpPhoneNumberTextView,
      @NonNull LinearLayout termsAndPolicyViewHolder, @NonNull TextView termsOfServiceTextView,
      @NonNull TextView userHasAccountTextView, @NonNull TextInputEditText userNameEditText,
      @NonNull TextInputLayout userNameLayout) {
    // Plain assignments with no copying or checks, because bind has already rejected any missing
    // view.
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.askingUserApprovesReceiveEmailCheckBox = askingUserApprovesReceiveEmailCheckBox;
    this.askingUserApprovesReceiveEmailParentView = askingUserApprovesReceiveEmailParentView;
    this.askingUserApprovesReceiveEmailTextView = askingUserApprovesReceiveEmailTextView;
    this.createAccountParentView = createAccountParentView;
    this.emailNameEditText = emailNameEditText;
    this.emailNameLayout = emailNameLayout;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.isDebugModeSwitchView = isDebugModeSwitchView;
    this.logInNestedScrollView = logInNestedScrollView;
    this.loginParentView = loginParentView;
    this.logoImageView = logoImageView;
    this.orTextView = orTextView;
    this.passwordEditText = passwordEditText;
    this.passwordLayout = passwordLayout;
    this.privacyPolicyAndTermParentView = privacyPolicyAndTermParentView;
    this.privacyPolicyAndTermTextView = privacyPolicyAndTermTextView;
    this.privacyPolicyCheckBox = privacyPolicyCheckBox;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.signUpPhoneNumberParentView = signUpPhoneNumberParentView;
    this.signUpPhoneNumberTextView = signUpPhoneNumberTextView;
    this.termsAndPolicyViewHolder = termsAndPolicyViewHolder;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.userHasAccountTextView = userHasAccountTextView;
    this.userNameEditText = userNameEditText;
    this.userNameLayout = userNameLayout;
  }

  /**
   * Declares RelativeLayout instead of View as the return type, so callers can use layout methods
   * without a cast; this is the same object as logInNestedScrollView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The no-parent form: the inflated root gets no layout params from a parent and stays detached,
   * so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is called
   * directly; a null parent with true throws a NullPointerException.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asks to attach, so a non-null parent
    // only supplies layout params here. The explicit addView below does the attaching, which keeps
    // root equal to the layout's own root rather than the parent that inflate would otherwise
    // return.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a layout that lacks a required view fails only
    // after its root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a RelativeLayout that holds all required ids. The checks
   * run in a fixed order, and the first id that is not found ends the search.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Labeled block: each break skips the return and goes to the error path while id still holds
    // the lookup that failed. For example, if emailNameLayout is absent, id equals
    // R.id.emailNameLayout and none of the later lookups run.
    missingId: {
      id = R.id.andTextView;
      // findChildViewById is generic, so the declared variable type fixes the expected class. A
      // view of another class under this id raises ClassCastException at this assignment, not the
      // missing-view error.
      TextView andTextView = ViewBindings.findChildViewById(rootView, id);
      if (andTextView == null) {
        break missingId;
      }

      id = R.id.askingUserApprovesReceiveEmailCheckBox;
      CheckBox askingUserApprovesReceiveEmailCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (askingUserApprovesReceiveEmailCheckBox == null) {
        break missingId;
      }

      id = R.id.askingUserApprovesReceiveEmailParentView;
      LinearLayout askingUserApprovesReceiveEmailParentView = ViewBindings.findChildViewById(rootView, id);
      if (askingUserApprovesReceiveEmailParentView == null) {
        break missingId;
      }

      id = R.id.askingUserApprovesReceiveEmailTextView;
      TextView askingUserApprovesReceiveEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (askingUserApprovesReceiveEmailTextView == null) {
        break missingId;
      }

      id = R.id.createAccountParentView;
      ProceedButton createAccountParentView = ViewBindings.findChildViewById(rootView, id);
      if (createAccountParentView == null) {
        break missingId;
      }

      id = R.id.emailNameEditText;
      TextInputEditText emailNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailNameEditText == null) {
        break missingId;
      }

      id = R.id.emailNameLayout;
      TextInputLayout emailNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailNameLayout == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTextView;
      TextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.isDebugModeSwitchView;
      SwitchCompat isDebugModeSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (isDebugModeSwitchView == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so no null check is needed. A root that is not a
      // RelativeLayout throws ClassCastException here, after the first nine lookups have already
      // succeeded.
      RelativeLayout logInNestedScrollView = (RelativeLayout) rootView;

      id = R.id.loginParentView;
      LinearLayout loginParentView = ViewBindings.findChildViewById(rootView, id);
      if (loginParentView == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.orTextView;
      TextView orTextView = ViewBindings.findChildViewById(rootView, id);
      if (orTextView == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.privacyPolicyAndTermParentView;
      LinearLayout privacyPolicyAndTermParentView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyAndTermParentView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyAndTermTextView;
      TextView privacyPolicyAndTermTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyAndTermTextView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyCheckBox;
      CheckBox privacyPolicyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyCheckBox == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.signUpPhoneNumberParentView;
      RelativeLayout signUpPhoneNumberParentView = ViewBindings.findChildViewById(rootView, id);
      if (signUpPhoneNumberParentView == null) {
        break missingId;
      }

      id = R.id.signUpPhoneNumberTextView;
      TextView signUpPhoneNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (signUpPhoneNumberTextView == null) {
        break missingId;
      }

      id = R.id.termsAndPolicyViewHolder;
      LinearLayout termsAndPolicyViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPolicyViewHolder == null) {
        break missingId;
      }

      id = R.id.termsOfServiceTextView;
      TextView termsOfServiceTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceTextView == null) {
        break missingId;
      }

      id = R.id.userHasAccountTextView;
      TextView userHasAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (userHasAccountTextView == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      TextInputEditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userNameLayout;
      TextInputLayout userNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (userNameLayout == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root is passed twice, once as rootView
      // and once as logInNestedScrollView.
      return new FragmentLoginBinding((RelativeLayout) rootView, andTextView,
          askingUserApprovesReceiveEmailCheckBox, askingUserApprovesReceiveEmailParentView,
          askingUserApprovesReceiveEmailTextView, createAccountParentView, emailNameEditText,
          emailNameLayout, forgotPasswordTextView, isDebugModeSwitchView, logInNestedScrollView,
          loginParentView, logoImageView, orTextView, passwordEditText, passwordLayout,
          privacyPolicyAndTermParentView, privacyPolicyAndTermTextView, privacyPolicyCheckBox,
          privacyPolicyTextView, signUpPhoneNumberParentView, signUpPhoneNumberTextView,
          termsAndPolicyViewHolder, termsOfServiceTextView, userHasAccountTextView,
          userNameEditText, userNameLayout);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so the
    // message names the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout lacks a view this binding requires. No binding
    // is partly built, because the constructor is never reached on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
