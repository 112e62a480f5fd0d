/*
 * Binds one circle group list item, rooted at a RelativeLayout, to eight views. These are a
 * circular image from the CircleImageView library, an icon, four text views for topic, message,
 * date and time, and two linear layouts. Callers either inflate the item with one of the inflate
 * overloads or pass an existing view to bind. Either way, bind looks up all eight children by ID,
 * in declaration order, before the private constructor runs, and a missing child ends binding with
 * a NullPointerException that names it.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class CircleGroupItemBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; it is the same view that was passed to bind.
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
  public final TextView textViewGroupListDate;

  @NonNull
  public final TextView textViewGroupListMessage;

  @NonNull
  public final TextView textViewGroupListTime;

  @NonNull
  public final TextView textViewGroupListTopic;

  /**
   * Only bind calls this, after checking each argument for null.
   */
  private CircleGroupItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerGroupListTopic,
      @NonNull CircleImageView groupListImageView, @NonNull LinearLayout linear,
      @NonNull AppCompatImageView messageIconImageView, @NonNull TextView textViewGroupListDate,
      @NonNull TextView textViewGroupListMessage, @NonNull TextView textViewGroupListTime,
      @NonNull TextView textViewGroupListTopic) {
    this.rootView = rootView;
    this.containerGroupListTopic = containerGroupListTopic;
    this.groupListImageView = groupListImageView;
    this.linear = linear;
    this.messageIconImageView = messageIconImageView;
    this.textViewGroupListDate = textViewGroupListDate;
    this.textViewGroupListMessage = textViewGroupListMessage;
    this.textViewGroupListTime = textViewGroupListTime;
    this.textViewGroupListTopic = textViewGroupListTopic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate with a null parent and attachToParent false, so the item root is not
   * added anywhere.
   */
  @NonNull
  public static CircleGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the item root itself. When attachToParent is true the
    // root is added below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.circle_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleGroupItemBinding bind(@NonNull View rootView) {
    // Each check assigns id first, so after a break it identifies the child that was not found. If
    // linear and textViewGroupListTime are both absent, linear is reported because it is checked
    // earlier.
    int id;
    missingId: {
      id = R.id.containerGroupListTopic;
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

      id = R.id.textViewGroupListTime;
      TextView textViewGroupListTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListTime == null) {
        break missingId;
      }

      id = R.id.textViewGroupListTopic;
      TextView textViewGroupListTopic = ViewBindings.findChildViewById(rootView, id);
      if (textViewGroupListTopic == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with a ClassCastException even when
      // every child was found.
      return new CircleGroupItemBinding((RelativeLayout) rootView, containerGroupListTopic,
          groupListImageView, linear, messageIconImageView, textViewGroupListDate,
          textViewGroupListMessage, textViewGroupListTime, textViewGroupListTopic);
    }
    // getResourceName expands the numeric ID into a package:type/entry name, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
