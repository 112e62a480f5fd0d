/*
 * Wraps the interaction card header layout, whose root is a single TextView with no children to
 * look up. inflate builds it from the layout resource and passes it to bind, which only checks and
 * casts the root.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.obvolio.familyquest.R;

public final class LayoutInteractionCardHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView notificationCardHeaderTextView;

  private LayoutInteractionCardHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView notificationCardHeaderTextView) {
    this.rootView = rootView;
    this.notificationCardHeaderTextView = notificationCardHeaderTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInteractionCardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInteractionCardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_interaction_card_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInteractionCardHeaderBinding bind(@NonNull View rootView) {
    // A null root fails here, with a message naming the parameter, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The header text view is the root itself, so both fields hold the same object. A root of any
    // other type throws ClassCastException.
    TextView notificationCardHeaderTextView = (TextView) rootView;

    return new LayoutInteractionCardHeaderBinding((TextView) rootView,
        notificationCardHeaderTextView);
  }
}
