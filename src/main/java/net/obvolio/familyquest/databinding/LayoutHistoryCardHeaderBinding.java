/*
 * Binds layout_history_card_header, whose whole layout is one TextView, and exposes that view both
 * as the root and as historyCardHeaderTextView. bind needs no child lookups, so it never reports a
 * missing ID; it only rejects a null root and casts.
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

public final class LayoutHistoryCardHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView historyCardHeaderTextView;

  private LayoutHistoryCardHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView historyCardHeaderTextView) {
    this.rootView = rootView;
    this.historyCardHeaderTextView = historyCardHeaderTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_history_card_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind does no lookups, the only failures are a null root or a root that is not a
    // TextView.
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardHeaderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a binding holding null fields could be
    // returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    TextView historyCardHeaderTextView = (TextView) rootView;
    return new LayoutHistoryCardHeaderBinding((TextView) rootView, historyCardHeaderTextView);
  }
}
