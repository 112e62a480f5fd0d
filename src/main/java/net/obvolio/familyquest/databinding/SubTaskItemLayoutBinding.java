/*
 * Binds a sub-task row: a RelativeLayout root holding an image view, a RelativeLayout for the
 * task's state, and a text view. bind resolves the three children by id and throws a
 * NullPointerException naming the first one that is absent. The inflate overloads only create the
 * tree and pass it on.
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

import net.obvolio.familyquest.R;

public final class SubTaskItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView subTaskImageView;

  @NonNull
  public final RelativeLayout subTaskStateParentView;

  @NonNull
  public final TextView subTaskTextView;

  /**
   * Private, so every instance comes from bind, which only calls it once all three children have
   * been found.
   */
  private SubTaskItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView subTaskImageView, @NonNull RelativeLayout subTaskStateParentView,
      @NonNull TextView subTaskTextView) {
    this.rootView = rootView;
    this.subTaskImageView = subTaskImageView;
    this.subTaskStateParentView = subTaskStateParentView;
    this.subTaskTextView = subTaskTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubTaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubTaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the return value the row root. With
    // attachToParent true, the row is then appended as the parent's last child.
    View root = inflater.inflate(R.layout.sub_task_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubTaskItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Example: for a row lacking subTaskStateParentView, the image lookup succeeds, the second
      // lookup breaks, and the exception message ends with that id's resource name.
      id = R.id.subTaskImageView;
      ImageView subTaskImageView = ViewBindings.findChildViewById(rootView, id);
      if (subTaskImageView == null) {
        break missingId;
      }

      id = R.id.subTaskStateParentView;
      RelativeLayout subTaskStateParentView = ViewBindings.findChildViewById(rootView, id);
      if (subTaskStateParentView == null) {
        break missingId;
      }

      id = R.id.subTaskTextView;
      TextView subTaskTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTaskTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, after all three lookups have passed.
      return new SubTaskItemLayoutBinding((RelativeLayout) rootView, subTaskImageView,
          subTaskStateParentView, subTaskTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
