/*
 * Binds the privacy settings layout: bind collects seventeen views from the inflated tree into
 * typed final fields, and the inflate overloads create that tree and then delegate to bind.
 * Sixteen of them are found by id among the root's children. privacySettingsParentView is the root
 * itself, so that field and getRoot return the same object. A missing view stops bind with a
 * NullPointerException naming its resource id, so a binding is constructed only when every view
 * was found.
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

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.PrivacyPolicyCustomView;
import net.obvolio.familyquest.view.customview.WaitableSwitchView;

public final class FragmentPrivacySettingsBinding implements ViewBinding {
  /**
   * Same object as privacySettingsParentView, because bind passes the root in both slots.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView contactUsTextView;

  /**
   * Typed as plain View, so any widget class under this id satisfies bind; the same holds for
   * notificationPromotionsLineView.
   */
  @NonNull
  public final View emailPromotionsLineView;

  @NonNull
  public final RelativeLayout emailPromotionsParentView;

  /**
   * Both switch fields use the app's WaitableSwitchView, so the view under each id must be that
   * class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final WaitableSwitchView emailPromotionsSwitchView;

  @NonNull
  public final TextView emailPromotionsTextView;

  @NonNull
  public final View notificationPromotionsLineView;

  @NonNull
  public final RelativeLayout notificationPromotionsParentView;

  @NonNull
  public final WaitableSwitchView notificationPromotionsSwitchView;

  @NonNull
  public final TextView notificationPromotionsTextView;

  /**
   * Typed as the app's PrivacyPolicyCustomView, with the same class requirement at bind time.
   */
  @NonNull
  public final PrivacyPolicyCustomView privacyPolicyView;

  @NonNull
  public final LinearLayout privacySettingsParentLayout;

  /**
   * Not looked up by id; bind fills it with the root view cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout privacySettingsParentView;

  @NonNull
  public final TextView privacySettingsTitleTextView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final RelativeLayout updateAgeParentView;

  @NonNull
  public final TextView updateAgeTextView;

  /**
   * Private, so instances come only from bind, which reaches this call only when every lookup
   * returned non-null.
   */
  private FragmentPrivacySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backImageView, @NonNull TextView contactUsTextView,
      @NonNull View emailPromotionsLineView,
      @NonNull RelativeLayout emailPromotionsParentView,
      @NonNull WaitableSwitchView emailPromotionsSwitchView,
      @NonNull TextView emailPromotionsTextView, @NonNull View notificationPromotionsLineView,
      @NonNull RelativeLayout notificationPromotionsParentView,
      @NonNull WaitableSwitchView notificationPromotionsSwitchView,
      @NonNull TextView notificationPromotionsTextView,
      @NonNull PrivacyPolicyCustomView privacyPolicyView,
      @NonNull LinearLayout privacySettingsParentLayout,
      @NonNull RelativeLayout privacySettingsParentView,
      @NonNull TextView privacySettingsTitleTextView,
      @NonNull RelativeLayout titleParentView,
      @NonNull RelativeLayout updateAgeParentView,
      @NonNull TextView updateAgeTextView) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.contactUsTextView = contactUsTextView;
    this.emailPromotionsLineView = emailPromotionsLineView;
    this.emailPromotionsParentView = emailPromotionsParentView;
    this.emailPromotionsSwitchView = emailPromotionsSwitchView;
    this.emailPromotionsTextView = emailPromotionsTextView;
    this.notificationPromotionsLineView = notificationPromotionsLineView;
    this.notificationPromotionsParentView = notificationPromotionsParentView;
    this.notificationPromotionsSwitchView = notificationPromotionsSwitchView;
    this.notificationPromotionsTextView = notificationPromotionsTextView;
    this.privacyPolicyView = privacyPolicyView;
    this.privacySettingsParentLayout = privacySettingsParentLayout;
    this.privacySettingsParentView = privacySettingsParentView;
    this.privacySettingsTitleTextView = privacySettingsTitleTextView;
    this.titleParentView = titleParentView;
    this.updateAgeParentView = updateAgeParentView;
    this.updateAgeTextView = updateAgeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params declared on the layout's top element are
    // dropped, because the inflater has no parent to build them for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to the
    // parent without adding the view; the add happens below only when requested, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_privacy_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional add, so a missing view throws with the root already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacySettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first absent view in
    // this fixed order. For example, if only emailPromotionsParentView were absent, backImageView,
    // contactUsTextView and emailPromotionsLineView would be found and the break would carry
    // R.id.emailPromotionsParentView.
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.contactUsTextView;
      TextView contactUsTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsTextView == null) {
        break missingId;
      }

      id = R.id.emailPromotionsLineView;
      View emailPromotionsLineView = ViewBindings.findChildViewById(rootView, id);
      if (emailPromotionsLineView == null) {
        break missingId;
      }

      id = R.id.emailPromotionsParentView;
      RelativeLayout emailPromotionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (emailPromotionsParentView == null) {
        break missingId;
      }

      id = R.id.emailPromotionsSwitchView;
      WaitableSwitchView emailPromotionsSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (emailPromotionsSwitchView == null) {
        break missingId;
      }

      id = R.id.emailPromotionsTextView;
      TextView emailPromotionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailPromotionsTextView == null) {
        break missingId;
      }

      id = R.id.notificationPromotionsLineView;
      View notificationPromotionsLineView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromotionsLineView == null) {
        break missingId;
      }

      id = R.id.notificationPromotionsParentView;
      RelativeLayout notificationPromotionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromotionsParentView == null) {
        break missingId;
      }

      id = R.id.notificationPromotionsSwitchView;
      WaitableSwitchView notificationPromotionsSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromotionsSwitchView == null) {
        break missingId;
      }

      id = R.id.notificationPromotionsTextView;
      TextView notificationPromotionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromotionsTextView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyView;
      PrivacyPolicyCustomView privacyPolicyView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyView == null) {
        break missingId;
      }

      id = R.id.privacySettingsParentLayout;
      LinearLayout privacySettingsParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsParentLayout == null) {
        break missingId;
      }

      // The root itself serves as this view, so it needs no id check. The cast runs before the
      // remaining lookups, so a root that is not a RelativeLayout throws ClassCastException here
      // even if later views are missing.
      RelativeLayout privacySettingsParentView = (RelativeLayout) rootView;

      id = R.id.privacySettingsTitleTextView;
      TextView privacySettingsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsTitleTextView == null) {
        break missingId;
      }

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.updateAgeParentView;
      RelativeLayout updateAgeParentView = ViewBindings.findChildViewById(rootView, id);
      if (updateAgeParentView == null) {
        break missingId;
      }

      id = R.id.updateAgeTextView;
      TextView updateAgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateAgeTextView == null) {
        break missingId;
      }

      // The root is passed twice, once as the binding root and once as privacySettingsParentView.
      return new FragmentPrivacySettingsBinding((RelativeLayout) rootView, backImageView,
          contactUsTextView, emailPromotionsLineView, emailPromotionsParentView,
          emailPromotionsSwitchView, emailPromotionsTextView, notificationPromotionsLineView,
          notificationPromotionsParentView, notificationPromotionsSwitchView,
          notificationPromotionsTextView, privacyPolicyView, privacySettingsParentLayout,
          privacySettingsParentView, privacySettingsTitleTextView, titleParentView,
          updateAgeParentView, updateAgeTextView);
    }
    // Converts the stored numeric id into its package:id/entry resource name, so the message names
    // the missing view, for example ending in id/updateAgeTextView when that is the one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
