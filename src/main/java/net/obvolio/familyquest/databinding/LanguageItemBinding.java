/*
 * Binds one language_item row: a text label, a selection image and a separator under a
 * RelativeLayout root. The root itself is exposed as languageItemParentView, so that field and
 * getRoot return the same object. bind looks up the other three views by ID and throws with the
 * name of the first one it cannot find.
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

public final class LanguageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout languageItemParentView;

  @NonNull
  public final TextView languageTextView;

  @NonNull
  public final ImageView selectedImageView;

  @NonNull
  public final View separator;

  private LanguageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout languageItemParentView, @NonNull TextView languageTextView,
      @NonNull ImageView selectedImageView, @NonNull View separator) {
    this.rootView = rootView;
    this.languageItemParentView = languageItemParentView;
    this.languageTextView = languageTextView;
    this.selectedImageView = selectedImageView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater supplies no layout params, so the row keeps whatever the layout
    // resource declares.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached with the parent's layout params and is added only below, so
    // root is always the row and never the parent.
    View root = inflater.inflate(R.layout.language_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is done because the root is this view, so it can never be reported missing. A
      // root of another class fails here with ClassCastException.
      RelativeLayout languageItemParentView = (RelativeLayout) rootView;

      // The check order is languageTextView, selectedImageView, separator, and it decides which ID
      // the error names when several are absent.
      id = R.id.languageTextView;
      TextView languageTextView = ViewBindings.findChildViewById(rootView, id);
      if (languageTextView == null) {
        break missingId;
      }

      id = R.id.selectedImageView;
      ImageView selectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectedImageView == null) {
        break missingId;
      }

      id = R.id.separator;
      // Typed as plain View, so any view class carrying this ID is accepted.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The same root object fills both the private root and languageItemParentView.
      return new LanguageItemBinding((RelativeLayout) rootView, languageItemParentView,
          languageTextView, selectedImageView, separator);
    }
    // Reached only through a break, when id still holds the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
