/*
 * Binds the drive-summary explanation layout to typed fields: a back button, the title and FAQ
 * texts, the toolbar, and four included explanation items, each wrapped in
 * FeatureExplanationItemBinding. inflate builds the tree from
 * R.layout.fragment_drive_summary_explanation and calls bind. bind finds each id under the root in
 * turn and throws at the first one absent, so a returned object has all its fields set.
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

public final class FragmentDriveSummaryExplanationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Same object as rootView; bind takes it by cast, not by lookup.
   */
  @NonNull
  public final RelativeLayout driveSummaryParentView;

  @NonNull
  public final TextView faqTextView;

  /**
   * This is one of four fields that share the included-item binding type. Each wraps a separate
   * include of that layout and is told apart only by its id in this layout.
   */
  @NonNull
  public final FeatureExplanationItemBinding potentialTicketsIncluder;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final FeatureExplanationItemBinding topSpeedIncluder;

  @NonNull
  public final FeatureExplanationItemBinding totalDistanceTravelIncluder;

  @NonNull
  public final FeatureExplanationItemBinding totalDrivesIncluder;

  private FragmentDriveSummaryExplanationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull RelativeLayout driveSummaryParentView,
      @NonNull TextView faqTextView, @NonNull FeatureExplanationItemBinding potentialTicketsIncluder,
      @NonNull TextView titleTextView, @NonNull RelativeLayout toolbarLayout,
      @NonNull FeatureExplanationItemBinding topSpeedIncluder,
      @NonNull FeatureExplanationItemBinding totalDistanceTravelIncluder,
      @NonNull FeatureExplanationItemBinding totalDrivesIncluder) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.driveSummaryParentView = driveSummaryParentView;
    this.faqTextView = faqTextView;
    this.potentialTicketsIncluder = potentialTicketsIncluder;
    this.titleTextView = titleTextView;
    this.toolbarLayout = toolbarLayout;
    this.topSpeedIncluder = topSpeedIncluder;
    this.totalDistanceTravelIncluder = totalDistanceTravelIncluder;
    this.totalDrivesIncluder = totalDrivesIncluder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriveSummaryExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriveSummaryExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, so the root, and not the
    // parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_drive_summary_explanation, parent, false);
    // Calling this with attachToParent true and a null parent throws NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriveSummaryExplanationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each break leaves this block with id holding the first id that was not found, and the code
    // after the block turns that id into the error message.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The root is taken by cast rather than by search, because the lookup helper only looks
      // below the root. A root of another type throws ClassCastException.
      RelativeLayout driveSummaryParentView = (RelativeLayout) rootView;

      id = R.id.faqTextView;
      TextView faqTextView = ViewBindings.findChildViewById(rootView, id);
      if (faqTextView == null) {
        break missingId;
      }

      id = R.id.potentialTicketsIncluder;
      View potentialTicketsIncluder = ViewBindings.findChildViewById(rootView, id);
      if (potentialTicketsIncluder == null) {
        break missingId;
      }
      // Each include is bound as soon as it is found, before the next id of this layout is looked
      // up.
      FeatureExplanationItemBinding binding_potentialTicketsIncluder = FeatureExplanationItemBinding.bind(potentialTicketsIncluder);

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

      id = R.id.topSpeedIncluder;
      View topSpeedIncluder = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_topSpeedIncluder = FeatureExplanationItemBinding.bind(topSpeedIncluder);

      id = R.id.totalDistanceTravelIncluder;
      View totalDistanceTravelIncluder = ViewBindings.findChildViewById(rootView, id);
      if (totalDistanceTravelIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_totalDistanceTravelIncluder = FeatureExplanationItemBinding.bind(totalDistanceTravelIncluder);

      id = R.id.totalDrivesIncluder;
      View totalDrivesIncluder = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesIncluder == null) {
        break missingId;
      }
      FeatureExplanationItemBinding binding_totalDrivesIncluder = FeatureExplanationItemBinding.bind(totalDrivesIncluder);

      // Suppose totalDrivesIncluder were absent: the other three included items would already be
      // bound, but they are discarded because the block is left before this return.
      return new FragmentDriveSummaryExplanationBinding((RelativeLayout) rootView, backButton,
          driveSummaryParentView, faqTextView, binding_potentialTicketsIncluder, titleTextView,
          toolbarLayout, binding_topSpeedIncluder, binding_totalDistanceTravelIncluder,
          binding_totalDrivesIncluder);
    }
    // Gives the resource name in package:type/entry form, so the message ends in something like
    // id/totalDrivesIncluder instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
