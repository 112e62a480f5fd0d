/*
 * Holds typed references to the views of the fragment_user_activities layout, so callers reach
 * them as fields instead of repeating id lookups. Construction runs one way: either inflate
 * overload inflates the layout and hands the new tree to bind, which looks up each required child
 * by id in a fixed order before calling the private constructor. If any lookup returns null, bind
 * stops at that view and throws a NullPointerException naming its resource id, so no binding ever
 * exists with a null field. The root RelativeLayout is exposed through getRoot and also as
 * userActivitiesParentView, which bind takes from the root by a cast rather than a child search.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.PagingNestedScrollView;

/**
 * Every field is final and set once in the private constructor, so instances can only come from
 * bind or from the inflate overloads that call it.
 */
public final class FragmentUserActivitiesBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind passes in the same view it was given, cast
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout driveReportsButtonParentView;

  @NonNull
  public final ImageView driveReportsIconImageView;

  @NonNull
  public final TextView driveReportsTextView;

  @NonNull
  public final RelativeLayout historyButtonParentView;

  @NonNull
  public final ImageView historyIconImageView;

  @NonNull
  public final TextView historyTextView;

  @NonNull
  public final FrameLayout layoutActivitiesContent;

  @NonNull
  public final ProgressBar loadingDataAnimationProgressView;

  @NonNull
  public final MaterialCardView loadingDataParentView;

  @NonNull
  public final MaterialCardView loadingMoreParentView;

  @NonNull
  public final ProgressBar loadingMoreProgressView;

  @NonNull
  public final LinearLayout newDataAvailableLinear;

  @NonNull
  public final MaterialCardView newDataAvailableParentView;

  @NonNull
  public final ImageView newUpdatesArrowImageView;

  @NonNull
  public final RelativeLayout questsButtonParentView;

  @NonNull
  public final ImageView questsIconImageView;

  @NonNull
  public final TextView questsTextView;

  /**
   * Typed as the custom PagingNestedScrollView, so the layout must declare that class at this id;
   * any other class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final PagingNestedScrollView scrollView;

  @NonNull
  public final LinearLayout tabsButtonsParentView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final ImageView unSelectedActionBackgroundView;

  @NonNull
  public final ImageView unSelectedQuestsBackgroundView;

  @NonNull
  public final LinearLayout updatingLinearLayout;

  @NonNull
  public final MaterialCardView updatingParentView;

  /**
   * Same object as rootView, because bind fills it from the root itself, so getRoot() and this
   * field always refer to one view.
   */
  @NonNull
  public final RelativeLayout userActivitiesParentView;

  @NonNull
  public final TextView userActivitiesTitleTextView;

  /**
   * Private so that only bind can create a binding, after every argument has passed its null
   * check; it only stores references and does no lookups.
   */
  private FragmentUserActivitiesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout driveReportsButtonParentView,
      @NonNull ImageView driveReportsIconImageView, @NonNull TextView driveReportsTextView,
      @NonNull RelativeLayout historyButtonParentView, @NonNull ImageView historyIconImageView,
      @NonNull TextView historyTextView, @NonNull FrameLayout layoutActivitiesContent,
      @NonNull ProgressBar loadingDataAnimationProgressView,
      @NonNull MaterialCardView loadingDataParentView,
      @NonNull MaterialCardView loadingMoreParentView,
      @NonNull ProgressBar loadingMoreProgressView, @NonNull LinearLayout newDataAvailableLinear,
      @NonNull MaterialCardView newDataAvailableParentView,
      @NonNull ImageView newUpdatesArrowImageView,
      @NonNull RelativeLayout questsButtonParentView, @NonNull ImageView questsIconImageView,
      @NonNull TextView questsTextView, @NonNull PagingNestedScrollView scrollView,
      @NonNull LinearLayout tabsButtonsParentView, @NonNull RelativeLayout toolbarLayout,
      @NonNull ImageView unSelectedActionBackgroundView,
      @NonNull ImageView unSelectedQuestsBackgroundView,
      @NonNull LinearLayout updatingLinearLayout, @NonNull MaterialCardView updatingParentView,
      @NonNull RelativeLayout userActivitiesParentView,
      @NonNull TextView userActivitiesTitleTextView) {
    this.rootView = rootView;
    this.driveReportsButtonParentView = driveReportsButtonParentView;
    this.driveReportsIconImageView = driveReportsIconImageView;
    this.driveReportsTextView = driveReportsTextView;
    this.historyButtonParentView = historyButtonParentView;
    this.historyIconImageView = historyIconImageView;
    this.historyTextView = historyTextView;
    this.layoutActivitiesContent = layoutActivitiesContent;
    this.loadingDataAnimationProgressView = loadingDataAnimationProgressView;
    this.loadingDataParentView = loadingDataParentView;
    this.loadingMoreParentView = loadingMoreParentView;
    this.loadingMoreProgressView = loadingMoreProgressView;
    this.newDataAvailableLinear = newDataAvailableLinear;
    this.newDataAvailableParentView = newDataAvailableParentView;
    this.newUpdatesArrowImageView = newUpdatesArrowImageView;
    this.questsButtonParentView = questsButtonParentView;
    this.questsIconImageView = questsIconImageView;
    this.questsTextView = questsTextView;
    this.scrollView = scrollView;
    this.tabsButtonsParentView = tabsButtonsParentView;
    this.toolbarLayout = toolbarLayout;
    this.unSelectedActionBackgroundView = unSelectedActionBackgroundView;
    this.unSelectedQuestsBackgroundView = unSelectedQuestsBackgroundView;
    this.updatingLinearLayout = updatingLinearLayout;
    this.updatingParentView = updatingParentView;
    this.userActivitiesParentView = userActivitiesParentView;
    this.userActivitiesTitleTextView = userActivitiesTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view given to bind; for the inflate overloads that is the freshly inflated
    // layout root, which stays detached unless attachToParent was true.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static FragmentUserActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so that the root's layout params are generated for that
   * container; attaching happens separately below.
   */
  @NonNull
  public static FragmentUserActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own root rather
    // than parent, and that root is the view bind must search.
    View root = inflater.inflate(R.layout.fragment_user_activities, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserActivitiesBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id of the
    // lookup that failed.
    int id;
    // Each step assigns id before searching, then breaks out on null; a break skips the
    // constructor call and lands on the exception code below, which reads id to name the missing
    // view.
    missingId: {
      id = R.id.driveReportsButtonParentView;
      // findChildViewById searches below rootView, and its generic result is cast to the declared
      // local type, so a view of the wrong class throws ClassCastException instead of breaking
      // out.
      RelativeLayout driveReportsButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsButtonParentView == null) {
        break missingId;
      }

      id = R.id.driveReportsIconImageView;
      ImageView driveReportsIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsIconImageView == null) {
        break missingId;
      }

      id = R.id.driveReportsTextView;
      TextView driveReportsTextView = ViewBindings.findChildViewById(rootView, id);
      if (driveReportsTextView == null) {
        break missingId;
      }

      id = R.id.historyButtonParentView;
      RelativeLayout historyButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (historyButtonParentView == null) {
        break missingId;
      }

      id = R.id.historyIconImageView;
      ImageView historyIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (historyIconImageView == null) {
        break missingId;
      }

      // Checks run in field order, so only the first missing view is reported: a layout lacking
      // both historyTextView and scrollView fails here, after five successful lookups.
      id = R.id.historyTextView;
      TextView historyTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyTextView == null) {
        break missingId;
      }

      id = R.id.layoutActivitiesContent;
      FrameLayout layoutActivitiesContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutActivitiesContent == null) {
        break missingId;
      }

      id = R.id.loadingDataAnimationProgressView;
      ProgressBar loadingDataAnimationProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingDataAnimationProgressView == null) {
        break missingId;
      }

      id = R.id.loadingDataParentView;
      MaterialCardView loadingDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingDataParentView == null) {
        break missingId;
      }

      id = R.id.loadingMoreParentView;
      MaterialCardView loadingMoreParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingMoreParentView == null) {
        break missingId;
      }

      id = R.id.loadingMoreProgressView;
      ProgressBar loadingMoreProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadingMoreProgressView == null) {
        break missingId;
      }

      id = R.id.newDataAvailableLinear;
      LinearLayout newDataAvailableLinear = ViewBindings.findChildViewById(rootView, id);
      if (newDataAvailableLinear == null) {
        break missingId;
      }

      id = R.id.newDataAvailableParentView;
      MaterialCardView newDataAvailableParentView = ViewBindings.findChildViewById(rootView, id);
      if (newDataAvailableParentView == null) {
        break missingId;
      }

      id = R.id.newUpdatesArrowImageView;
      ImageView newUpdatesArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (newUpdatesArrowImageView == null) {
        break missingId;
      }

      id = R.id.questsButtonParentView;
      RelativeLayout questsButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (questsButtonParentView == null) {
        break missingId;
      }

      id = R.id.questsIconImageView;
      ImageView questsIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (questsIconImageView == null) {
        break missingId;
      }

      id = R.id.questsTextView;
      TextView questsTextView = ViewBindings.findChildViewById(rootView, id);
      if (questsTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      PagingNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tabsButtonsParentView;
      LinearLayout tabsButtonsParentView = ViewBindings.findChildViewById(rootView, id);
      if (tabsButtonsParentView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.unSelectedActionBackgroundView;
      ImageView unSelectedActionBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (unSelectedActionBackgroundView == null) {
        break missingId;
      }

      id = R.id.unSelectedQuestsBackgroundView;
      ImageView unSelectedQuestsBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (unSelectedQuestsBackgroundView == null) {
        break missingId;
      }

      id = R.id.updatingLinearLayout;
      LinearLayout updatingLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (updatingLinearLayout == null) {
        break missingId;
      }

      id = R.id.updatingParentView;
      MaterialCardView updatingParentView = ViewBindings.findChildViewById(rootView, id);
      if (updatingParentView == null) {
        break missingId;
      }

      // The root itself is this view, so it is cast rather than searched for. Nothing can break
      // out at this step, and id still holds updatingParentView's id. A root that is not a
      // RelativeLayout throws ClassCastException here, before the title lookup runs.
      RelativeLayout userActivitiesParentView = (RelativeLayout) rootView;

      id = R.id.userActivitiesTitleTextView;
      TextView userActivitiesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (userActivitiesTitleTextView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView
      // parameter, so rootView and userActivitiesParentView are the same object.
      return new FragmentUserActivitiesBinding((RelativeLayout) rootView,
          driveReportsButtonParentView, driveReportsIconImageView, driveReportsTextView,
          historyButtonParentView, historyIconImageView, historyTextView, layoutActivitiesContent,
          loadingDataAnimationProgressView, loadingDataParentView, loadingMoreParentView,
          loadingMoreProgressView, newDataAvailableLinear, newDataAvailableParentView,
          newUpdatesArrowImageView, questsButtonParentView, questsIconImageView, questsTextView,
          scrollView, tabsButtonsParentView, toolbarLayout, unSelectedActionBackgroundView,
          unSelectedQuestsBackgroundView, updatingLinearLayout, updatingParentView,
          userActivitiesParentView, userActivitiesTitleTextView);
    }
    // getResourceName turns the failing id into its package:type/entry form, for example
    // net.obvolio.familyquest:id/historyTextView, so the message names the view instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view therefore fails at bind time, before any caller could dereference a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
