/*
 * Wraps the views of the language_dialog_layout resource in typed fields so callers avoid repeated
 * lookups. Either inflate method builds the view tree, can add it to a parent, and then hands the
 * root to bind. bind finds each of the six required children by resource ID and stops at the first
 * one that is absent, throwing with that ID's resource name. The root must be a MaterialCardView
 * because bind casts it. All fields are final and set once by the private constructor, so a
 * binding never changes after bind returns it.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;

public final class LanguageDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final RelativeLayout leftButtonParentView;

  @NonNull
  public final RecyclerView listRecyclerView;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final RelativeLayout rightButtonParentView;

  @NonNull
  public final TextView titleTextView;

  private LanguageDialogLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView leftButton, @NonNull RelativeLayout leftButtonParentView,
      @NonNull RecyclerView listRecyclerView, @NonNull TextView rightButton,
      @NonNull RelativeLayout rightButtonParentView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.leftButtonParentView = leftButtonParentView;
    this.listRecyclerView = listRecyclerView;
    this.rightButton = rightButton;
    this.rightButtonParentView = rightButtonParentView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params are applied, and the returned root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater use the parent's layout params while still
    // returning the layout's own root. Passing true would return the parent instead, and bind
    // could not use it.
    View root = inflater.inflate(R.layout.language_dialog_layout, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageDialogLayoutBinding bind(@NonNull View rootView) {
    // Always holds the ID currently being sought, so after a break the message names exactly the
    // view that was not found.
    int id;
    // Every lookup leaves this block on its first null, so reaching the return means all six views
    // exist. If rightButton and titleTextView are both absent, only rightButton is reported
    // because it is checked first.
    missingId: {
      id = R.id.leftButton;
      // The generic result is cast by the assignment, so a view with this ID but another class
      // throws ClassCastException instead of a missing-view error.
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.leftButtonParentView;
      RelativeLayout leftButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonParentView == null) {
        break missingId;
      }

      id = R.id.listRecyclerView;
      RecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      id = R.id.rightButton;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.rightButtonParentView;
      RelativeLayout rightButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonParentView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a MaterialCardView.
      return new LanguageDialogLayoutBinding((MaterialCardView) rootView, leftButton,
          leftButtonParentView, listRecyclerView, rightButton, rightButtonParentView, titleTextView);
    }
    // Runs only on failure and turns the int ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
