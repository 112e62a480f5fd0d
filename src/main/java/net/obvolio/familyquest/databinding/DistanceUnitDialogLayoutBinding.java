/*
 * Gives typed access to every view in the distance-unit dialog layout: a card that holds a title
 * and one row each for kilometers and miles, each row with a text view, a selection image and a
 * separator. Both inflate methods end in bind, and a caller can also pass an already inflated root
 * to bind directly. bind searches for each required child in a fixed order and calls the private
 * constructor only when all of them are found. The first missing view stops the bind with a
 * NullPointerException that names its resource, so a binding never holds a null field.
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

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class DistanceUnitDialogLayoutBinding implements ViewBinding {
  /**
   * Root card returned by getRoot; bind casts whatever root it receives to MaterialCardView, so a
   * root of another class throws ClassCastException before any field is set.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final RelativeLayout kilometersParentView;

  @NonNull
  public final ImageView kilometersSelectedImageView;

  @NonNull
  public final View kilometersSeparator;

  @NonNull
  public final TextView kilometersTextView;

  @NonNull
  public final RelativeLayout milesParentView;

  @NonNull
  public final ImageView milesSelectedImageView;

  @NonNull
  public final View milesSeparator;

  @NonNull
  public final TextView milesTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private so that bind is the only caller, which means every argument has already passed its
   * null check.
   */
  private DistanceUnitDialogLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull RelativeLayout kilometersParentView,
      @NonNull ImageView kilometersSelectedImageView, @NonNull View kilometersSeparator,
      @NonNull TextView kilometersTextView, @NonNull RelativeLayout milesParentView,
      @NonNull ImageView milesSelectedImageView, @NonNull View milesSeparator,
      @NonNull TextView milesTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.kilometersParentView = kilometersParentView;
    this.kilometersSelectedImageView = kilometersSelectedImageView;
    this.kilometersSeparator = kilometersSeparator;
    this.kilometersTextView = kilometersTextView;
    this.milesParentView = milesParentView;
    this.milesSelectedImageView = milesSelectedImageView;
    this.milesSeparator = milesSeparator;
    this.milesTextView = milesTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceUnitDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container, and the caller
    // must add it to the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceUnitDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than the parent, while
    // a non-null parent still supplies layout parameters; attaching is then done by hand. A caller
    // passing attachToParent true must also pass a non-null parent, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.distance_unit_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceUnitDialogLayoutBinding bind(@NonNull View rootView) {
    // Each step stores its resource ID here before searching, so after a break out of the labeled
    // block this still holds the ID of the view that was not found.
    int id;
    missingId: {
      id = R.id.kilometersParentView;
      RelativeLayout kilometersParentView = ViewBindings.findChildViewById(rootView, id);
      if (kilometersParentView == null) {
        break missingId;
      }

      id = R.id.kilometersSelectedImageView;
      ImageView kilometersSelectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (kilometersSelectedImageView == null) {
        break missingId;
      }

      id = R.id.kilometersSeparator;
      View kilometersSeparator = ViewBindings.findChildViewById(rootView, id);
      if (kilometersSeparator == null) {
        break missingId;
      }

      id = R.id.kilometersTextView;
      TextView kilometersTextView = ViewBindings.findChildViewById(rootView, id);
      if (kilometersTextView == null) {
        break missingId;
      }

      id = R.id.milesParentView;
      RelativeLayout milesParentView = ViewBindings.findChildViewById(rootView, id);
      if (milesParentView == null) {
        break missingId;
      }

      id = R.id.milesSelectedImageView;
      ImageView milesSelectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (milesSelectedImageView == null) {
        break missingId;
      }

      id = R.id.milesSeparator;
      View milesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (milesSeparator == null) {
        break missingId;
      }

      id = R.id.milesTextView;
      TextView milesTextView = ViewBindings.findChildViewById(rootView, id);
      if (milesTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new DistanceUnitDialogLayoutBinding((MaterialCardView) rootView, kilometersParentView,
          kilometersSelectedImageView, kilometersSeparator, kilometersTextView, milesParentView,
          milesSelectedImageView, milesSeparator, milesTextView, titleTextView);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so if only the miles
    // separator were absent the message would end in id/milesSeparator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
