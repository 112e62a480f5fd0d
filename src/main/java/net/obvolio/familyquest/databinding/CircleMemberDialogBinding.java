/*
 * Binds the circle member dialog layout to its cancel label, member RecyclerView and title label,
 * with the NestedScrollView root returned by getRoot. Both inflate overloads end in bind, which
 * resolves the three children by ID in order and builds the binding only when all of them are
 * found.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class CircleMemberDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView cancelDialogTextView;

  @NonNull
  public final RecyclerView circleMembersRecyclerView;

  @NonNull
  public final TextView dialogTitle;

  private CircleMemberDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView cancelDialogTextView, @NonNull RecyclerView circleMembersRecyclerView,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.cancelDialogTextView = cancelDialogTextView;
    this.circleMembersRecyclerView = circleMembersRecyclerView;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleMemberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleMemberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true the root is added to parent
    // afterwards, which fails on a null parent.
    View root = inflater.inflate(R.layout.circle_member_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleMemberDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that after a break it names the missing child. With
    // cancelDialogTextView present and circleMembersRecyclerView absent, the exception names
    // circleMembersRecyclerView and dialogTitle is not checked.
    int id;
    missingId: {
      id = R.id.cancelDialogTextView;
      TextView cancelDialogTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelDialogTextView == null) {
        break missingId;
      }

      id = R.id.circleMembersRecyclerView;
      RecyclerView circleMembersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circleMembersRecyclerView == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      return new CircleMemberDialogBinding((NestedScrollView) rootView, cancelDialogTextView,
          circleMembersRecyclerView, dialogTitle);
    }
    // Reached only through a break, so id here is always a required ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
