/*
 * Binds the layout_events_card resource, a LinearLayout root that is also exposed as
 * eventsLinearLayout. The layout holds four stat groups: distance covered, total drives, top speed
 * and tickets. Each group has a parent LinearLayout, an image, a value text and a hint text, and
 * the distance and top-speed groups add a unit text. Three separators fall between the groups.
 * bind performs 21 required lookups in alphabetical order of field name and throws with the
 * resource name of the first missing one. After that it passes all 22 views to the private
 * constructor in that same order.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class LayoutEventsCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This separator and the other two are typed as plain View, so any view class carrying the
   * matching ID is accepted.
   */
  @NonNull
  public final View distanceAndTripsSeparator;

  @NonNull
  public final LinearLayout distanceCoveredEventParentView;

  @NonNull
  public final TextView distanceCoveredHintTextView;

  @NonNull
  public final ImageView distanceCoveredImageView;

  /**
   * Only the reference is held; setting its text is left to the caller, as for every text field
   * here.
   */
  @NonNull
  public final TextView distanceCoveredTextView;

  @NonNull
  public final TextView distanceKiloMeterTextView;

  /**
   * Never looked up by ID; it is the root itself, so it can never be reported missing.
   */
  @NonNull
  public final LinearLayout eventsLinearLayout;

  @NonNull
  public final View speedAndTicketsSeparator;

  @NonNull
  public final LinearLayout ticketsEventParentView;

  @NonNull
  public final TextView ticketsHintTextView;

  @NonNull
  public final ImageView ticketsImageView;

  @NonNull
  public final TextView ticketsTextView;

  @NonNull
  public final LinearLayout topSpeedEventParentView;

  @NonNull
  public final TextView topSpeedHintTextView;

  @NonNull
  public final ImageView topSpeedImageView;

  @NonNull
  public final TextView topSpeedTextView;

  @NonNull
  public final TextView topSpeedUnitTextView;

  @NonNull
  public final LinearLayout totalDrivesEventParentView;

  @NonNull
  public final TextView totalDrivesHintTextView;

  @NonNull
  public final ImageView totalDrivesImageView;

  @NonNull
  public final TextView totalDrivesTextView;

  @NonNull
  public final View tripsAndSpeedSeparator;

  /**
   * The parameter order must match the argument order in bind. Many parameters share a type
   * (TextView, ImageView or LinearLayout), so swapping two of them would still compile but would
   * bind the wrong views to the fields.
   */
  private LayoutEventsCardBinding(@NonNull LinearLayout rootView,
      @NonNull View distanceAndTripsSeparator,
      @NonNull LinearLayout distanceCoveredEventParentView,
      @NonNull TextView distanceCoveredHintTextView, @NonNull ImageView distanceCoveredImageView,
      @NonNull TextView distanceCoveredTextView, @NonNull TextView distanceKiloMeterTextView,
      @NonNull LinearLayout eventsLinearLayout, @NonNull View speedAndTicketsSeparator,
      @NonNull LinearLayout ticketsEventParentView, @NonNull TextView ticketsHintTextView,
      @NonNull ImageView ticketsImageView, @NonNull TextView ticketsTextView,
      @NonNull LinearLayout topSpeedEventParentView, @NonNull TextView topSpeedHintTextView,
      @NonNull ImageView topSpeedImageView, @NonNull TextView topSpeedTextView,
      @NonNull TextView topSpeedUnitTextView, @NonNull LinearLayout totalDrivesEventParentView,
      @NonNull TextView totalDrivesHintTextView, @NonNull ImageView totalDrivesImageView,
      @NonNull TextView totalDrivesTextView, @NonNull View tripsAndSpeedSeparator) {
    this.rootView = rootView;
    this.distanceAndTripsSeparator = distanceAndTripsSeparator;
    this.distanceCoveredEventParentView = distanceCoveredEventParentView;
    this.distanceCoveredHintTextView = distanceCoveredHintTextView;
    this.distanceCoveredImageView = distanceCoveredImageView;
    this.distanceCoveredTextView = distanceCoveredTextView;
    this.distanceKiloMeterTextView = distanceKiloMeterTextView;
    this.eventsLinearLayout = eventsLinearLayout;
    this.speedAndTicketsSeparator = speedAndTicketsSeparator;
    this.ticketsEventParentView = ticketsEventParentView;
    this.ticketsHintTextView = ticketsHintTextView;
    this.ticketsImageView = ticketsImageView;
    this.ticketsTextView = ticketsTextView;
    this.topSpeedEventParentView = topSpeedEventParentView;
    this.topSpeedHintTextView = topSpeedHintTextView;
    this.topSpeedImageView = topSpeedImageView;
    this.topSpeedTextView = topSpeedTextView;
    this.topSpeedUnitTextView = topSpeedUnitTextView;
    this.totalDrivesEventParentView = totalDrivesEventParentView;
    this.totalDrivesHintTextView = totalDrivesHintTextView;
    this.totalDrivesImageView = totalDrivesImageView;
    this.totalDrivesTextView = totalDrivesTextView;
    this.tripsAndSpeedSeparator = tripsAndSpeedSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEventsCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the card detached, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEventsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching by hand makes root the card itself, which bind needs to
    // cast to LinearLayout.
    View root = inflater.inflate(R.layout.layout_events_card, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEventsCardBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the failure path after the block can name the exact view
    // that was missing.
    int id;
    // Any lookup returning null breaks out and skips every later lookup. If ticketsImageView and
    // totalDrivesTextView are both absent, the error names ticketsImageView because it comes first
    // alphabetically.
    missingId: {
      id = R.id.distanceAndTripsSeparator;
      // The generic return type is cast at the assignment, so a view with this ID but a different
      // class throws ClassCastException rather than the missing-view error.
      View distanceAndTripsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (distanceAndTripsSeparator == null) {
        break missingId;
      }

      id = R.id.distanceCoveredEventParentView;
      LinearLayout distanceCoveredEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredEventParentView == null) {
        break missingId;
      }

      id = R.id.distanceCoveredHintTextView;
      TextView distanceCoveredHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredHintTextView == null) {
        break missingId;
      }

      id = R.id.distanceCoveredImageView;
      ImageView distanceCoveredImageView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredImageView == null) {
        break missingId;
      }

      id = R.id.distanceCoveredTextView;
      TextView distanceCoveredTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceCoveredTextView == null) {
        break missingId;
      }

      id = R.id.distanceKiloMeterTextView;
      TextView distanceKiloMeterTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceKiloMeterTextView == null) {
        break missingId;
      }

      // Sits in alphabetical position but needs no lookup. A root that is not a LinearLayout
      // throws ClassCastException here, before the remaining lookups run.
      LinearLayout eventsLinearLayout = (LinearLayout) rootView;

      id = R.id.speedAndTicketsSeparator;
      View speedAndTicketsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (speedAndTicketsSeparator == null) {
        break missingId;
      }

      id = R.id.ticketsEventParentView;
      LinearLayout ticketsEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsEventParentView == null) {
        break missingId;
      }

      id = R.id.ticketsHintTextView;
      TextView ticketsHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsHintTextView == null) {
        break missingId;
      }

      id = R.id.ticketsImageView;
      ImageView ticketsImageView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsImageView == null) {
        break missingId;
      }

      id = R.id.ticketsTextView;
      TextView ticketsTextView = ViewBindings.findChildViewById(rootView, id);
      if (ticketsTextView == null) {
        break missingId;
      }

      // The top-speed group needs five views, one more than the tickets and total-drives groups
      // because of its unit text.
      id = R.id.topSpeedEventParentView;
      LinearLayout topSpeedEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedEventParentView == null) {
        break missingId;
      }

      id = R.id.topSpeedHintTextView;
      TextView topSpeedHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedHintTextView == null) {
        break missingId;
      }

      id = R.id.topSpeedImageView;
      ImageView topSpeedImageView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedImageView == null) {
        break missingId;
      }

      id = R.id.topSpeedTextView;
      TextView topSpeedTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedTextView == null) {
        break missingId;
      }

      // The unit text is required like every other view; without it bind throws even if the value
      // text is present.
      id = R.id.topSpeedUnitTextView;
      TextView topSpeedUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (topSpeedUnitTextView == null) {
        break missingId;
      }

      id = R.id.totalDrivesEventParentView;
      LinearLayout totalDrivesEventParentView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesEventParentView == null) {
        break missingId;
      }

      id = R.id.totalDrivesHintTextView;
      TextView totalDrivesHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesHintTextView == null) {
        break missingId;
      }

      id = R.id.totalDrivesImageView;
      ImageView totalDrivesImageView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesImageView == null) {
        break missingId;
      }

      id = R.id.totalDrivesTextView;
      TextView totalDrivesTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalDrivesTextView == null) {
        break missingId;
      }

      // Last check; reaching the return below means all 21 lookups succeeded.
      id = R.id.tripsAndSpeedSeparator;
      View tripsAndSpeedSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tripsAndSpeedSeparator == null) {
        break missingId;
      }

      // rootView appears twice in the call: cast as the private root and again through
      // eventsLinearLayout.
      return new LayoutEventsCardBinding((LinearLayout) rootView, distanceAndTripsSeparator,
          distanceCoveredEventParentView, distanceCoveredHintTextView, distanceCoveredImageView,
          distanceCoveredTextView, distanceKiloMeterTextView, eventsLinearLayout,
          speedAndTicketsSeparator, ticketsEventParentView, ticketsHintTextView, ticketsImageView,
          ticketsTextView, topSpeedEventParentView, topSpeedHintTextView, topSpeedImageView,
          topSpeedTextView, topSpeedUnitTextView, totalDrivesEventParentView,
          totalDrivesHintTextView, totalDrivesImageView, totalDrivesTextView, tripsAndSpeedSeparator);
    }
    // Only reached via a break, so id is the first missing view's ID, converted here into its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with the resource name is thrown instead of returning a binding that
    // holds null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
