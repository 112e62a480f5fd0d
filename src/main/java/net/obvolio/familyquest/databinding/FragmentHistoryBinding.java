/*
 * Binds the history screen's layout to typed fields. inflate builds the tree from
 * R.layout.fragment_history and passes its root to bind. bind finds each required child by id in a
 * fixed order and throws a NullPointerException naming the first id that is absent. One child, the
 * loading-state view, is wrapped in its own nested binding rather than stored as a bare view, so
 * its inner views are reached through that object. The root must be a RelativeLayout, because bind
 * casts it before constructing the instance.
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
import net.obvolio.familyquest.view.customview.SubscriptionButton;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emptyHistoryTabImageView;

  @NonNull
  public final RelativeLayout emptyHistoryTabParentView;

  @NonNull
  public final TextView emptyHistoryTabTextView;

  @NonNull
  public final RelativeLayout historyDataParentView;

  @NonNull
  public final RecyclerView historyRecyclerView;

  /**
   * A nested binding, not a view: it is built by LayoutHistoryCardLoadingStateBinding.bind from
   * the child whose id is loadingStateParentView.
   */
  @NonNull
  public final LayoutHistoryCardLoadingStateBinding loadingStateParentView;

  @NonNull
  public final RecyclerView membersRecyclerView;

  /**
   * Typed as a plain View, so bind accepts any view class under this id without a cast failure.
   */
  @NonNull
  public final View membersScrollGradientBackground;

  @NonNull
  public final RelativeLayout membersScrollParentView;

  /**
   * Uses the app's SubscriptionButton type, so a view with this id but of another class fails in
   * bind with ClassCastException rather than being reported as missing.
   */
  @NonNull
  public final SubscriptionButton subscribeButton;

  @NonNull
  public final RelativeLayout wannaSubscribeParentView;

  @NonNull
  public final TextView wannaSubscribeTextView;

  /**
   * Private, so instances are built only by bind after every lookup has succeeded.
   */
  private FragmentHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView emptyHistoryTabImageView,
      @NonNull RelativeLayout emptyHistoryTabParentView, @NonNull TextView emptyHistoryTabTextView,
      @NonNull RelativeLayout historyDataParentView, @NonNull RecyclerView historyRecyclerView,
      @NonNull LayoutHistoryCardLoadingStateBinding loadingStateParentView,
      @NonNull RecyclerView membersRecyclerView,
      @NonNull View membersScrollGradientBackground,
      @NonNull RelativeLayout membersScrollParentView, @NonNull SubscriptionButton subscribeButton,
      @NonNull RelativeLayout wannaSubscribeParentView, @NonNull TextView wannaSubscribeTextView) {
    this.rootView = rootView;
    this.emptyHistoryTabImageView = emptyHistoryTabImageView;
    this.emptyHistoryTabParentView = emptyHistoryTabParentView;
    this.emptyHistoryTabTextView = emptyHistoryTabTextView;
    this.historyDataParentView = historyDataParentView;
    this.historyRecyclerView = historyRecyclerView;
    this.loadingStateParentView = loadingStateParentView;
    this.membersRecyclerView = membersRecyclerView;
    this.membersScrollGradientBackground = membersScrollGradientBackground;
    this.membersScrollParentView = membersScrollParentView;
    this.subscribeButton = subscribeButton;
    this.wannaSubscribeParentView = wannaSubscribeParentView;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null. The root is inflated unattached and
   * added afterwards, so root stays the inflated layout and not the parent.
   */
  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first lookup that returns null breaks out of the block with id still set to that view's
   * id, and the children after it are not searched.
   */
  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.emptyHistoryTabImageView;
      ImageView emptyHistoryTabImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryTabImageView == null) {
        break missingId;
      }

      id = R.id.emptyHistoryTabParentView;
      RelativeLayout emptyHistoryTabParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryTabParentView == null) {
        break missingId;
      }

      id = R.id.emptyHistoryTabTextView;
      TextView emptyHistoryTabTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryTabTextView == null) {
        break missingId;
      }

      id = R.id.historyDataParentView;
      RelativeLayout historyDataParentView = ViewBindings.findChildViewById(rootView, id);
      if (historyDataParentView == null) {
        break missingId;
      }

      id = R.id.historyRecyclerView;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingStateParentView;
      // Looked up as a plain View so that it can be handed to the nested binding, which resolves
      // its own inner views.
      View loadingStateParentView = ViewBindings.findChildViewById(rootView, id);
      if (loadingStateParentView == null) {
        break missingId;
      }
      // Runs only after the null check above. If the nested bind throws, the exception leaves this
      // method before membersRecyclerView and the later children are searched.
      LayoutHistoryCardLoadingStateBinding binding_loadingStateParentView = LayoutHistoryCardLoadingStateBinding.bind(loadingStateParentView);

      id = R.id.membersRecyclerView;
      RecyclerView membersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (membersRecyclerView == null) {
        break missingId;
      }

      id = R.id.membersScrollGradientBackground;
      View membersScrollGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (membersScrollGradientBackground == null) {
        break missingId;
      }

      id = R.id.membersScrollParentView;
      RelativeLayout membersScrollParentView = ViewBindings.findChildViewById(rootView, id);
      if (membersScrollParentView == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      SubscriptionButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.wannaSubscribeParentView;
      RelativeLayout wannaSubscribeParentView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeParentView == null) {
        break missingId;
      }

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      // The nested binding, not the raw loadingStateParentView, fills its slot in the constructor;
      // the root cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentHistoryBinding((RelativeLayout) rootView, emptyHistoryTabImageView,
          emptyHistoryTabParentView, emptyHistoryTabTextView, historyDataParentView,
          historyRecyclerView, binding_loadingStateParentView, membersRecyclerView,
          membersScrollGradientBackground, membersScrollParentView, subscribeButton,
          wannaSubscribeParentView, wannaSubscribeTextView);
    }
    // Example: with subscribeButton absent, the eight lookups before it have passed, id equals
    // R.id.subscribeButton, and the exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
