/*
 * Binds the fragment_user_age layout: inflate builds the tree and passes it to bind, which finds
 * each required child by id. bind then either returns a binding with every field set or throws a
 * NullPointerException naming the first view it could not find. The root RelativeLayout is both
 * getRoot's result and the userAgeScrollView field.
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

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.BirthdayView;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class FragmentUserAgeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BirthdayView birthdayView;

  @NonNull
  public final RelativeLayout continueTextViewParent;

  @NonNull
  public final ProceedButton continueView;

  @NonNull
  public final ImageView familyQuestLogoImageView;

  /**
   * Same object as rootView; bind takes it from the root by a cast instead of a child search.
   */
  @NonNull
  public final RelativeLayout userAgeScrollView;

  @NonNull
  public final TextView whyBirthdayTextView;

  private FragmentUserAgeBinding(@NonNull RelativeLayout rootView,
      @NonNull BirthdayView birthdayView,
      @NonNull RelativeLayout continueTextViewParent, @NonNull ProceedButton continueView,
      @NonNull ImageView familyQuestLogoImageView, @NonNull RelativeLayout userAgeScrollView,
      @NonNull TextView whyBirthdayTextView) {
    this.rootView = rootView;
    this.birthdayView = birthdayView;
    this.continueTextViewParent = continueTextViewParent;
    this.continueView = continueView;
    this.familyQuestLogoImageView = familyQuestLogoImageView;
    this.userAgeScrollView = userAgeScrollView;
    this.whyBirthdayTextView = whyBirthdayTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind must
    // receive; addView attaches it only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_user_age, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.birthdayView;
      // BirthdayView and ProceedButton are custom types, so the layout must declare those exact
      // classes at these ids, or the assignment throws ClassCastException.
      BirthdayView birthdayView = ViewBindings.findChildViewById(rootView, id);
      if (birthdayView == null) {
        break missingId;
      }

      id = R.id.continueTextViewParent;
      RelativeLayout continueTextViewParent = ViewBindings.findChildViewById(rootView, id);
      if (continueTextViewParent == null) {
        break missingId;
      }

      id = R.id.continueView;
      ProceedButton continueView = ViewBindings.findChildViewById(rootView, id);
      if (continueView == null) {
        break missingId;
      }

      id = R.id.familyQuestLogoImageView;
      ImageView familyQuestLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (familyQuestLogoImageView == null) {
        break missingId;
      }

      // Cast rather than looked up because the root is this view. A root that is not a
      // RelativeLayout throws ClassCastException here, ahead of the whyBirthdayTextView check,
      // while id still holds familyQuestLogoImageView's id.
      RelativeLayout userAgeScrollView = (RelativeLayout) rootView;

      id = R.id.whyBirthdayTextView;
      TextView whyBirthdayTextView = ViewBindings.findChildViewById(rootView, id);
      if (whyBirthdayTextView == null) {
        break missingId;
      }

      return new FragmentUserAgeBinding((RelativeLayout) rootView, birthdayView,
          continueTextViewParent, continueView, familyQuestLogoImageView, userAgeScrollView,
          whyBirthdayTextView);
    }
    // Only reached through a break, so id names the first missing view in lookup order; for
    // example, a layout lacking whyBirthdayTextView yields a message ending in
    // id/whyBirthdayTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
