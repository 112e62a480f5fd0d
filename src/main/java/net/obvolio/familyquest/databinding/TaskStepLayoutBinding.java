/*
 * Binds the task step layout: a RelativeLayout root with an ImageView and an EditText. inflate
 * builds it from R.layout.task_step_layout, and bind looks up the two children and exposes the
 * root twice, as stepParentView and through getRoot.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class TaskStepLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final EditText stepEditText;

  @NonNull
  public final RelativeLayout stepParentView;

  private TaskStepLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeImageView, @NonNull EditText stepEditText,
      @NonNull RelativeLayout stepParentView) {
    this.rootView = rootView;
    this.closeImageView = closeImageView;
    this.stepEditText = stepEditText;
    this.stepParentView = stepParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskStepLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskStepLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is left to addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.task_step_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskStepLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    missingId: {
      id = R.id.closeImageView;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.stepEditText;
      EditText stepEditText = ViewBindings.findChildViewById(rootView, id);
      if (stepEditText == null) {
        break missingId;
      }

      // stepParentView is the root itself, taken by cast rather than a child lookup, so it and
      // getRoot return the same object. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout stepParentView = (RelativeLayout) rootView;

      return new TaskStepLayoutBinding((RelativeLayout) rootView, closeImageView, stepEditText,
          stepParentView);
    }
    // Only the two child lookups can reach this point, so the message names closeImageView or
    // stepEditText, whichever was checked first and found absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
