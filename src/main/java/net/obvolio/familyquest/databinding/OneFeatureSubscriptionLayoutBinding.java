/*
 * Wraps the one_feature_subscription_layout. inflate builds the view tree, optionally attaches it
 * to a parent, then calls bind, which finds twelve views beneath the root by ID and keeps them in
 * public final fields. Two of those views use the app's own CircleMembersView and
 * FeatureAnimationView classes, so the layout must declare those classes at their IDs. bind
 * returns an instance only when every ID resolves; otherwise it throws a NullPointerException
 * naming the first missing resource. The root must be a RelativeLayout.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.CircleMembersView;
import net.obvolio.familyquest.view.customview.FeatureAnimationView;

public final class OneFeatureSubscriptionLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView andTextView;

  @NonNull
  public final RelativeLayout animationParentView;

  /**
   * Typed as the app's CircleMembersView, so bind hands out that class rather than a plain View.
   */
  @NonNull
  public final CircleMembersView circleMembersImagesListView;

  @NonNull
  public final FeatureAnimationView featureAnimationView;

  @NonNull
  public final TextView premiumFeatureTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final TextView subTitleTextView;

  /**
   * MaterialButton rather than Button, so the view at this ID must be a MaterialButton or a
   * subclass of it.
   */
  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final LinearLayout termsAndPolicyViewHolder;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final TextView titleTextView;

  private OneFeatureSubscriptionLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView andTextView, @NonNull RelativeLayout animationParentView,
      @NonNull CircleMembersView circleMembersImagesListView,
      @NonNull FeatureAnimationView featureAnimationView, @NonNull TextView premiumFeatureTextView,
      @NonNull TextView priceTextView, @NonNull TextView privacyPolicyTextView,
      @NonNull TextView subTitleTextView, @NonNull MaterialButton subscribeButton,
      @NonNull LinearLayout termsAndPolicyViewHolder, @NonNull TextView termsOfServiceTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.animationParentView = animationParentView;
    this.circleMembersImagesListView = circleMembersImagesListView;
    this.featureAnimationView = featureAnimationView;
    this.premiumFeatureTextView = premiumFeatureTextView;
    this.priceTextView = priceTextView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.subTitleTextView = subTitleTextView;
    this.subscribeButton = subscribeButton;
    this.termsAndPolicyViewHolder = termsAndPolicyViewHolder;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneFeatureSubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent is used for LayoutParams, and the root
    // stays outside any hierarchy until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneFeatureSubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides LayoutParams here; attaching is left to the check below, so the
    // inflater never adds the root itself.
    View root = inflater.inflate(R.layout.one_feature_subscription_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must not be null or addView
      // throws a NullPointerException.
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static OneFeatureSubscriptionLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // IDs are tried in field declaration order, so when several are absent the error names the
      // earliest: with priceTextView and titleTextView both missing, priceTextView is reported.
      id = R.id.andTextView;
      TextView andTextView = ViewBindings.findChildViewById(rootView, id);
      if (andTextView == null) {
        break missingId;
      }

      id = R.id.animationParentView;
      RelativeLayout animationParentView = ViewBindings.findChildViewById(rootView, id);
      if (animationParentView == null) {
        break missingId;
      }

      id = R.id.circleMembersImagesListView;
      // The generic lookup is cast to CircleMembersView on assignment; a view of another class at
      // this ID throws ClassCastException, not the missing-view error.
      CircleMembersView circleMembersImagesListView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersImagesListView == null) {
        break missingId;
      }

      id = R.id.featureAnimationView;
      FeatureAnimationView featureAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (featureAnimationView == null) {
        break missingId;
      }

      id = R.id.premiumFeatureTextView;
      TextView premiumFeatureTextView = ViewBindings.findChildViewById(rootView, id);
      if (premiumFeatureTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      MaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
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

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast only here, after all twelve lookups succeed, so a root that is not a
      // RelativeLayout surfaces as ClassCastException once the children have been found.
      return new OneFeatureSubscriptionLayoutBinding((RelativeLayout) rootView, andTextView,
          animationParentView, circleMembersImagesListView, featureAnimationView,
          premiumFeatureTextView, priceTextView, privacyPolicyTextView, subTitleTextView,
          subscribeButton, termsAndPolicyViewHolder, termsOfServiceTextView, titleTextView);
    }
    // getResourceName yields the full package:type/name form. A missing subscribeButton gives
    // "Missing required view with ID: net.obvolio.familyquest:id/subscribeButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
