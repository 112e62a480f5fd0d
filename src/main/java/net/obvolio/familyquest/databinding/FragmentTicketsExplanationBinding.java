/*
 * Binds the fragment_tickets_explanation layout to typed fields, including three child bindings
 * for included item layouts. inflate builds the tree and hands the root to bind. bind resolves
 * each id in field order and wraps the three included views with
 * FeatureExplanationItemBinding.bind. It throws a NullPointerException naming the first missing
 * id. The root must be a RelativeLayout; it is also stored as ticketsParentView.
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

public final class FragmentTicketsExplanationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView faqTextView;

  /**
   * Holds a binding object for the included view rather than the view itself; the same
   * FeatureExplanationItemBinding type is used for all three includes, so they differ only by
   * which included view each one wraps.
   */
  @NonNull
  public final FeatureExplanationItemBinding hardBrakesIncluder;

  @NonNull
  public final FeatureExplanationItemBinding rapidAccelerationIncluder;

  @NonNull
  public final FeatureExplanationItemBinding speedLimitIncluder;

  @NonNull
  public final RelativeLayout ticketsParentView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  private FragmentTicketsExplanationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView faqTextView,
      @NonNull FeatureExplanationItemBinding hardBrakesIncluder,
      @NonNull FeatureExplanationItemBinding rapidAccelerationIncluder,
      @NonNull FeatureExplanationItemBinding speedLimitIncluder,
      @NonNull RelativeLayout ticketsParentView, @NonNull TextView titleTextView,
      @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.faqTextView = faqTextView;
    this.hardBrakesIncluder = hardBrakesIncluder;
    this.rapidAccelerationIncluder = rapidAccelerationIncluder;
    this.speedLimitIncluder = speedLimitIncluder;
    this.ticketsParentView = ticketsParentView;
    this.titleTextView = titleTextView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTicketsExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTicketsExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and attaching is done below; a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tickets_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTicketsExplanationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.faqTextView;
      TextView faqTextView = ViewBindings.findChildViewById(rootView, id);
      if (faqTextView == null) {
        break missingId;
      }

      id = R.id.hardBrakesIncluder;
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from the nested binding built next.
      View hardBrakesIncluder = ViewBindings.findChildViewById(rootView, id);
      if (hardBrakesIncluder == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind receives a non-null view, and it runs
      // before the remaining lookups.
      FeatureExplanationItemBinding binding_hardBrakesIncluder = FeatureExplanationItemBinding.bind(hardBrakesIncluder);

      id = R.id.rapidAccelerationIncluder;
      View rapidAccelerationIncluder = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_rapidAccelerationIncluder = FeatureExplanationItemBinding.bind(rapidAccelerationIncluder);

      id = R.id.speedLimitIncluder;
      View speedLimitIncluder = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_speedLimitIncluder = FeatureExplanationItemBinding.bind(speedLimitIncluder);

      // The root itself, cast rather than searched, so it is the same object getRoot returns; a
      // root of another class throws ClassCastException.
      RelativeLayout ticketsParentView = (RelativeLayout) rootView;

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor; three arguments share
      // FeatureExplanationItemBinding and would still compile if swapped.
      return new FragmentTicketsExplanationBinding((RelativeLayout) rootView, backButton,
          faqTextView, binding_hardBrakesIncluder, binding_rapidAccelerationIncluder,
          binding_speedLimitIncluder, ticketsParentView, titleTextView, toolbarLayout);
    }
    // Reached only by a break, with id holding the lookup that failed; its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
