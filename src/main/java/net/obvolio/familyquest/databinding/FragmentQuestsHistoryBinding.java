/*
 * Binds the quests history layout, giving typed access to its empty-state views, its data
 * container and list, and a nested loading-state binding. The inflate methods create the layout
 * and pass its root to bind. bind resolves each required child by id, then either constructs the
 * instance or throws, naming the first child it failed to find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

/**
 * Only bind can create an instance, so every field has been checked for presence before the object
 * exists.
 */
public final class FragmentQuestsHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emptyQuestsHistoryTabImageView;

  @NonNull
  public final RelativeLayout emptyQuestsHistoryTabParentView;

  @NonNull
  public final TextView emptyQuestsHistoryTabTextView;

  /**
   * This is a binding over an included layout rather than a view. It is built in bind from the
   * view found under this id.
   */
  @NonNull
  public final LayoutHistoryCardLoadingStateBinding loadingStateParentView;

  @NonNull
  public final RelativeLayout questsHistoryDataParentView;

  @NonNull
  public final RecyclerView questsHistoryRecyclerView;

  private FragmentQuestsHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView emptyQuestsHistoryTabImageView,
      @NonNull RelativeLayout emptyQuestsHistoryTabParentView,
      @NonNull TextView emptyQuestsHistoryTabTextView,
      @NonNull LayoutHistoryCardLoadingStateBinding loadingStateParentView,
      @NonNull RelativeLayout questsHistoryDataParentView,
      @NonNull RecyclerView questsHistoryRecyclerView) {
    this.rootView = rootView;
    this.emptyQuestsHistoryTabImageView = emptyQuestsHistoryTabImageView;
    this.emptyQuestsHistoryTabParentView = emptyQuestsHistoryTabParentView;
    this.emptyQuestsHistoryTabTextView = emptyQuestsHistoryTabTextView;
    this.loadingStateParentView = loadingStateParentView;
    this.questsHistoryDataParentView = questsHistoryDataParentView;
    this.questsHistoryRecyclerView = questsHistoryRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Adding the root to it happens on the next
    // lines, and only when requested, so inflate returns the layout root for bind.
    View root = inflater.inflate(R.layout.fragment_quests_history, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestsHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block with id still set to the view that was not found. The code after
    // the block turns that id into the exception message.
    missingId: {
      id = R.id.emptyQuestsHistoryTabImageView;
      ImageView emptyQuestsHistoryTabImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyQuestsHistoryTabImageView == null) {
        break missingId;
      }

      id = R.id.emptyQuestsHistoryTabParentView;
      RelativeLayout emptyQuestsHistoryTabParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyQuestsHistoryTabParentView == null) {
        break missingId;
      }

      id = R.id.emptyQuestsHistoryTabTextView;
      TextView emptyQuestsHistoryTabTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyQuestsHistoryTabTextView == null) {
        break missingId;
      }

      id = R.id.loadingStateParentView;
      View loadingStateParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingStateParentView == null) {
        break missingId;
      }
      // The nested bind runs only after the included root was found, so it never receives null
      // from this method.
      LayoutHistoryCardLoadingStateBinding binding_loadingStateParentView = LayoutHistoryCardLoadingStateBinding.bind(loadingStateParentView);

      id = R.id.questsHistoryDataParentView;
      RelativeLayout questsHistoryDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (questsHistoryDataParentView == null) {
        break missingId;
      }

      id = R.id.questsHistoryRecyclerView;
      RecyclerView questsHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (questsHistoryRecyclerView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose top element is another type fails
      // here with a ClassCastException.
      return new FragmentQuestsHistoryBinding((RelativeLayout) rootView, emptyQuestsHistoryTabImageView,
          emptyQuestsHistoryTabParentView, emptyQuestsHistoryTabTextView,
          binding_loadingStateParentView, questsHistoryDataParentView, questsHistoryRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws with the failed id's resource name; for example, an absent list reports the entry for
    // questsHistoryRecyclerView. getResourceName throws Resources.NotFoundException if the id is
    // unknown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
