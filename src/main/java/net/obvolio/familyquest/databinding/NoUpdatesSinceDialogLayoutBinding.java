/*
 * Exposes the views of the no-updates-since dialog layout. Its root RelativeLayout is held twice,
 * as rootView and as noStatusUpdatesParentView. inflate builds the view tree and bind collects
 * nine descendants by ID in a fixed order. The first missing one stops the sequence and is named
 * in a NullPointerException. A complete set yields a binding whose public final fields reach each
 * view directly.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class NoUpdatesSinceDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout dismissParentView;

  @NonNull
  public final TextView dismissTextView;

  @NonNull
  public final LinearLayout noStatusUpdatesCardView;

  @NonNull
  public final TextView noStatusUpdatesDialogDetailsTextView;

  @NonNull
  public final TextView noStatusUpdatesDialogTitleTextView;

  @NonNull
  public final ImageView noStatusUpdatesImageView;

  /**
   * The same object as rootView, so a change made through either reference affects one view.
   */
  @NonNull
  public final RelativeLayout noStatusUpdatesParentView;

  /**
   * The view carrying this ID must be a ProceedButton or a subclass, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ProceedButton notifyUserParentView;

  @NonNull
  public final TextView reasonsNoStatusUpdatesDialogTextView;

  @NonNull
  public final NestedScrollView settingsScreenNestedScrollView;

  private NoUpdatesSinceDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dismissParentView, @NonNull TextView dismissTextView,
      @NonNull LinearLayout noStatusUpdatesCardView,
      @NonNull TextView noStatusUpdatesDialogDetailsTextView,
      @NonNull TextView noStatusUpdatesDialogTitleTextView,
      @NonNull ImageView noStatusUpdatesImageView,
      @NonNull RelativeLayout noStatusUpdatesParentView,
      @NonNull ProceedButton notifyUserParentView,
      @NonNull TextView reasonsNoStatusUpdatesDialogTextView,
      @NonNull NestedScrollView settingsScreenNestedScrollView) {
    this.rootView = rootView;
    this.dismissParentView = dismissParentView;
    this.dismissTextView = dismissTextView;
    this.noStatusUpdatesCardView = noStatusUpdatesCardView;
    this.noStatusUpdatesDialogDetailsTextView = noStatusUpdatesDialogDetailsTextView;
    this.noStatusUpdatesDialogTitleTextView = noStatusUpdatesDialogTitleTextView;
    this.noStatusUpdatesImageView = noStatusUpdatesImageView;
    this.noStatusUpdatesParentView = noStatusUpdatesParentView;
    this.notifyUserParentView = notifyUserParentView;
    this.reasonsNoStatusUpdatesDialogTextView = reasonsNoStatusUpdatesDialogTextView;
    this.settingsScreenNestedScrollView = settingsScreenNestedScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoUpdatesSinceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoUpdatesSinceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if given, only resolves the root's layout attributes.
    View root = inflater.inflate(R.layout.no_updates_since_dialog_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, otherwise addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static NoUpdatesSinceDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // A break skips the constructor with id holding the failed ID; the block ends in a return, so
    // the throw runs only on a miss.
    missingId: {
      id = R.id.dismissParentView;
      RelativeLayout dismissParentView = ViewBindings.findChildViewById(rootView, id);
      if (dismissParentView == null) {
        break missingId;
      }

      id = R.id.dismissTextView;
      TextView dismissTextView = ViewBindings.findChildViewById(rootView, id);
      if (dismissTextView == null) {
        break missingId;
      }

      id = R.id.noStatusUpdatesCardView;
      LinearLayout noStatusUpdatesCardView = ViewBindings.findChildViewById(rootView, id);
      if (noStatusUpdatesCardView == null) {
        break missingId;
      }

      id = R.id.noStatusUpdatesDialogDetailsTextView;
      TextView noStatusUpdatesDialogDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noStatusUpdatesDialogDetailsTextView == null) {
        break missingId;
      }

      id = R.id.noStatusUpdatesDialogTitleTextView;
      TextView noStatusUpdatesDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (noStatusUpdatesDialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.noStatusUpdatesImageView;
      ImageView noStatusUpdatesImageView = ViewBindings.findChildViewById(rootView, id);
      if (noStatusUpdatesImageView == null) {
        break missingId;
      }

      // This field is the root itself, so it is cast rather than looked up, since
      // findChildViewById searches only beneath rootView; a root of another type throws
      // ClassCastException here, before the last three lookups run.
      RelativeLayout noStatusUpdatesParentView = (RelativeLayout) rootView;

      id = R.id.notifyUserParentView;
      // The generic result is cast on assignment, so a non-ProceedButton under this ID fails here
      // rather than returning null.
      ProceedButton notifyUserParentView = ViewBindings.findChildViewById(rootView, id);
      if (notifyUserParentView == null) {
        break missingId;
      }

      id = R.id.reasonsNoStatusUpdatesDialogTextView;
      TextView reasonsNoStatusUpdatesDialogTextView = ViewBindings.findChildViewById(rootView, id);
      if (reasonsNoStatusUpdatesDialogTextView == null) {
        break missingId;
      }

      id = R.id.settingsScreenNestedScrollView;
      NestedScrollView settingsScreenNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScreenNestedScrollView == null) {
        break missingId;
      }

      // The second cast of rootView yields the same object already held as
      // noStatusUpdatesParentView.
      return new NoUpdatesSinceDialogLayoutBinding((RelativeLayout) rootView, dismissParentView,
          dismissTextView, noStatusUpdatesCardView, noStatusUpdatesDialogDetailsTextView,
          noStatusUpdatesDialogTitleTextView, noStatusUpdatesImageView, noStatusUpdatesParentView,
          notifyUserParentView, reasonsNoStatusUpdatesDialogTextView, settingsScreenNestedScrollView);
    }
    // getResourceName gives package:type/entry, so the message reads like Missing required view
    // with ID: net.obvolio.familyquest:id/dismissParentView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
