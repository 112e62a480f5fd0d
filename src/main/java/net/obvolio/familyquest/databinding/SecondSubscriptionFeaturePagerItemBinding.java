/*
 * Binds a pager item for a subscription feature: a RelativeLayout root with a stroke view, a
 * clickable RelativeLayout, title and detail text views, and two AppCompatImageViews. Inflation
 * and binding are split, so a caller can either inflate a fresh tree or wrap one it already holds.
 * Six children are resolved by id in a fixed order, and the root itself fills the seventh field. A
 * missing child aborts binding with a NullPointerException that names its resource.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class SecondSubscriptionFeaturePagerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any view class under this id is accepted, and callers get only the
   * plain View methods on it.
   */
  @NonNull
  public final View cardStrokeView;

  @NonNull
  public final RelativeLayout clickedView;

  @NonNull
  public final TextView featureDetailsTextView;

  @NonNull
  public final AppCompatImageView featureImageView;

  @NonNull
  public final TextView featureTitleTextView;

  @NonNull
  public final AppCompatImageView moreDetailsImageView;

  @NonNull
  public final RelativeLayout premiumFeatureParentView;

  private SecondSubscriptionFeaturePagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View cardStrokeView, @NonNull RelativeLayout clickedView,
      @NonNull TextView featureDetailsTextView, @NonNull AppCompatImageView featureImageView,
      @NonNull TextView featureTitleTextView, @NonNull AppCompatImageView moreDetailsImageView,
      @NonNull RelativeLayout premiumFeatureParentView) {
    this.rootView = rootView;
    this.cardStrokeView = cardStrokeView;
    this.clickedView = clickedView;
    this.featureDetailsTextView = featureDetailsTextView;
    this.featureImageView = featureImageView;
    this.featureTitleTextView = featureTitleTextView;
    this.moreDetailsImageView = moreDetailsImageView;
    this.premiumFeatureParentView = premiumFeatureParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds an unattached item, with no layout parameters taken from a parent.
   */
  @NonNull
  public static SecondSubscriptionFeaturePagerItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecondSubscriptionFeaturePagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be derived. attachToRoot stays false and
    // addView below performs the attach, so bind always receives the item root rather than the
    // parent.
    View root = inflater.inflate(R.layout.second_subscription_feature_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecondSubscriptionFeaturePagerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The search order decides the error. If the root holds only cardStrokeView and clickedView,
      // the break comes at featureDetailsTextView, and that is the id reported.
      id = R.id.cardStrokeView;
      View cardStrokeView = ViewBindings.findChildViewById(rootView, id);
      if (cardStrokeView == null) {
        break missingId;
      }

      id = R.id.clickedView;
      RelativeLayout clickedView = ViewBindings.findChildViewById(rootView, id);
      if (clickedView == null) {
        break missingId;
      }

      id = R.id.featureDetailsTextView;
      TextView featureDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureDetailsTextView == null) {
        break missingId;
      }

      id = R.id.featureImageView;
      AppCompatImageView featureImageView = ViewBindings.findChildViewById(rootView, id);
      if (featureImageView == null) {
        break missingId;
      }

      id = R.id.featureTitleTextView;
      TextView featureTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (featureTitleTextView == null) {
        break missingId;
      }

      id = R.id.moreDetailsImageView;
      AppCompatImageView moreDetailsImageView = ViewBindings.findChildViewById(rootView, id);
      if (moreDetailsImageView == null) {
        break missingId;
      }

      // Same object as rootView, taken by cast because the child search does not return the root
      // itself.
      RelativeLayout premiumFeatureParentView = (RelativeLayout) rootView;

      return new SecondSubscriptionFeaturePagerItemBinding((RelativeLayout) rootView, cardStrokeView,
          clickedView, featureDetailsTextView, featureImageView, featureTitleTextView,
          moreDetailsImageView, premiumFeatureParentView);
    }
    // The message is built from the resource name, so it names the view as written in the layout
    // rather than as a raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
