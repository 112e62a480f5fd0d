/*
 * Wraps the subscription screen's inflated layout in one object that holds a typed, non-null
 * reference to each of its named views. The inflate overloads turn the layout resource into a view
 * tree and hand its root to bind. Bind looks up every required child by id and passes them all to
 * the private constructor. If any lookup fails, bind stops at that view and throws, so a caller
 * gets either a fully populated binding or none at all. The root view is stored twice, as rootView
 * and as subscriptionParentLayout, and getRoot returns it for the caller to place on screen.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.android.material.button.MaterialButton;
import com.rd.PageIndicatorView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.CircleMembersView;
import net.obvolio.familyquest.view.customview.LockableScrollView;

/**
 * Every field is final and set once at construction, so a binding keeps pointing at the view
 * objects it was bound to even if the tree is later changed.
 */
public final class FragmentSubscriptionBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as RelativeLayout because bind casts the root to that type
   * before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView andTextView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView cancelSubscriptionTextView;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final FrameLayout frameLayoutProgress;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final CircleMembersView horizontalImagesListView;

  @NonNull
  public final LinearLayout nonSubscribedParentView;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final LinearLayout planParentView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final TextView productDurationTextView;

  @NonNull
  public final LockableScrollView scrollView;

  @NonNull
  public final TextView subTitleScreenTextView;

  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final LinearLayoutCompat subscribeButtonParentView;

  @NonNull
  public final LinearLayout subscribedLinear;

  @NonNull
  public final TextView subscribedPriceTextView;

  @NonNull
  public final RelativeLayout subscribedRelative;

  @NonNull
  public final TextView subscriptionDescriptionTextView;

  /**
   * Not looked up by id: bind fills this with the root view itself, so it is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout subscriptionParentLayout;

  @NonNull
  public final LinearLayout termsAndPolicyViewHolder;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final RelativeLayout titleParentView;

  /**
   * Bound from the id title_text_view, unlike every other field here, whose id matches its own
   * name.
   */
  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout viewPagerParentView;

  @NonNull
  public final LoopingViewPager viewpager;

  /**
   * Private, so an instance can only come from inflate or bind, which check every view first; the
   * constructor itself just stores the references without any checks.
   */
  private FragmentSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView andTextView, @NonNull AppCompatImageView backButton,
      @NonNull TextView cancelSubscriptionTextView, @NonNull TextView changeTextView,
      @NonNull FrameLayout frameLayoutProgress, @NonNull TextView helpTextView,
      @NonNull CircleMembersView horizontalImagesListView,
      @NonNull LinearLayout nonSubscribedParentView, @NonNull PageIndicatorView pageIndicatorView,
      @NonNull LinearLayout planParentView, @NonNull TextView priceTextView,
      @NonNull TextView privacyPolicyTextView, @NonNull TextView productDurationTextView,
      @NonNull LockableScrollView scrollView, @NonNull TextView subTitleScreenTextView,
      @NonNull MaterialButton subscribeButton,
      @NonNull LinearLayoutCompat subscribeButtonParentView,
      @NonNull LinearLayout subscribedLinear, @NonNull TextView subscribedPriceTextView,
      @NonNull RelativeLayout subscribedRelative,
      @NonNull TextView subscriptionDescriptionTextView,
      @NonNull RelativeLayout subscriptionParentLayout,
      @NonNull LinearLayout termsAndPolicyViewHolder, @NonNull TextView termsOfServiceTextView,
      @NonNull RelativeLayout titleParentView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout viewPagerParentView, @NonNull LoopingViewPager viewpager) {
    this.rootView = rootView;
    this.andTextView = andTextView;
    this.backButton = backButton;
    this.cancelSubscriptionTextView = cancelSubscriptionTextView;
    this.changeTextView = changeTextView;
    this.frameLayoutProgress = frameLayoutProgress;
    this.helpTextView = helpTextView;
    this.horizontalImagesListView = horizontalImagesListView;
    this.nonSubscribedParentView = nonSubscribedParentView;
    this.pageIndicatorView = pageIndicatorView;
    this.planParentView = planParentView;
    this.priceTextView = priceTextView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.productDurationTextView = productDurationTextView;
    this.scrollView = scrollView;
    this.subTitleScreenTextView = subTitleScreenTextView;
    this.subscribeButton = subscribeButton;
    this.subscribeButtonParentView = subscribeButtonParentView;
    this.subscribedLinear = subscribedLinear;
    this.subscribedPriceTextView = subscribedPriceTextView;
    this.subscribedRelative = subscribedRelative;
    this.subscriptionDescriptionTextView = subscriptionDescriptionTextView;
    this.subscriptionParentLayout = subscriptionParentLayout;
    this.termsAndPolicyViewHolder = termsAndPolicyViewHolder;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.titleParentView = titleParentView;
    this.titleTextView = titleTextView;
    this.viewPagerParentView = viewPagerParentView;
    this.viewpager = viewpager;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind, narrowing the View return type that
   * the ViewBinding interface declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a container
   * itself; with no parent, layout parameters on the layout's root element are not applied.
   */
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it to parent, then binds it; a missing required view
   * surfaces here as the exception thrown by bind.
   */
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout
    // parameters for that container, and the value returned is the layout's own root rather than
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    // If attachToParent is true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if bind throws, the root has already been added to parent.
    return bind(root);
  }

  /**
   * Binds any already inflated tree instead of inflating one; rootView must be a RelativeLayout
   * and must contain every id looked up below, or this throws.
   */
  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // The block's last statement returns, so control reaches the code after the block only through
    // a break, that is, only when a view is missing.
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so only one missing id is
      // reported; for example, if both backButton and helpTextView are absent, the error names
      // backButton because it is checked first.
      id = R.id.andTextView;
      TextView andTextView = ViewBindings.findChildViewById(rootView, id);
      if (andTextView == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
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

      id = R.id.nonSubscribedParentView;
      LinearLayout nonSubscribedParentView = ViewBindings.findChildViewById(rootView, id);
      if (nonSubscribedParentView == null) {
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

      id = R.id.scrollView;
      LockableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      id = R.id.subscriptionDescriptionTextView;
      TextView subscriptionDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescriptionTextView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so it needs no null check; a root that is not a
      // RelativeLayout fails here with a ClassCastException instead of the missing-view error.
      RelativeLayout subscriptionParentLayout = (RelativeLayout) rootView;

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

      // If this view is absent, the error message names title_text_view rather than titleTextView,
      // because the message comes from the resource id.
      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.viewPagerParentView;
      RelativeLayout viewPagerParentView = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerParentView == null) {
        break missingId;
      }

      // Last required lookup; once it succeeds every local is non-null, matching the non-null
      // fields they are stored in.
      id = R.id.viewpager;
      LoopingViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Arguments are positional and follow the constructor's order, which sorts by field name;
      // many share the type TextView, so swapping two of them would still compile but would bind
      // the wrong views.
      return new FragmentSubscriptionBinding((RelativeLayout) rootView, andTextView, backButton,
          cancelSubscriptionTextView, changeTextView, frameLayoutProgress, helpTextView,
          horizontalImagesListView, nonSubscribedParentView, pageIndicatorView, planParentView,
          priceTextView, privacyPolicyTextView, productDurationTextView, scrollView,
          subTitleScreenTextView, subscribeButton, subscribeButtonParentView, subscribedLinear,
          subscribedPriceTextView, subscribedRelative, subscriptionDescriptionTextView,
          subscriptionParentLayout, termsAndPolicyViewHolder, termsOfServiceTextView,
          titleParentView, titleTextView, viewPagerParentView, viewpager);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing backButton is
    // reported with type id and entry backButton; an id unknown to these resources would make this
    // call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException carrying that name, and the constructor is
    // never reached, so no partly built binding exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
