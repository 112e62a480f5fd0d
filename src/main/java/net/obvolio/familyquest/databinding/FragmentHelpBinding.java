/*
 * Binds the help screen's layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_help, optionally adds it to a parent, and passes the root to bind. bind looks
 * up each required child by id and throws a NullPointerException naming the first id it cannot
 * find. Only when every lookup succeeds does bind call the private constructor, so each public
 * field of an instance refers to a view that was found at bind time. The root must be a
 * RelativeLayout, since bind casts it to one both for the root and for helpParentLayout.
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

/**
 * Holds only final references, each set once by the constructor, so callers read views through
 * these fields instead of searching the tree again.
 */
public final class FragmentHelpBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as helpParentLayout, because bind passes the cast
   * root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView faqsDetailsTextView;

  @NonNull
  public final ImageView faqsImageView;

  @NonNull
  public final RelativeLayout faqsLayout;

  @NonNull
  public final RelativeLayout faqsParentView;

  @NonNull
  public final TextView faqsTextView;

  /**
   * This view is not looked up by id: bind assigns the root view itself here, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout helpParentLayout;

  @NonNull
  public final TextView helpTitleTextView;

  @NonNull
  public final TextView locationOptimizationDetailsTextView;

  @NonNull
  public final ImageView locationOptimizationImageView;

  @NonNull
  public final RelativeLayout locationOptimizationLayout;

  @NonNull
  public final RelativeLayout locationOptimizationParentView;

  @NonNull
  public final TextView locationOptimizationTextView;

  @NonNull
  public final TextView supportDetailsTextView;

  @NonNull
  public final ImageView supportImageView;

  @NonNull
  public final RelativeLayout supportLayout;

  @NonNull
  public final RelativeLayout supportParentView;

  @NonNull
  public final TextView supportTextView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final TextView tutorialDetailsTextView;

  @NonNull
  public final ImageView tutorialImageView;

  @NonNull
  public final RelativeLayout tutorialLayout;

  @NonNull
  public final RelativeLayout tutorialParentView;

  @NonNull
  public final TextView tutorialTextView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the constructor just stores each reference.
   */
  private FragmentHelpBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView faqsDetailsTextView, @NonNull ImageView faqsImageView,
      @NonNull RelativeLayout faqsLayout, @NonNull RelativeLayout faqsParentView,
      @NonNull TextView faqsTextView, @NonNull RelativeLayout helpParentLayout,
      @NonNull TextView helpTitleTextView, @NonNull TextView locationOptimizationDetailsTextView,
      @NonNull ImageView locationOptimizationImageView,
      @NonNull RelativeLayout locationOptimizationLayout,
      @NonNull RelativeLayout locationOptimizationParentView,
      @NonNull TextView locationOptimizationTextView, @NonNull TextView supportDetailsTextView,
      @NonNull ImageView supportImageView, @NonNull RelativeLayout supportLayout,
      @NonNull RelativeLayout supportParentView, @NonNull TextView supportTextView,
      @NonNull RelativeLayout toolbarLayout, @NonNull TextView tutorialDetailsTextView,
      @NonNull ImageView tutorialImageView, @NonNull RelativeLayout tutorialLayout,
      @NonNull RelativeLayout tutorialParentView, @NonNull TextView tutorialTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.faqsDetailsTextView = faqsDetailsTextView;
    this.faqsImageView = faqsImageView;
    this.faqsLayout = faqsLayout;
    this.faqsParentView = faqsParentView;
    this.faqsTextView = faqsTextView;
    this.helpParentLayout = helpParentLayout;
    this.helpTitleTextView = helpTitleTextView;
    this.locationOptimizationDetailsTextView = locationOptimizationDetailsTextView;
    this.locationOptimizationImageView = locationOptimizationImageView;
    this.locationOptimizationLayout = locationOptimizationLayout;
    this.locationOptimizationParentView = locationOptimizationParentView;
    this.locationOptimizationTextView = locationOptimizationTextView;
    this.supportDetailsTextView = supportDetailsTextView;
    this.supportImageView = supportImageView;
    this.supportLayout = supportLayout;
    this.supportParentView = supportParentView;
    this.supportTextView = supportTextView;
    this.toolbarLayout = toolbarLayout;
    this.tutorialDetailsTextView = tutorialDetailsTextView;
    this.tutorialImageView = tutorialImageView;
    this.tutorialLayout = tutorialLayout;
    this.tutorialParentView = tutorialParentView;
    this.tutorialTextView = tutorialTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout parameters during inflation; when attachToParent is true it must be
   * non-null, because the root is then added to it directly.
   */
  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view separately below keeps root pointing at the inflated
    // layout itself; with true, inflate would return the parent, and bind would search the wrong
    // tree.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children one per field in a fixed order and stops at the first one it cannot
   * find, so later children are never searched. A child that has the expected id but a different
   * view class fails with ClassCastException at its assignment, not with the missing-view error.
   */
  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    // Breaking out of this block skips the return, so reaching the lines after it means some
    // lookup returned null.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id; that null is what each check below a lookup tests for.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.faqsDetailsTextView;
      TextView faqsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (faqsDetailsTextView == null) {
        break missingId;
      }

      id = R.id.faqsImageView;
      ImageView faqsImageView = ViewBindings.findChildViewById(rootView, id);
      if (faqsImageView == null) {
        break missingId;
      }

      id = R.id.faqsLayout;
      RelativeLayout faqsLayout = ViewBindings.findChildViewById(rootView, id);
      if (faqsLayout == null) {
        break missingId;
      }

      id = R.id.faqsParentView;
      RelativeLayout faqsParentView = ViewBindings.findChildViewById(rootView, id);
      if (faqsParentView == null) {
        break missingId;
      }

      id = R.id.faqsTextView;
      TextView faqsTextView = ViewBindings.findChildViewById(rootView, id);
      if (faqsTextView == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a RelativeLayout throws
      // ClassCastException here; it needs no null check because rootView is non-null.
      RelativeLayout helpParentLayout = (RelativeLayout) rootView;

      id = R.id.helpTitleTextView;
      TextView helpTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTitleTextView == null) {
        break missingId;
      }

      id = R.id.locationOptimizationDetailsTextView;
      TextView locationOptimizationDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationOptimizationDetailsTextView == null) {
        break missingId;
      }

      id = R.id.locationOptimizationImageView;
      ImageView locationOptimizationImageView = ViewBindings.findChildViewById(rootView, id);
      if (locationOptimizationImageView == null) {
        break missingId;
      }

      id = R.id.locationOptimizationLayout;
      RelativeLayout locationOptimizationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationOptimizationLayout == null) {
        break missingId;
      }

      id = R.id.locationOptimizationParentView;
      RelativeLayout locationOptimizationParentView = ViewBindings.findChildViewById(rootView, id);
      if (locationOptimizationParentView == null) {
        break missingId;
      }

      id = R.id.locationOptimizationTextView;
      TextView locationOptimizationTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationOptimizationTextView == null) {
        break missingId;
      }

      id = R.id.supportDetailsTextView;
      TextView supportDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (supportDetailsTextView == null) {
        break missingId;
      }

      id = R.id.supportImageView;
      ImageView supportImageView = ViewBindings.findChildViewById(rootView, id);
      if (supportImageView == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      RelativeLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.supportParentView;
      RelativeLayout supportParentView = ViewBindings.findChildViewById(rootView, id);
      if (supportParentView == null) {
        break missingId;
      }

      id = R.id.supportTextView;
      TextView supportTextView = ViewBindings.findChildViewById(rootView, id);
      if (supportTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tutorialDetailsTextView;
      TextView tutorialDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDetailsTextView == null) {
        break missingId;
      }

      id = R.id.tutorialImageView;
      ImageView tutorialImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImageView == null) {
        break missingId;
      }

      id = R.id.tutorialLayout;
      RelativeLayout tutorialLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }

      id = R.id.tutorialParentView;
      RelativeLayout tutorialParentView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialParentView == null) {
        break missingId;
      }

      id = R.id.tutorialTextView;
      TextView tutorialTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTextView == null) {
        break missingId;
      }

      // Reached only after all lookups have succeeded, so every argument meets the constructor's
      // non-null annotations.
      return new FragmentHelpBinding((RelativeLayout) rootView, backButton, faqsDetailsTextView,
          faqsImageView, faqsLayout, faqsParentView, faqsTextView, helpParentLayout, helpTitleTextView,
          locationOptimizationDetailsTextView, locationOptimizationImageView, locationOptimizationLayout,
          locationOptimizationParentView, locationOptimizationTextView, supportDetailsTextView,
          supportImageView, supportLayout, supportParentView, supportTextView, toolbarLayout,
          tutorialDetailsTextView, tutorialImageView, tutorialLayout, tutorialParentView,
          tutorialTextView);
    }
    // Example: if the layout lacks faqsImageView, the block exits with id set to
    // R.id.faqsImageView, getResourceName returns its full name (package, type and entry), and the
    // message ends with that name, which also shows that the five lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so it propagates out of bind and, through it, out of
    // both inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
