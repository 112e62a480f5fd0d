/*
 * Gives typed access to the drive-events report layout: a LinearLayout root with three cards, for
 * harsh brakes, rapid acceleration and speed limit, plus image and text views named after them. A
 * caller gets an instance through inflate, which inflates the layout and hands the root to bind,
 * or by calling bind on an existing root. DrivingAlertsViewBinding calls bind on the view it
 * includes. bind checks twelve child IDs in declaration order and throws a NullPointerException
 * naming the first absent one, so no field of a built binding is null.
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

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class DriveEventsReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind takes both from the root passed in; changes made through
   * either field affect the one layout.
   */
  @NonNull
  public final LinearLayout driveViolationsParentView;

  @NonNull
  public final MaterialCardView harshBrakesCard;

  @NonNull
  public final ImageView harshBrakesImageView;

  @NonNull
  public final TextView harshBrakesTextView;

  @NonNull
  public final TextView harshBrakesTitleTextView;

  @NonNull
  public final TextView highestSpeedExceededTextView;

  /**
   * Distinct from rapidAccelerationTextView below: the two have separate IDs and are separate
   * views, so updating one does not change the other.
   */
  @NonNull
  public final TextView rapidAccelTextView;

  @NonNull
  public final MaterialCardView rapidAccelerationCard;

  @NonNull
  public final ImageView rapidAccelerationImageView;

  @NonNull
  public final TextView rapidAccelerationTextView;

  @NonNull
  public final MaterialCardView speedLimitCard;

  @NonNull
  public final ImageView speedLimitImageView;

  @NonNull
  public final TextView speedLimitTextView;

  /**
   * Receives the root twice, as rootView and as driveViolationsParentView, and bind passes the
   * same object for both.
   */
  private DriveEventsReportBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout driveViolationsParentView,
      @NonNull MaterialCardView harshBrakesCard, @NonNull ImageView harshBrakesImageView,
      @NonNull TextView harshBrakesTextView, @NonNull TextView harshBrakesTitleTextView,
      @NonNull TextView highestSpeedExceededTextView, @NonNull TextView rapidAccelTextView,
      @NonNull MaterialCardView rapidAccelerationCard,
      @NonNull ImageView rapidAccelerationImageView,
      @NonNull TextView rapidAccelerationTextView, @NonNull MaterialCardView speedLimitCard,
      @NonNull ImageView speedLimitImageView, @NonNull TextView speedLimitTextView) {
    this.rootView = rootView;
    this.driveViolationsParentView = driveViolationsParentView;
    this.harshBrakesCard = harshBrakesCard;
    this.harshBrakesImageView = harshBrakesImageView;
    this.harshBrakesTextView = harshBrakesTextView;
    this.harshBrakesTitleTextView = harshBrakesTitleTextView;
    this.highestSpeedExceededTextView = highestSpeedExceededTextView;
    this.rapidAccelTextView = rapidAccelTextView;
    this.rapidAccelerationCard = rapidAccelerationCard;
    this.rapidAccelerationImageView = rapidAccelerationImageView;
    this.rapidAccelerationTextView = rapidAccelerationTextView;
    this.speedLimitCard = speedLimitCard;
    this.speedLimitImageView = speedLimitImageView;
    this.speedLimitTextView = speedLimitTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveEventsReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriveEventsReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the report root itself. If
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.drive_events_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriveEventsReportBinding bind(@NonNull View rootView) {
    // Set before each search so that, on a break, it identifies the view that was not found.
    int id;
    missingId: {
      // The root is cast rather than searched for, so this step can never trigger the missing-ID
      // error; a root that is not a LinearLayout throws ClassCastException here instead.
      LinearLayout driveViolationsParentView = (LinearLayout) rootView;

      // Searches stay inside rootView. When this bind is called on an included view, only that
      // subtree is searched, so a view with the same ID elsewhere on screen is never picked up.
      id = R.id.harshBrakesCard;
      MaterialCardView harshBrakesCard = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesCard == null) {
        break missingId;
      }

      id = R.id.harshBrakesImageView;
      ImageView harshBrakesImageView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesImageView == null) {
        break missingId;
      }

      id = R.id.harshBrakesTextView;
      TextView harshBrakesTextView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesTextView == null) {
        break missingId;
      }

      id = R.id.harshBrakesTitleTextView;
      TextView harshBrakesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesTitleTextView == null) {
        break missingId;
      }

      id = R.id.highestSpeedExceededTextView;
      TextView highestSpeedExceededTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestSpeedExceededTextView == null) {
        break missingId;
      }

      id = R.id.rapidAccelTextView;
      TextView rapidAccelTextView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelTextView == null) {
        break missingId;
      }

      id = R.id.rapidAccelerationCard;
      MaterialCardView rapidAccelerationCard = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationCard == null) {
        break missingId;
      }

      id = R.id.rapidAccelerationImageView;
      ImageView rapidAccelerationImageView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationImageView == null) {
        break missingId;
      }

      id = R.id.rapidAccelerationTextView;
      TextView rapidAccelerationTextView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationTextView == null) {
        break missingId;
      }

      id = R.id.speedLimitCard;
      MaterialCardView speedLimitCard = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitCard == null) {
        break missingId;
      }

      id = R.id.speedLimitImageView;
      ImageView speedLimitImageView = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitImageView == null) {
        break missingId;
      }

      id = R.id.speedLimitTextView;
      TextView speedLimitTextView = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitTextView == null) {
        break missingId;
      }

      // The second cast of the same root gives the private rootView field; it cannot fail once the
      // cast at the top of the block has succeeded.
      return new DriveEventsReportBinding((LinearLayout) rootView, driveViolationsParentView,
          harshBrakesCard, harshBrakesImageView, harshBrakesTextView, harshBrakesTitleTextView,
          highestSpeedExceededTextView, rapidAccelTextView, rapidAccelerationCard,
          rapidAccelerationImageView, rapidAccelerationTextView, speedLimitCard,
          speedLimitImageView, speedLimitTextView);
    }
    // Reached only through a break, with id naming the first of the twelve lookups that failed, in
    // the order listed above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
