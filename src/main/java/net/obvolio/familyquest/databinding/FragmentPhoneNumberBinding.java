/*
 * Gives typed access to the views of the fragment_phone_number layout, whose root is a
 * FrameLayout, through final fields. inflate builds the tree and passes its root to bind. bind
 * looks up each child by id in a fixed order, throws a NullPointerException naming the first id it
 * cannot find, and otherwise calls the private constructor. phoneNumberRootView is the root
 * itself, so it holds the same object that getRoot returns.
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

import com.hbb20.CountryCodePicker;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class FragmentPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backPhoneLoginImageView;

  /**
   * bind casts each found view to its declared class, such as CountryCodePicker or ProceedButton,
   * so an element of any other class with that id makes bind throw a ClassCastException.
   */
  @NonNull
  public final CountryCodePicker countryPicker;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final LinearLayout flagLinearLayout;

  @NonNull
  public final ImageView phoneBGImageView;

  @NonNull
  public final EditText phoneNumberEditText;

  /**
   * bind fills this by casting rootView rather than by a lookup, so it needs no null check and can
   * never cause the missing-view error.
   */
  @NonNull
  public final FrameLayout phoneNumberRootView;

  @NonNull
  public final LinearLayout phoneParentLayout;

  @NonNull
  public final RelativeLayout phoneRelativeLayout;

  @NonNull
  public final ProceedButton sendCodeParentView;

  @NonNull
  public final RelativeLayout sendCodeRelativeParentView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView titleScreenTextView;

  /**
   * Only bind calls this, with every view found; rootView and phoneNumberRootView receive the same
   * FrameLayout.
   */
  private FragmentPhoneNumberBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backPhoneLoginImageView, @NonNull CountryCodePicker countryPicker,
      @NonNull TextView descriptionTextView, @NonNull LinearLayout flagLinearLayout,
      @NonNull ImageView phoneBGImageView, @NonNull EditText phoneNumberEditText,
      @NonNull FrameLayout phoneNumberRootView, @NonNull LinearLayout phoneParentLayout,
      @NonNull RelativeLayout phoneRelativeLayout, @NonNull ProceedButton sendCodeParentView,
      @NonNull RelativeLayout sendCodeRelativeParentView, @NonNull RelativeLayout titleParentView,
      @NonNull TextView titleScreenTextView) {
    this.rootView = rootView;
    this.backPhoneLoginImageView = backPhoneLoginImageView;
    this.countryPicker = countryPicker;
    this.descriptionTextView = descriptionTextView;
    this.flagLinearLayout = flagLinearLayout;
    this.phoneBGImageView = phoneBGImageView;
    this.phoneNumberEditText = phoneNumberEditText;
    this.phoneNumberRootView = phoneNumberRootView;
    this.phoneParentLayout = phoneParentLayout;
    this.phoneRelativeLayout = phoneRelativeLayout;
    this.sendCodeParentView = sendCodeParentView;
    this.sendCodeRelativeParentView = sendCodeRelativeParentView;
    this.titleParentView = titleParentView;
    this.titleScreenTextView = titleScreenTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML get no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately below and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attaching, so if bind fails, the root is already in the parent.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout. It is first cast after the first six lookups, so a wrong root
   * type shows up as a ClassCastException only once those six views were found.
   */
  @NonNull
  public static FragmentPhoneNumberBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed check leaves id at the view just sought and jumps past the block to the error
    // path; the only way through the block is its return.
    missingId: {
      id = R.id.backPhoneLoginImageView;
      ImageView backPhoneLoginImageView = ViewBindings.findChildViewById(rootView, id);
      if (backPhoneLoginImageView == null) {
        break missingId;
      }

      id = R.id.countryPicker;
      CountryCodePicker countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.flagLinearLayout;
      LinearLayout flagLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (flagLinearLayout == null) {
        break missingId;
      }

      id = R.id.phoneBGImageView;
      ImageView phoneBGImageView = ViewBindings.findChildViewById(rootView, id);
      if (phoneBGImageView == null) {
        break missingId;
      }

      id = R.id.phoneNumberEditText;
      EditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      // No id is assigned for this step, so if the next lookup fails, id already holds that next
      // view's id and the report names the right view.
      FrameLayout phoneNumberRootView = (FrameLayout) rootView;

      id = R.id.phoneParentLayout;
      LinearLayout phoneParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneParentLayout == null) {
        break missingId;
      }

      id = R.id.phoneRelativeLayout;
      RelativeLayout phoneRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneRelativeLayout == null) {
        break missingId;
      }

      id = R.id.sendCodeParentView;
      ProceedButton sendCodeParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeParentView == null) {
        break missingId;
      }

      id = R.id.sendCodeRelativeParentView;
      RelativeLayout sendCodeRelativeParentView = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeRelativeParentView == null) {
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

      // The root appears twice in this call, as rootView and as phoneNumberRootView, and the order
      // must match the constructor's parameters.
      return new FragmentPhoneNumberBinding((FrameLayout) rootView, backPhoneLoginImageView,
          countryPicker, descriptionTextView, flagLinearLayout, phoneBGImageView, phoneNumberEditText,
          phoneNumberRootView, phoneParentLayout, phoneRelativeLayout, sendCodeParentView,
          sendCodeRelativeParentView, titleParentView, titleScreenTextView);
    }
    // Turns the id into its package:id/entry name; for example, an absent countryPicker is
    // reported with the entry countryPicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
