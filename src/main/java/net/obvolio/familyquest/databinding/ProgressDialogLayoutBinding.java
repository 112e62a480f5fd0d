/*
 * Wraps the progress dialog layout, whose root is a CardView, and exposes its spinner and its text
 * view as typed fields. Both inflate overloads end in bind. bind looks up each child by id and
 * either builds the binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import net.obvolio.familyquest.R;

public final class ProgressDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView spinKitTextView;

  private ProgressDialogLayoutBinding(@NonNull CardView rootView, @NonNull SpinKitView spinKit,
      @NonNull TextView spinKitTextView) {
    this.rootView = rootView;
    this.spinKit = spinKit;
    this.spinKitTextView = spinKitTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from the
    // parent without attaching the root. The attach happens below, and only on request.
    View root = inflater.inflate(R.layout.progress_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Order matters for the message: if the spinner is present but the text view is absent, id
    // ends as R.id.spin_kit_text_view, and that name is the one reported.
    missingId: {
      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.spin_kit_text_view;
      TextView spinKitTextView = ViewBindings.findChildViewById(rootView, id);
      if (spinKitTextView == null) {
        break missingId;
      }

      return new ProgressDialogLayoutBinding((CardView) rootView, spinKit, spinKitTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
