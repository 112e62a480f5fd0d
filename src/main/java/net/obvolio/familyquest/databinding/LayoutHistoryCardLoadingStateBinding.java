/*
 * Binds layout_history_card_loading_state and exposes only its LinearLayout root, since no child
 * views are referenced. bind rejects a null view and casts; it does no lookups by ID.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familyquest.R;

public final class LayoutHistoryCardLoadingStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutHistoryCardLoadingStateBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_history_card_loading_state, parent, false);
    // Throws NullPointerException if attaching was requested with a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateBinding bind(@NonNull View rootView) {
    // Stops a null root from passing through the cast below, which would otherwise yield a binding
    // whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    return new LayoutHistoryCardLoadingStateBinding((LinearLayout) rootView);
  }
}
