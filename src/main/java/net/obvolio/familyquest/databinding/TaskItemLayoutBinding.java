/*
 * Binds the task item layout, whose RelativeLayout root holds sixteen required children: nine
 * ImageViews, one CircleImageView, four RelativeLayouts, a RecyclerView and a TextView. inflate
 * builds the tree from R.layout.task_item_layout, and bind resolves every child once into a final
 * field, so callers read fields instead of searching the tree. None of the fields is the root
 * itself; the root is reachable only through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

/**
 * Built only through bind, and the constructor is called only after all sixteen lookups return
 * non-null, so a partly bound instance cannot exist.
 */
public final class TaskItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  /**
   * The lookup narrows to CircleImageView, so a plain ImageView under this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final CircleImageView assignMemberImageView;

  @NonNull
  public final ImageView checkMarkImageView;

  @NonNull
  public final RelativeLayout circleImageParentView;

  @NonNull
  public final ImageView circleImageView;

  @NonNull
  public final ImageView closeArrowImageView;

  @NonNull
  public final ImageView locationImageView;

  @NonNull
  public final ImageView noteImageView;

  @NonNull
  public final ImageView overlayView;

  @NonNull
  public final ImageView shadowView;

  @NonNull
  public final RelativeLayout subTaskParentView;

  /**
   * Only located here; its adapter and layout manager are not set by this class and are left to
   * the caller.
   */
  @NonNull
  public final RecyclerView subTaskRecyclerView;

  @NonNull
  public final RelativeLayout taskParentView;

  /**
   * Typed as RelativeLayout, so the view under this id in the layout must be a RelativeLayout or
   * bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout taskRecyclerView;

  @NonNull
  public final TextView taskTitleTextView;

  @NonNull
  public final ImageView timeImageView;

  private TaskItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrowImageView,
      @NonNull CircleImageView assignMemberImageView, @NonNull ImageView checkMarkImageView,
      @NonNull RelativeLayout circleImageParentView, @NonNull ImageView circleImageView,
      @NonNull ImageView closeArrowImageView, @NonNull ImageView locationImageView,
      @NonNull ImageView noteImageView, @NonNull ImageView overlayView,
      @NonNull ImageView shadowView, @NonNull RelativeLayout subTaskParentView,
      @NonNull RecyclerView subTaskRecyclerView, @NonNull RelativeLayout taskParentView,
      @NonNull RelativeLayout taskRecyclerView, @NonNull TextView taskTitleTextView,
      @NonNull ImageView timeImageView) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.assignMemberImageView = assignMemberImageView;
    this.checkMarkImageView = checkMarkImageView;
    this.circleImageParentView = circleImageParentView;
    this.circleImageView = circleImageView;
    this.closeArrowImageView = closeArrowImageView;
    this.locationImageView = locationImageView;
    this.noteImageView = noteImageView;
    this.overlayView = overlayView;
    this.shadowView = shadowView;
    this.subTaskParentView = subTaskParentView;
    this.subTaskRecyclerView = subTaskRecyclerView;
    this.taskParentView = taskParentView;
    this.taskRecyclerView = taskRecyclerView;
    this.taskTitleTextView = taskTitleTextView;
    this.timeImageView = timeImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflater cannot turn the root's layout width and height attributes into
   * layout params. Use the three-argument overload when the container is known.
   */
  @NonNull
  public static TaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. With a non-null parent it still creates matching
    // layout params, and the attach, if asked for, happens once via addView, which then needs that
    // parent to be non-null.
    View root = inflater.inflate(R.layout.task_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order, arrowImageView first and timeImageView last. The field types decide
   * the narrowing casts, so changing a view's class in the layout must be matched by its field
   * type here.
   */
  @NonNull
  public static TaskItemLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.arrowImageView;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.assignMemberImageView;
      CircleImageView assignMemberImageView = ViewBindings.findChildViewById(rootView, id);
      if (assignMemberImageView == null) {
        break missingId;
      }

      id = R.id.checkMarkImageView;
      ImageView checkMarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkMarkImageView == null) {
        break missingId;
      }

      id = R.id.circleImageParentView;
      RelativeLayout circleImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageParentView == null) {
        break missingId;
      }

      id = R.id.circleImageView;
      ImageView circleImageView = ViewBindings.findChildViewById(rootView, id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.closeArrowImageView;
      ImageView closeArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeArrowImageView == null) {
        break missingId;
      }

      id = R.id.locationImageView;
      ImageView locationImageView = ViewBindings.findChildViewById(rootView, id);
      if (locationImageView == null) {
        break missingId;
      }

      id = R.id.noteImageView;
      ImageView noteImageView = ViewBindings.findChildViewById(rootView, id);
      if (noteImageView == null) {
        break missingId;
      }

      id = R.id.overlayView;
      ImageView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.shadowView;
      ImageView shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.subTaskParentView;
      RelativeLayout subTaskParentView = ViewBindings.findChildViewById(rootView, id);
      if (subTaskParentView == null) {
        break missingId;
      }

      id = R.id.subTaskRecyclerView;
      RecyclerView subTaskRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (subTaskRecyclerView == null) {
        break missingId;
      }

      id = R.id.taskParentView;
      RelativeLayout taskParentView = ViewBindings.findChildViewById(rootView, id);
      if (taskParentView == null) {
        break missingId;
      }

      id = R.id.taskRecyclerView;
      RelativeLayout taskRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (taskRecyclerView == null) {
        break missingId;
      }

      id = R.id.taskTitleTextView;
      TextView taskTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (taskTitleTextView == null) {
        break missingId;
      }

      id = R.id.timeImageView;
      ImageView timeImageView = ViewBindings.findChildViewById(rootView, id);
      if (timeImageView == null) {
        break missingId;
      }

      // The root cast happens only after every child was found. A root that is not a
      // RelativeLayout is therefore reported as ClassCastException, never as a missing id.
      return new TaskItemLayoutBinding((RelativeLayout) rootView, arrowImageView,
          assignMemberImageView, checkMarkImageView, circleImageParentView, circleImageView,
          closeArrowImageView, locationImageView, noteImageView, overlayView, shadowView,
          subTaskParentView, subTaskRecyclerView, taskParentView, taskRecyclerView, taskTitleTextView,
          timeImageView);
    }
    // For example, a layout missing both noteImageView and shadowView stops at noteImageView, the
    // earlier check, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
