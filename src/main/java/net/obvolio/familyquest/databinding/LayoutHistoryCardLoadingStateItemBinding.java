/*
 * Holds typed references to a card root and the four child views of the history card loading-state
 * layout. The static inflate methods build the view tree from the layout resource and pass it to
 * bind. bind looks up each child by id and builds the holder. bind can also wrap a view that was
 * already inflated, if it has the same ids and view types. The private constructor sets every
 * field once, so each holder stays tied to one view tree.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

public final class LayoutHistoryCardLoadingStateItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView historyCardDetailsTextView;

  @NonNull
  public final CircleImageView historyCardIconImageView;

  @NonNull
  public final RelativeLayout historyCardRelativeLayout;

  @NonNull
  public final TextView historyCardTitleTextView;

  private LayoutHistoryCardLoadingStateItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView historyCardDetailsTextView,
      @NonNull CircleImageView historyCardIconImageView,
      @NonNull RelativeLayout historyCardRelativeLayout,
      @NonNull TextView historyCardTitleTextView) {
    this.rootView = rootView;
    this.historyCardDetailsTextView = historyCardDetailsTextView;
    this.historyCardIconImageView = historyCardIconImageView;
    this.historyCardRelativeLayout = historyCardRelativeLayout;
    this.historyCardTitleTextView = historyCardTitleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater create layout params that suit
    // the parent without adding the view. The view is added on the next line only when asked, so a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_history_card_loading_state_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryCardLoadingStateItemBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id kept for the error message.
    int id;
    // Children are checked in field order, so the first absent one is the one named. If both the
    // details and the title views are missing, the message names the details id.
    missingId: {
      id = R.id.historyCardDetailsTextView;
      TextView historyCardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardDetailsTextView == null) {
        break missingId;
      }

      id = R.id.historyCardIconImageView;
      CircleImageView historyCardIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardIconImageView == null) {
        break missingId;
      }

      id = R.id.historyCardRelativeLayout;
      RelativeLayout historyCardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.historyCardTitleTextView;
      TextView historyCardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardTitleTextView == null) {
        break missingId;
      }

      // The root must be a MaterialCardView. Any other root type fails this cast with a
      // ClassCastException, even after all four children were found.
      return new LayoutHistoryCardLoadingStateItemBinding((MaterialCardView) rootView,
          historyCardDetailsTextView, historyCardIconImageView, historyCardRelativeLayout,
          historyCardTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
