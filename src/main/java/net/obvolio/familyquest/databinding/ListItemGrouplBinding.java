/*
 * Wraps the list_item_groupl layout, a RelativeLayout row with ten required children: two circular
 * images, two AppCompat image views, three text views and their container layouts. inflate builds
 * the tree from the layout resource and passes its root to bind. bind finds each child by id in a
 * fixed order and stores them in public final fields. It returns only when all ten are present and
 * otherwise throws, naming the first missing id. bind also works on a view that was already
 * inflated.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class ListItemGrouplBinding implements ViewBinding {
  /**
   * The view given to bind, narrowed to RelativeLayout. getRoot returns it, and all ten fields
   * below are found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerGroupListTopic;

  @NonNull
  public final CircleImageView groupListImageView;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final AppCompatImageView messageIconImageView;

  @NonNull
  public final AppCompatImageView messageStateImageView;

  @NonNull
  public final CircleImageView onlineStateView;

  @NonNull
  public final TextView textViewGroupListDate;

  @NonNull
  public final TextView textViewGroupListMessage;

  @NonNull
  public final TextView textViewGroupListTopic;

  @NonNull
  public final FrameLayout userImageParentView;

  /**
   * Private, so instances come only from bind, after each of the ten lookups produced a non-null
   * view.
   */
  private ListItemGrouplBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerGroupListTopic, @NonNull CircleImageView groupListImageView,
      @NonNull LinearLayout linear, @NonNull AppCompatImageView messageIconImageView,
      @NonNull AppCompatImageView messageStateImageView, @NonNull CircleImageView onlineStateView,
      @NonNull TextView textViewGroupListDate, @NonNull TextView textViewGroupListMessage,
      @NonNull TextView textViewGroupListTopic, @NonNull FrameLayout userImageParentView) {
    this.rootView = rootView;
    this.containerGroupListTopic = containerGroupListTopic;
    this.groupListImageView = groupListImageView;
    this.linear = linear;
    this.messageIconImageView = messageIconImageView;
    this.messageStateImageView = messageStateImageView;
    this.onlineStateView = onlineStateView;
    this.textViewGroupListDate = textViewGroupListDate;
    this.textViewGroupListMessage = textViewGroupListMessage;
    this.textViewGroupListTopic = textViewGroupListTopic;
    this.userImageParentView = userImageParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGrouplBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no LayoutParams until some
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGrouplBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the LayoutParams type, while attachToRoot stays false. Adding the view is
    // left to the explicit addView below.
    View root = inflater.inflate(R.layout.list_item_groupl, parent, false);
    // attachToParent may be true only with a non-null parent, since addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so if a child is missing, the exception comes with the
    // root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ListItemGrouplBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // In this layout every id constant is spelled exactly like its field, so renaming one in the
      // layout renames the other.
      id = R.id.containerGroupListTopic;
      // findChildViewById searches beneath rootView and returns null when nothing has the id. The
      // result is cast to the local's type, so a different view class throws ClassCastException.
      LinearLayout containerGroupListTopic = ViewBindings.findChildViewById(rootView, id);
      if (containerGroupListTopic == null) {
        break missingId;
      }

      id = R.id.groupListImageView;
      CircleImageView groupListImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupListImageView == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.messageIconImageView;
      AppCompatImageView messageIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (messageIconImageView == null) {
        break missingId;
      }

      id = R.id.messageStateImageView;
      AppCompatImageView messageStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (messageStateImageView == null) {
        break missingId;
      }

      id = R.id.onlineStateView;
      CircleImageView onlineStateView = ViewBindings.findChildViewById(rootView, id);
      if (onlineStateView == null) {
        break missingId;
      }

      id = R.id.textViewGroupListDate;
      TextView textViewGroupListDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListDate == null) {
        break missingId;
      }

      id = R.id.textViewGroupListMessage;
      TextView textViewGroupListMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListMessage == null) {
        break missingId;
      }

      id = R.id.textViewGroupListTopic;
      TextView textViewGroupListTopic = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListTopic == null) {
        break missingId;
      }

      id = R.id.userImageParentView;
      FrameLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Another root type that holds all ten ids still fails at
      // this cast.
      return new ListItemGrouplBinding((RelativeLayout) rootView, containerGroupListTopic,
          groupListImageView, linear, messageIconImageView, messageStateImageView, onlineStateView,
          textViewGroupListDate, textViewGroupListMessage, textViewGroupListTopic,
          userImageParentView);
    }
    // Example: if userImageParentView, the last lookup, is absent, nine lookups succeed first, id
    // ends at R.id.userImageParentView, and the message ends with the full resource name, of the
    // form package:id/userImageParentView.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookup order decides which id is named. Only the first absent view is reported per call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
