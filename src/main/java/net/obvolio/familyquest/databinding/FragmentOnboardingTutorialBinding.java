/*
 * Wraps the fragment_onboarding_tutorial layout so callers reach its views through typed fields
 * instead of repeated id lookups. inflate builds the view tree from the layout resource and passes
 * its root to bind. bind finds seven child views by id and keeps them, with the RelativeLayout
 * root, in final fields. A binding only exists once every view has been found, because bind throws
 * instead of building a partial one, so no public field is ever null. Callers can also call bind
 * directly on a view tree inflated elsewhere.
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
import net.obvolio.familyquest.view.customview.FeatureAnimationView;

public final class FragmentOnboardingTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final FeatureAnimationView featureAnimationView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton previousButton;

  @NonNull
  public final TextView skipTextView;

  @NonNull
  public final LinearLayout swapButtonsParentView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it just stores the
   * references and checks nothing itself.
   */
  private FragmentOnboardingTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView detailsTextView, @NonNull FeatureAnimationView featureAnimationView,
      @NonNull MaterialButton nextButton, @NonNull MaterialButton previousButton,
      @NonNull TextView skipTextView, @NonNull LinearLayout swapButtonsParentView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.detailsTextView = detailsTextView;
    this.featureAnimationView = featureAnimationView;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.skipTextView = skipTextView;
    this.swapButtonsParentView = swapButtonsParentView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed so the inflater can build the root's layout params from it, but attaching
    // is always left off here. When attachToParent is true the root is added by addView instead,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_onboarding_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingTutorialBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Lookups run in field order inside this labeled block, and the first missing view breaks out
    // past the constructor, so later ids are never checked. For example, if previousButton is
    // absent, id equals R.id.previousButton at the break and the error names that id.
    missingId: {
      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.featureAnimationView;
      FeatureAnimationView featureAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (featureAnimationView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      MaterialButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.skipTextView;
      TextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      id = R.id.swapButtonsParentView;
      LinearLayout swapButtonsParentView = ViewBindings.findChildViewById(rootView, id);
      if (swapButtonsParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here, not the missing-view error below.
      return new FragmentOnboardingTutorialBinding((RelativeLayout) rootView, detailsTextView,
          featureAnimationView, nextButton, previousButton, skipTextView, swapButtonsParentView,
          titleTextView);
    }
    // getResourceName gives the full package:type/entry name, so the message shows a readable id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
