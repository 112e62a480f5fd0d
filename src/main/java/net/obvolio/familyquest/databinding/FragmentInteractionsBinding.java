/*
 * Holds typed references for the interactions tab layout: an empty-state parent with its image and
 * text, a data parent view, a RecyclerView, and a nested binding for an included loading-state
 * layout. inflate builds the tree from R.layout.fragment_interactions and calls bind. bind finds
 * each child by ID in order and throws, naming the first ID it cannot find. The loading-state view
 * is found like the others and then wrapped by LayoutHistoryCardLoadingStateBinding.bind, so this
 * class exposes that nested binding rather than a plain View.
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
 * Interactions Tab View Binding
 */
public final class FragmentInteractionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emptyInteractionsTabImageView;

  @NonNull
  public final RelativeLayout emptyInteractionsTabParentView;

  @NonNull
  public final TextView emptyInteractionsTabTextView;

  @NonNull
  public final RelativeLayout interactionsDataParentView;

  @NonNull
  public final RecyclerView interactionsRecyclerView;

  /**
   * A binding rather than a View; the included layout's own children are reached through this
   * nested object.
   */
  @NonNull
  public final LayoutHistoryCardLoadingStateBinding loadingStateParentView;

  private FragmentInteractionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView emptyInteractionsTabImageView,
      @NonNull RelativeLayout emptyInteractionsTabParentView,
      @NonNull TextView emptyInteractionsTabTextView,
      @NonNull RelativeLayout interactionsDataParentView,
      @NonNull RecyclerView interactionsRecyclerView,
      @NonNull LayoutHistoryCardLoadingStateBinding loadingStateParentView) {
    this.rootView = rootView;
    this.emptyInteractionsTabImageView = emptyInteractionsTabImageView;
    this.emptyInteractionsTabParentView = emptyInteractionsTabParentView;
    this.emptyInteractionsTabTextView = emptyInteractionsTabTextView;
    this.interactionsDataParentView = interactionsDataParentView;
    this.interactionsRecyclerView = interactionsRecyclerView;
    this.loadingStateParentView = loadingStateParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInteractionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root has no container layout params until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInteractionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only guides the layout params here; the attach happens by hand
    // below and needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_interactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInteractionsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.emptyInteractionsTabImageView;
      ImageView emptyInteractionsTabImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyInteractionsTabImageView == null) {
        break missingId;
      }

      id = R.id.emptyInteractionsTabParentView;
      RelativeLayout emptyInteractionsTabParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyInteractionsTabParentView == null) {
        break missingId;
      }

      id = R.id.emptyInteractionsTabTextView;
      TextView emptyInteractionsTabTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyInteractionsTabTextView == null) {
        break missingId;
      }

      id = R.id.interactionsDataParentView;
      RelativeLayout interactionsDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (interactionsDataParentView == null) {
        break missingId;
      }

      id = R.id.interactionsRecyclerView;
      RecyclerView interactionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (interactionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingStateParentView;
      // Looked up as a plain View; the nested bind below receives it and produces the typed
      // binding.
      View loadingStateParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingStateParentView == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind is never given null; an exception
      // thrown inside it propagates directly and does not go through this block's missingId path.
      LayoutHistoryCardLoadingStateBinding binding_loadingStateParentView = LayoutHistoryCardLoadingStateBinding.bind(loadingStateParentView);

      // The root cast requires the layout's top element to be a RelativeLayout, or it throws
      // ClassCastException.
      return new FragmentInteractionsBinding((RelativeLayout) rootView, emptyInteractionsTabImageView, emptyInteractionsTabParentView, emptyInteractionsTabTextView, interactionsDataParentView, interactionsRecyclerView, binding_loadingStateParentView);
    }
    // The name is the fully qualified resource name, e.g.
    // "net.obvolio.familyquest:id/interactionsRecyclerView".
    String missingId = rootView.getResources().getResourceName(id);
    // id is left at the first ID whose lookup failed, because every break comes right after that
    // lookup's own assignment.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
