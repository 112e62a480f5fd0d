/*
 * Binds the views of the action_done_dialog layout, a MaterialCardView holding a map, three text
 * views and a ProceedButton, to typed final fields. Both inflate overloads create the layout and
 * pass its root to bind. bind looks up each child by id and either builds the binding or throws an
 * exception naming the first id it could not find.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class ActionDoneDialogBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; all five public fields are found beneath it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView detailsTextView;

  @NonNull
  public final ProceedButton dismissButton;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private ActionDoneDialogBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView detailsTextView, @NonNull ProceedButton dismissButton,
      @NonNull MapView mapView, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.detailsTextView = detailsTextView;
    this.dismissButton = dismissButton;
    this.mapView = mapView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionDoneDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached
    // until the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionDoneDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root can take layout params from it. Attaching is left to
    // the explicit addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.action_done_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionDoneDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // Lookups run in a fixed order, so if both mapView and titleTextView are missing, only mapView
    // is reported.
    missingId: {
      id = R.id.detailsTextView;
      TextView detailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailsTextView == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      ProceedButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws ClassCastException if the root
      // passed in is not a MaterialCardView.
      return new ActionDoneDialogBinding((MaterialCardView) rootView, detailsTextView,
          dismissButton, mapView, subtitleTextView, titleTextView);
    }
    // getResourceName gives the full package:id/name form; for example, a missing dismissButton
    // yields a message ending in :id/dismissButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
