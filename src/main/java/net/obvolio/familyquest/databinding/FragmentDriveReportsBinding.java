/*
 * Wraps the drive-reports screen layout in an object with a typed, final field for each view that
 * other code reads or updates. Either inflate overload builds the view tree from
 * R.layout.fragment_drive_reports and hands it to bind. bind looks up every required id under the
 * root, wraps the included events card in LayoutEventsCardBinding, and only then calls the private
 * constructor. A layout lacking any listed id never yields an object, because bind throws instead,
 * so every field of a returned binding is non-null. The instance holds only references into that
 * one view tree and shares its lifetime.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.DrivingAlertsView;
import net.obvolio.familyquest.view.customview.SubscriptionButton;

public final class FragmentDriveReportsBinding implements ViewBinding {
  /**
   * Top of the inflated tree; the same object is also exposed as driveReportsParentView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView currentWeekDateTextView;

  @NonNull
  public final MaterialCardView driveEventsCard;

  /**
   * Holds a binding for the included events card layout rather than a plain view, so that card's
   * inner views are reached through this object's fields.
   */
  @NonNull
  public final LayoutEventsCardBinding driveEventsIncluder;

  /**
   * Not looked up by id: bind assigns the root itself here, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final RelativeLayout driveReportsParentView;

  @NonNull
  public final MaterialCardView driveSummaryCard;

  @NonNull
  public final TextView driveSummaryEditText;

  @NonNull
  public final ShapeableImageView driveSummaryExplainedButton;

  @NonNull
  public final RelativeLayout driveSummaryLayout;

  @NonNull
  public final MaterialCardView histogramCard;

  @NonNull
  public final DrivingAlertsView histogramView;

  @NonNull
  public final RecyclerView membersRecyclerView;

  @NonNull
  public final View membersScrollGradientBackground;

  @NonNull
  public final RelativeLayout membersScrollParentView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialCardView showNextWeekButton;

  @NonNull
  public final MaterialCardView showPreviousWeekButton;

  @NonNull
  public final SubscriptionButton subscribeButton;

  @NonNull
  public final RelativeLayout subscribeParentView;

  @NonNull
  public final MaterialCardView ticketsCard;

  @NonNull
  public final TextView ticketsEditText;

  @NonNull
  public final ShapeableImageView ticketsExplainedButton;

  @NonNull
  public final RelativeLayout ticketsLayout;

  @NonNull
  public final TextView wannaSubscribeTextView;

  @NonNull
  public final RelativeLayout weekChangerParentView;

  /**
   * Only bind calls this, after checking every argument for null, so the constructor just stores
   * the references.
   */
  private FragmentDriveReportsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView currentWeekDateTextView, @NonNull MaterialCardView driveEventsCard,
      @NonNull LayoutEventsCardBinding driveEventsIncluder,
      @NonNull RelativeLayout driveReportsParentView, @NonNull MaterialCardView driveSummaryCard,
      @NonNull TextView driveSummaryEditText,
      @NonNull ShapeableImageView driveSummaryExplainedButton,
      @NonNull RelativeLayout driveSummaryLayout, @NonNull MaterialCardView histogramCard,
      @NonNull DrivingAlertsView histogramView, @NonNull RecyclerView membersRecyclerView,
      @NonNull View membersScrollGradientBackground,
      @NonNull RelativeLayout membersScrollParentView, @NonNull ProgressBar progressBar,
      @NonNull MaterialCardView showNextWeekButton,
      @NonNull MaterialCardView showPreviousWeekButton,
      @NonNull SubscriptionButton subscribeButton, @NonNull RelativeLayout subscribeParentView,
      @NonNull MaterialCardView ticketsCard, @NonNull TextView ticketsEditText,
      @NonNull ShapeableImageView ticketsExplainedButton, @NonNull RelativeLayout ticketsLayout,
      @NonNull TextView wannaSubscribeTextView, @NonNull RelativeLayout weekChangerParentView) {
    this.rootView = rootView;
    this.currentWeekDateTextView = currentWeekDateTextView;
    this.driveEventsCard = driveEventsCard;
    this.driveEventsIncluder = driveEventsIncluder;
    this.driveReportsParentView = driveReportsParentView;
    this.driveSummaryCard = driveSummaryCard;
    this.driveSummaryEditText = driveSummaryEditText;
    this.driveSummaryExplainedButton = driveSummaryExplainedButton;
    this.driveSummaryLayout = driveSummaryLayout;
    this.histogramCard = histogramCard;
    this.histogramView = histogramView;
    this.membersRecyclerView = membersRecyclerView;
    this.membersScrollGradientBackground = membersScrollGradientBackground;
    this.membersScrollParentView = membersScrollParentView;
    this.progressBar = progressBar;
    this.showNextWeekButton = showNextWeekButton;
    this.showPreviousWeekButton = showPreviousWeekButton;
    this.subscribeButton = subscribeButton;
    this.subscribeParentView = subscribeParentView;
    this.ticketsCard = ticketsCard;
    this.ticketsEditText = ticketsEditText;
    this.ticketsExplainedButton = ticketsExplainedButton;
    this.ticketsLayout = ticketsLayout;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
    this.weekChangerParentView = weekChangerParentView;
  }

  /**
   * Returns the root that bind received, typed as RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not turned into
   * layout params until the root is added to some container.
   */
  @NonNull
  public static FragmentDriveReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriveReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for that container.
    // Attaching is done by hand below, so root is always the layout's own root and never the
    // parent, which LayoutInflater returns when it attaches the view itself.
    View root = inflater.inflate(R.layout.fragment_drive_reports, parent, false);
    // With attachToParent true, parent must be non-null; otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view is reported only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first id not found. Nothing is cached, so each
   * call searches the tree again.
   */
  @NonNull
  public static FragmentDriveReportsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed. Only the final return leaves the block normally, so reaching the code after it
    // always means a view was missing.
    missingId: {
      id = R.id.currentWeekDateTextView;
      // findChildViewById searches below the root, not the root itself, and returns null when the
      // id is absent. Its generic result takes the variable's type, so a view of a different class
      // at this id throws ClassCastException here.
      TextView currentWeekDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentWeekDateTextView == null) {
        break missingId;
      }

      id = R.id.driveEventsCard;
      MaterialCardView driveEventsCard = ViewBindings.findChildViewById(rootView, id);
      if (driveEventsCard == null) {
        break missingId;
      }

      id = R.id.driveEventsIncluder;
      View driveEventsIncluder = ViewBindings.findChildViewById(rootView, id);
      if (driveEventsIncluder == null) {
        break missingId;
      }
      // The include's root view is handed to the included layout's own bind, which resolves that
      // card's inner views from it.
      LayoutEventsCardBinding binding_driveEventsIncluder = LayoutEventsCardBinding.bind(driveEventsIncluder);

      // This field names the root itself, so it is taken by cast instead of by search. A root that
      // is not a RelativeLayout throws ClassCastException here, before any later lookup runs.
      RelativeLayout driveReportsParentView = (RelativeLayout) rootView;

      id = R.id.driveSummaryCard;
      MaterialCardView driveSummaryCard = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryCard == null) {
        break missingId;
      }

      id = R.id.driveSummaryEditText;
      TextView driveSummaryEditText = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryEditText == null) {
        break missingId;
      }

      id = R.id.driveSummaryExplainedButton;
      ShapeableImageView driveSummaryExplainedButton = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryExplainedButton == null) {
        break missingId;
      }

      id = R.id.driveSummaryLayout;
      RelativeLayout driveSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (driveSummaryLayout == null) {
        break missingId;
      }

      id = R.id.histogramCard;
      MaterialCardView histogramCard = ViewBindings.findChildViewById(rootView, id);
      if (histogramCard == null) {
        break missingId;
      }

      id = R.id.histogramView;
      DrivingAlertsView histogramView = ViewBindings.findChildViewById(rootView, id);
      if (histogramView == null) {
        break missingId;
      }

      id = R.id.membersRecyclerView;
      RecyclerView membersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.membersScrollGradientBackground;
      View membersScrollGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (membersScrollGradientBackground == null) {
        break missingId;
      }

      id = R.id.membersScrollParentView;
      RelativeLayout membersScrollParentView = ViewBindings.findChildViewById(rootView, id);
      if (membersScrollParentView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.showNextWeekButton;
      MaterialCardView showNextWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (showNextWeekButton == null) {
        break missingId;
      }

      id = R.id.showPreviousWeekButton;
      MaterialCardView showPreviousWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (showPreviousWeekButton == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      SubscriptionButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subscribeParentView;
      RelativeLayout subscribeParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeParentView == null) {
        break missingId;
      }

      id = R.id.ticketsCard;
      MaterialCardView ticketsCard = ViewBindings.findChildViewById(rootView, id);
      if (ticketsCard == null) {
        break missingId;
      }

      id = R.id.ticketsEditText;
      TextView ticketsEditText = ViewBindings.findChildViewById(rootView, id);
      if (ticketsEditText == null) {
        break missingId;
      }

      id = R.id.ticketsExplainedButton;
      ShapeableImageView ticketsExplainedButton = ViewBindings.findChildViewById(rootView, id);
      if (ticketsExplainedButton == null) {
        break missingId;
      }

      id = R.id.ticketsLayout;
      RelativeLayout ticketsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ticketsLayout == null) {
        break missingId;
      }

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      id = R.id.weekChangerParentView;
      RelativeLayout weekChangerParentView = ViewBindings.findChildViewById(rootView, id);
      if (weekChangerParentView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. rootView is cast again for the root field, which
      // gives two references to one object.
      return new FragmentDriveReportsBinding((RelativeLayout) rootView, currentWeekDateTextView,
          driveEventsCard, binding_driveEventsIncluder, driveReportsParentView, driveSummaryCard,
          driveSummaryEditText, driveSummaryExplainedButton, driveSummaryLayout, histogramCard,
          histogramView, membersRecyclerView, membersScrollGradientBackground,
          membersScrollParentView, progressBar, showNextWeekButton, showPreviousWeekButton,
          subscribeButton, subscribeParentView, ticketsCard, ticketsEditText,
          ticketsExplainedButton, ticketsLayout, wannaSubscribeTextView, weekChangerParentView);
    }
    // Turns the numeric id into its resource name in package:type/entry form. For example, if the
    // progress bar lookup failed first, the name ends in id/progressBar, so the message names the
    // view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The layout does not match this binding, so callers get an exception and never a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
