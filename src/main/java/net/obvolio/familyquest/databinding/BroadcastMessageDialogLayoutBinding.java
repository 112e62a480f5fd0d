/*
 * Binds the broadcast message dialog layout to typed fields for nine views, so callers can reach
 * each widget directly instead of looking it up again. Either inflate overload builds the view
 * tree from the layout resource and passes its root to bind. bind looks up each required child by
 * ID and calls the private constructor only after all of them are found. A missing child ends
 * binding with a NullPointerException that names the resource, so every returned instance holds
 * non-null views.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class BroadcastMessageDialogLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind sets it to the same view it was given.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView attachLocationImageView;

  @NonNull
  public final TextView attachLocationTextView;

  @NonNull
  public final ImageView backIconImageView;

  @NonNull
  public final ImageView backImageview;

  @NonNull
  public final RelativeLayout backParentView;

  @NonNull
  public final EditText broadcastMessageEditText;

  /**
   * This view is not looked up as a child: bind casts the root itself into this field, so it is
   * the same object that getRoot returns.
   */
  @NonNull
  public final NestedScrollView broadcastMessageRootView;

  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView sendMessageImageView;

  private BroadcastMessageDialogLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView attachLocationImageView, @NonNull TextView attachLocationTextView,
      @NonNull ImageView backIconImageView, @NonNull ImageView backImageview,
      @NonNull RelativeLayout backParentView, @NonNull EditText broadcastMessageEditText,
      @NonNull NestedScrollView broadcastMessageRootView, @NonNull View lineView,
      @NonNull ImageView sendMessageImageView) {
    this.rootView = rootView;
    this.attachLocationImageView = attachLocationImageView;
    this.attachLocationTextView = attachLocationTextView;
    this.backIconImageView = backIconImageView;
    this.backImageview = backImageview;
    this.backParentView = backParentView;
    this.broadcastMessageEditText = broadcastMessageEditText;
    this.broadcastMessageRootView = broadcastMessageRootView;
    this.lineView = lineView;
    this.sendMessageImageView = sendMessageImageView;
  }

  /**
   * Narrows the ViewBinding return type to NestedScrollView, so callers get the scroll view
   * without casting.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, which leaves the resulting root
   * detached.
   */
  @NonNull
  public static BroadcastMessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BroadcastMessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so it returns the inflated root rather than the parent,
    // and any attaching is done in the next step.
    View root = inflater.inflate(R.layout.broadcast_message_dialog_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its ID in id before searching, so when a search returns null and breaks out
   * of the labeled block, id still names the missing view. Children are checked in a fixed order
   * and the first missing one ends binding. For example, if backImageview and lineView are both
   * absent, the error names backImageview.
   */
  @NonNull
  public static BroadcastMessageDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.attachLocationImageView;
      ImageView attachLocationImageView = ViewBindings.findChildViewById(rootView, id);
      if (attachLocationImageView == null) {
        break missingId;
      }

      id = R.id.attachLocationTextView;
      TextView attachLocationTextView = ViewBindings.findChildViewById(rootView, id);
      if (attachLocationTextView == null) {
        break missingId;
      }

      id = R.id.backIconImageView;
      ImageView backIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (backIconImageView == null) {
        break missingId;
      }

      id = R.id.backImageview;
      ImageView backImageview = ViewBindings.findChildViewById(rootView, id);
      if (backImageview == null) {
        break missingId;
      }

      id = R.id.backParentView;
      RelativeLayout backParentView = ViewBindings.findChildViewById(rootView, id);
      if (backParentView == null) {
        break missingId;
      }

      id = R.id.broadcastMessageEditText;
      EditText broadcastMessageEditText = ViewBindings.findChildViewById(rootView, id);
      if (broadcastMessageEditText == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; any other root type fails this cast with a
      // ClassCastException before the remaining lookups run.
      NestedScrollView broadcastMessageRootView = (NestedScrollView) rootView;

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.sendMessageImageView;
      ImageView sendMessageImageView = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageImageView == null) {
        break missingId;
      }

      return new BroadcastMessageDialogLayoutBinding((NestedScrollView) rootView,
          attachLocationImageView, attachLocationTextView, backIconImageView, backImageview,
          backParentView, broadcastMessageEditText, broadcastMessageRootView, lineView,
          sendMessageImageView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
