/*
 * Wraps the onboarding_tutorial_view layout. inflate builds the view tree, adds it to a parent
 * when asked, and hands the root to bind. bind looks up six views beneath the root by ID and
 * stores them in final fields next to the root. A binding exists only when every view was found,
 * so callers can use the fields without null checks. Any absent ID ends bind with a
 * NullPointerException, and the root must be a RelativeLayout because bind casts it.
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

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familyquest.R;

public final class OnboardingTutorialViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; each of the six public fields is a view found beneath it, not the root
   * itself.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final LottieAnimationView onboardingTutorialAnimationView;

  @NonNull
  public final ImageView onboardingTutorialBGImageView;

  /**
   * Found by lookup under the root, so it is a nested RelativeLayout distinct from rootView.
   */
  @NonNull
  public final RelativeLayout onboardingTutorialDetailsParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView welcomeTextView;

  private OnboardingTutorialViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView detailsTextView, @NonNull LottieAnimationView onboardingTutorialAnimationView,
      @NonNull ImageView onboardingTutorialBGImageView,
      @NonNull RelativeLayout onboardingTutorialDetailsParentView,
      @NonNull TextView titleTextView, @NonNull TextView welcomeTextView) {
    this.rootView = rootView;
    this.detailsTextView = detailsTextView;
    this.onboardingTutorialAnimationView = onboardingTutorialAnimationView;
    this.onboardingTutorialBGImageView = onboardingTutorialBGImageView;
    this.onboardingTutorialDetailsParentView = onboardingTutorialDetailsParentView;
    this.titleTextView = titleTextView;
    this.welcomeTextView = welcomeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingTutorialViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are not applied and the result is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingTutorialViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so matching LayoutParams are built; false keeps the inflater from
    // attaching, so the check below is the one place the root is added.
    View root = inflater.inflate(R.layout.onboarding_tutorial_view, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingTutorialViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are absent the first in this order is
      // reported: with both titleTextView and welcomeTextView gone, the message names
      // titleTextView.
      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.onboardingTutorialAnimationView;
      LottieAnimationView onboardingTutorialAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTutorialAnimationView == null) {
        break missingId;
      }

      id = R.id.onboardingTutorialBGImageView;
      ImageView onboardingTutorialBGImageView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTutorialBGImageView == null) {
        break missingId;
      }

      id = R.id.onboardingTutorialDetailsParentView;
      RelativeLayout onboardingTutorialDetailsParentView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTutorialDetailsParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.welcomeTextView;
      TextView welcomeTextView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout, and it
      // runs only after all six lookups have succeeded.
      return new OnboardingTutorialViewBinding((RelativeLayout) rootView, detailsTextView,
          onboardingTutorialAnimationView, onboardingTutorialBGImageView,
          onboardingTutorialDetailsParentView, titleTextView, welcomeTextView);
    }
    // id still holds the ID of the failed lookup, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
