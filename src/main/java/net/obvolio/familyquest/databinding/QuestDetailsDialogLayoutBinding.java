/*
 * Binds the quest details dialog layout, a CardView root holding two image views and a title text
 * view, to typed fields. inflate creates the view tree and hands it to bind. bind resolves each
 * child by id in declaration order and throws a NullPointerException carrying the resource name of
 * the first one that is absent.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class QuestDetailsDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView parentView;

  @NonNull
  public final ImageView questDetailsView;

  @NonNull
  public final ImageView questIconImageView;

  @NonNull
  public final TextView questTitleTextView;

  private QuestDetailsDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull CardView parentView, @NonNull ImageView questDetailsView,
      @NonNull ImageView questIconImageView, @NonNull TextView questTitleTextView) {
    this.rootView = rootView;
    this.parentView = parentView;
    this.questDetailsView = questDetailsView;
    this.questIconImageView = questIconImageView;
    this.questTitleTextView = questTitleTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestDetailsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestDetailsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quest_details_dialog_layout, parent, false);
    // With attachToParent true, the root is added as the parent's last child. bind still works
    // from the root, so the lookups do not depend on attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestDetailsDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException rather than the missing-view error.
      CardView parentView = (CardView) rootView;

      id = R.id.questDetailsView;
      ImageView questDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (questDetailsView == null) {
        break missingId;
      }

      id = R.id.questIconImageView;
      ImageView questIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (questIconImageView == null) {
        break missingId;
      }

      id = R.id.questTitleTextView;
      TextView questTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (questTitleTextView == null) {
        break missingId;
      }

      return new QuestDetailsDialogLayoutBinding((CardView) rootView, parentView, questDetailsView,
          questIconImageView, questTitleTextView);
    }
    // getResourceName returns the full package:type/entry name, so a missing title shows in the
    // message as a name ending in id/questTitleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
