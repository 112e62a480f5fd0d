/*
 * Binds the views of the fragment_subscription_second layout to typed final fields, so callers can
 * reach them without doing their own lookups. Callers get an instance only through the static
 * inflate or bind methods. inflate builds the view tree from the layout resource and passes its
 * root to bind. bind looks up each required child by id and calls the private constructor once
 * every lookup has succeeded. If a required view is absent, bind throws a NullPointerException
 * naming that id instead of returning a partly filled binding. The root view must be a
 * RelativeLayout, because bind casts it without checking.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.android.material.button.MaterialButton;
import com.rd.PageIndicatorView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.CircleMembersView;
import net.obvolio.familyquest.view.customview.CompareFreePremiumView;

/**
 * Only holds references and never changes the views; every field is set once in the constructor,
 * so one instance stays tied to the single view tree it was bound to.
 */
public final class FragmentSubscriptionSecondBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires; it is the
   * same object as subscriptionParentLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView andTextView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView cancelSubscriptionTextView;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final ImageView closeImageView;

  /**
   * Typed as a view class of this app, so the layout element with this id must be that class; the
   * assignment from the generic lookup in bind fails with a ClassCastException otherwise.
   */
  @NonNull
  public final CompareFreePremiumView compareFreePremiumView;

  @NonNull
  public final FrameLayout frameLayoutProgress;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final CircleMembersView horizontalImagesListView;

  @NonNull
  public final TextView offerExpirationDateTextView;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final LinearLayout planParentView;

  @NonNull
  public final RelativeLayout priceParentView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final TextView productDurationTextView;

  @NonNull
  public final TextView subTitleScreenTextView;

  /**
   * A MaterialButton from the Material Components library; like every public field it is final and
   * non-null once bind has returned.
   */
  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final LinearLayoutCompat subscribeButtonParentView;

  @NonNull
  public final TextView subscribedFreeTrialsTextView;

  @NonNull
  public final LinearLayout subscribedLinear;

  @NonNull
  public final TextView subscribedPriceTextView;

  @NonNull
  public final RelativeLayout subscribedRelative;

  @NonNull
  public final RelativeLayout subscriptionAnimationParentView;

  @NonNull
  public final RelativeLayout subscriptionBottomParentView;

  @NonNull
  public final RelativeLayout subscriptionBottomRelativeLayout;

  @NonNull
  public final RelativeLayout subscriptionBottomRootView;

  @NonNull
  public final TextView subscriptionDescriptionTextView;

  /**
   * Not a separate child: bind fills it by casting the root itself, so it refers to the same
   * RelativeLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout subscriptionParentLayout;

  @NonNull
  public final RelativeLayout subscriptionRootRelativeLayout;

  @NonNull
  public final TextView subscriptionTrialDescriptionTextView;

  @NonNull
  public final LinearLayout termsAndPolicyViewHolder;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final RelativeLayout titleParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout usersImageViewRelativeLayout;

  @NonNull
  public final RelativeLayout viewPagerParentView;

  /**
   * Found by id like the other views; this class does no wiring between it and pageIndicatorView.
   */
  @NonNull
  public final LoopingViewPager viewpager;

  /**
   * Private so that only bind creates instances, which guarantees every argument was found before
   * construction; it only copies each argument into the field of the same name.
   */
  private FragmentSubscriptionSecondBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView andTextView, @NonNull ImageView backImageView,
      @NonNull TextView cancelSubscriptionTextView, @NonNull TextView changeTextView,
      @NonNull ImageView closeImageView, @NonNull CompareFreePremiumView compareFreePremiumView,
      @NonNull FrameLayout frameLayoutProgress, @NonNull TextView helpTextView,
      @NonNull CircleMembersView horizontalImagesListView,
      @NonNull TextView offerExpirationDateTextView, @NonNull PageIndicatorView pageIndicatorView,
      @NonNull LinearLayout planParentView, @NonNull RelativeLayout priceParentView,
      @NonNull TextView priceTextView, @NonNull TextView privacyPolicyTextView,
      @NonNull TextView productDurationTextView, @NonNull TextView subTitleScreenTextView,
      @NonNull MaterialButton subscribeButton,
      @NonNull LinearLayoutCompat subscribeButtonParentView,
      @NonNull TextView subscribedFreeTrialsTextView, @NonNull LinearLayout subscribedLinear,
      @NonNull TextView subscribedPriceTextView, @NonNull RelativeLayout subscribedRelative,
      @NonNull RelativeLayout subscriptionAnimationParentView,
      @NonNull RelativeLayout subscriptionBottomParentView,
      @NonNull RelativeLayout subscriptionBottomRelativeLayout,
      @NonNull RelativeLayout subscriptionBottomRootView,
      @NonNull TextView subscriptionDescriptionTextView,
      @NonNull RelativeLayout subscriptionParentLayout,
      @NonNull RelativeLayout subscriptionRootRelativeLayout,
      @NonNull TextView subscriptionTrialDescriptionTextView,
      @NonNull LinearLayout termsAndPolicyViewHolder, @NonNull TextView termsOfServiceTextView,
      @NonNull RelativeLayout titleParentView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout usersImageViewRelativeLayout,
      @NonNull RelativeLayout viewPagerParentView, @NonNull LoopingViewPager viewpager) {
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.backImageView = backImageView;
    this.cancelSubscriptionTextView = cancelSubscriptionTextView;
    this.changeTextView = changeTextView;
    this.closeImageView = closeImageView;
    this.compareFreePremiumView = compareFreePremiumView;
    this.frameLayoutProgress = frameLayoutProgress;
    this.helpTextView = helpTextView;
    this.horizontalImagesListView = horizontalImagesListView;
    this.offerExpirationDateTextView = offerExpirationDateTextView;
    this.pageIndicatorView = pageIndicatorView;
    this.planParentView = planParentView;
    this.priceParentView = priceParentView;
    this.priceTextView = priceTextView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.productDurationTextView = productDurationTextView;
    this.subTitleScreenTextView = subTitleScreenTextView;
    this.subscribeButton = subscribeButton;
    this.subscribeButtonParentView = subscribeButtonParentView;
    this.subscribedFreeTrialsTextView = subscribedFreeTrialsTextView;
    this.subscribedLinear = subscribedLinear;
    this.subscribedPriceTextView = subscribedPriceTextView;
    this.subscribedRelative = subscribedRelative;
    this.subscriptionAnimationParentView = subscriptionAnimationParentView;
    this.subscriptionBottomParentView = subscriptionBottomParentView;
    this.subscriptionBottomRelativeLayout = subscriptionBottomRelativeLayout;
    this.subscriptionBottomRootView = subscriptionBottomRootView;
    this.subscriptionDescriptionTextView = subscriptionDescriptionTextView;
    this.subscriptionParentLayout = subscriptionParentLayout;
    this.subscriptionRootRelativeLayout = subscriptionRootRelativeLayout;
    this.subscriptionTrialDescriptionTextView = subscriptionTrialDescriptionTextView;
    this.termsAndPolicyViewHolder = termsAndPolicyViewHolder;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.titleParentView = titleParentView;
    this.titleTextView = titleTextView;
    this.usersImageViewRelativeLayout = usersImageViewRelativeLayout;
    this.viewPagerParentView = viewPagerParentView;
    this.viewpager = viewpager;
  }

  /**
   * Returns the view that was passed to bind, as required by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the layout is inflated without parent layout params and stays detached,
   * so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentSubscriptionSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentSubscriptionSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so the parent still
    // supplies layout params for the root while the adding is done separately below; bind then
    // gets the inflated root itself rather than the parent, which LayoutInflater would return if
    // it attached.
    View root = inflater.inflate(R.layout.fragment_subscription_second, parent, false);
    if (attachToParent) {
      // Appends the view as the parent's last child; the binding is built only afterwards, so a
      // missing view throws after the root is already inside the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called on a view tree inflated elsewhere from
   * R.layout.fragment_subscription_second; it does one findChildViewById per required id, in field
   * order, and stops at the first one that returns null.
   */
  @NonNull
  public static FragmentSubscriptionSecondBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block gives a single exit for every failed lookup: the only normal way out is
    // the return at its end, so reaching the code after the block means a break happened and id
    // holds the failing resource id.
    missingId: {
      // id is assigned before each lookup, not after, so when the lookup fails the break leaves
      // this exact id behind for the error message; for example, if the layout has no andTextView
      // the block exits here and the exception names that id.
      id = R.id.andTextView;
      TextView andTextView = ViewBindings.findChildViewById(rootView, id);
      if (andTextView == null) {
        break missingId;
      }

      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.cancelSubscriptionTextView;
      TextView cancelSubscriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscriptionTextView == null) {
        break missingId;
      }

      id = R.id.changeTextView;
      TextView changeTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeTextView == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.compareFreePremiumView;
      // Assigning the generic result to CompareFreePremiumView casts it, so a view with this id
      // but of another class throws ClassCastException here rather than being reported as missing.
      CompareFreePremiumView compareFreePremiumView = ViewBindings.findChildViewById(rootView, id);
      if (compareFreePremiumView == null) {
        break missingId;
      }

      id = R.id.frameLayoutProgress;
      FrameLayout frameLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutProgress == null) {
        break missingId;
      }

      id = R.id.helpTextView;
      TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTextView == null) {
        break missingId;
      }

      id = R.id.horizontalImagesListView;
      CircleMembersView horizontalImagesListView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalImagesListView == null) {
        break missingId;
      }

      id = R.id.offerExpirationDateTextView;
      TextView offerExpirationDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (offerExpirationDateTextView == null) {
        break missingId;
      }

      id = R.id.pageIndicatorView;
      PageIndicatorView pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.planParentView;
      LinearLayout planParentView = ViewBindings.findChildViewById(rootView, id);
      if (planParentView == null) {
        break missingId;
      }

      id = R.id.priceParentView;
      RelativeLayout priceParentView = ViewBindings.findChildViewById(rootView, id);
      if (priceParentView == null) {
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

      id = R.id.productDurationTextView;
      TextView productDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDurationTextView == null) {
        break missingId;
      }

      id = R.id.subTitleScreenTextView;
      TextView subTitleScreenTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleScreenTextView == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      MaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subscribeButtonParentView;
      LinearLayoutCompat subscribeButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButtonParentView == null) {
        break missingId;
      }

      id = R.id.subscribedFreeTrialsTextView;
      TextView subscribedFreeTrialsTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscribedFreeTrialsTextView == null) {
        break missingId;
      }

      id = R.id.subscribedLinear;
      LinearLayout subscribedLinear = ViewBindings.findChildViewById(rootView, id);
      if (subscribedLinear == null) {
        break missingId;
      }

      id = R.id.subscribedPriceTextView;
      TextView subscribedPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscribedPriceTextView == null) {
        break missingId;
      }

      id = R.id.subscribedRelative;
      RelativeLayout subscribedRelative = ViewBindings.findChildViewById(rootView, id);
      if (subscribedRelative == null) {
        break missingId;
      }

      id = R.id.subscriptionAnimationParentView;
      RelativeLayout subscriptionAnimationParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionAnimationParentView == null) {
        break missingId;
      }

      id = R.id.subscriptionBottomParentView;
      RelativeLayout subscriptionBottomParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBottomParentView == null) {
        break missingId;
      }

      id = R.id.subscriptionBottomRelativeLayout;
      RelativeLayout subscriptionBottomRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBottomRelativeLayout == null) {
        break missingId;
      }

      id = R.id.subscriptionBottomRootView;
      RelativeLayout subscriptionBottomRootView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBottomRootView == null) {
        break missingId;
      }

      id = R.id.subscriptionDescriptionTextView;
      TextView subscriptionDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescriptionTextView == null) {
        break missingId;
      }

      // The root is not searched for, since findChildViewById looks beneath the root; it is cast
      // directly, with no null check because rootView is annotated non-null, and a root of another
      // class throws ClassCastException.
      RelativeLayout subscriptionParentLayout = (RelativeLayout) rootView;

      id = R.id.subscriptionRootRelativeLayout;
      RelativeLayout subscriptionRootRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRootRelativeLayout == null) {
        break missingId;
      }

      id = R.id.subscriptionTrialDescriptionTextView;
      TextView subscriptionTrialDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTrialDescriptionTextView == null) {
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

      id = R.id.titleParentView;
      RelativeLayout titleParentView = ViewBindings.findChildViewById(rootView, id);
      if (titleParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.usersImageViewRelativeLayout;
      RelativeLayout usersImageViewRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (usersImageViewRelativeLayout == null) {
        break missingId;
      }

      id = R.id.viewPagerParentView;
      RelativeLayout viewPagerParentView = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerParentView == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // Last lookup; only when it succeeds is every local non-null and the constructor reached.
      LoopingViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and
      // subscriptionParentLayout end up as the same object; arguments must stay in the
      // constructor's parameter order, since many share a type and a swap would still compile.
      return new FragmentSubscriptionSecondBinding((RelativeLayout) rootView, andTextView,
          backImageView, cancelSubscriptionTextView, changeTextView, closeImageView,
          compareFreePremiumView, frameLayoutProgress, helpTextView, horizontalImagesListView,
          offerExpirationDateTextView, pageIndicatorView, planParentView, priceParentView,
          priceTextView, privacyPolicyTextView, productDurationTextView, subTitleScreenTextView,
          subscribeButton, subscribeButtonParentView, subscribedFreeTrialsTextView, subscribedLinear,
          subscribedPriceTextView, subscribedRelative, subscriptionAnimationParentView,
          subscriptionBottomParentView, subscriptionBottomRelativeLayout, subscriptionBottomRootView,
          subscriptionDescriptionTextView, subscriptionParentLayout, subscriptionRootRelativeLayout,
          subscriptionTrialDescriptionTextView, termsAndPolicyViewHolder, termsOfServiceTextView,
          titleParentView, titleTextView, usersImageViewRelativeLayout, viewPagerParentView,
          viewpager);
    }
    // Turns the numeric id into its full resource name, in package:id/entry form such as
    // net.obvolio.familyquest:id/andTextView, so the message identifies the missing view;
    // getResourceName throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals that a required view was null; no partly built binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
