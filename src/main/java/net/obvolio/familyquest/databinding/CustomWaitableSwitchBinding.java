/*
 * Binds the custom_waitable_switch layout, a RelativeLayout that contains a ProgressBar and a
 * SwitchMaterial. Unlike the other child fields, customViewParent is not looked up: it is the root
 * itself, so getRoot and customViewParent return the same object. inflate creates the layout and
 * calls bind, which fails with a NullPointerException naming the first missing child.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import net.obvolio.familyquest.R;

@SuppressWarnings("ALL")
public final class CustomWaitableSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root rather than finding it by id.
   */
  @NonNull
  public final RelativeLayout customViewParent;

  @NonNull
  public final ProgressBar progressBarView;

  @NonNull
  public final SwitchMaterial switchView;

  private CustomWaitableSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customViewParent, @NonNull ProgressBar progressBarView,
      @NonNull SwitchMaterial switchView) {
    this.rootView = rootView;
    this.customViewParent = customViewParent;
    this.progressBarView = progressBarView;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomWaitableSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomWaitableSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value on the new root; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.custom_waitable_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomWaitableSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the customViewParent.
      RelativeLayout customViewParent = (RelativeLayout) rootView;

      // id is first assigned here, after the root cast, so a break can never read it unset; a root
      // of the wrong type fails earlier at the cast with ClassCastException.
      id = R.id.progressBarView;
      ProgressBar progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.switchView;
      SwitchMaterial switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, giving two references to one view.
      return new CustomWaitableSwitchBinding((RelativeLayout) rootView, customViewParent,
          progressBarView, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
