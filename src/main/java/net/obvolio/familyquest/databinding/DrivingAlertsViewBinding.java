/*
 * Gives typed access to the driving-alerts layout: a bar chart from the charting library and an
 * included drive-events report section. bind finds the chart, uses the root as barGraphParentView,
 * then finds the included view and binds it through DriveEventsReportBinding.bind. A finished
 * instance therefore also holds a complete report binding, with all twelve of that layout's views
 * checked.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;

import net.obvolio.familyquest.R;

public final class DrivingAlertsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barGraph;

  @NonNull
  public final LinearLayout barGraphParentView;

  /**
   * Nested binding whose getRoot is the included view; reach the report's cards and texts through
   * this field.
   */
  @NonNull
  public final DriveEventsReportBinding driveEventsIncluder;

  private DrivingAlertsViewBinding(@NonNull LinearLayout rootView, @NonNull BarChart barGraph,
      @NonNull LinearLayout barGraphParentView,
      @NonNull DriveEventsReportBinding driveEventsIncluder) {
    this.rootView = rootView;
    this.barGraph = barGraph;
    this.barGraphParentView = barGraphParentView;
    this.driveEventsIncluder = driveEventsIncluder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrivingAlertsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrivingAlertsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.driving_alerts_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrivingAlertsViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.barGraph;
      BarChart barGraph = ViewBindings.findChildViewById(rootView, id);
      if (barGraph == null) {
        break missingId;
      }

      // Taken by casting the root, so barGraphParentView and rootView are the same LinearLayout.
      LinearLayout barGraphParentView = (LinearLayout) rootView;

      id = R.id.driveEventsIncluder;
      // Fetched as a plain View; the nested bind casts it to LinearLayout and throws
      // ClassCastException if the included layout has another root type.
      View driveEventsIncluder = ViewBindings.findChildViewById(rootView, id);
      if (driveEventsIncluder == null) {
        break missingId;
      }
      // Errors in here are not caught by this block: a missing child of the included layout throws
      // from the nested bind with that child's ID, not with driveEventsIncluder.
      DriveEventsReportBinding binding_driveEventsIncluder = DriveEventsReportBinding.bind(driveEventsIncluder);

      return new DrivingAlertsViewBinding((LinearLayout) rootView, barGraph, barGraphParentView,
          binding_driveEventsIncluder);
    }
    // Covers only the chart and the include view itself. If the chart is missing, the report is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
