/*
 * Binds the chat members popup layout to its members RecyclerView and title label, with the
 * NestedScrollView root available through getRoot. The inflate overloads build the view tree and
 * pass its root to bind. bind finds both children by ID or throws a NullPointerException that
 * names the one that is missing.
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

public final class ChatMembersPopupBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView circleMembersRecyclerView;

  @NonNull
  public final TextView dialogTitle;

  private ChatMembersPopupBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView circleMembersRecyclerView, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.circleMembersRecyclerView = circleMembersRecyclerView;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMembersPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMembersPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching is done separately below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.chat_members_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMembersPopupBinding bind(@NonNull View rootView) {
    // Set before each lookup, so if circleMembersRecyclerView is missing the error names it and
    // dialogTitle is never checked.
    int id;
    missingId: {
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

      return new ChatMembersPopupBinding((NestedScrollView) rootView, circleMembersRecyclerView,
          dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
