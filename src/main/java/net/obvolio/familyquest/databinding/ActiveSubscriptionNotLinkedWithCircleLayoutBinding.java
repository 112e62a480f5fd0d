/*
 * Binds the active_subscription_not_linked_with_circle_layout to final fields. The layout is a
 * RelativeLayout of text views for a title, a hint and the create circle, link to circle, manage
 * subscription and skip actions, plus an inner RelativeLayout container. inflate creates the
 * layout and passes its root to bind, which resolves each child by id. bind either returns the
 * binding or throws, naming the first id it could not find. ActivityMainBinding also calls bind on
 * a view nested inside the main activity layout.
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

import net.obvolio.familyquest.R;

public final class ActiveSubscriptionNotLinkedWithCircleLayoutBinding implements ViewBinding {
  /**
   * The root view; parentView refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activeSubscriptionDialogHintTextView;

  @NonNull
  public final TextView activeSubscriptionDialogTitleTextView;

  @NonNull
  public final TextView createCircleTextView;

  @NonNull
  public final TextView linkToCircleTextView;

  @NonNull
  public final TextView manageSubscriptionTextView;

  /**
   * Taken from the root itself rather than looked up by id, so it is always the same instance as
   * getRoot().
   */
  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final TextView skipTextView;

  /**
   * An inner RelativeLayout found below the root, distinct from parentView.
   */
  @NonNull
  public final RelativeLayout subscriptionNotLinkedWithCircleParentView;

  /**
   * Private, so only bind constructs it, after every looked-up argument has been checked for null.
   */
  private ActiveSubscriptionNotLinkedWithCircleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activeSubscriptionDialogHintTextView,
      @NonNull TextView activeSubscriptionDialogTitleTextView,
      @NonNull TextView createCircleTextView, @NonNull TextView linkToCircleTextView,
      @NonNull TextView manageSubscriptionTextView, @NonNull RelativeLayout parentView,
      @NonNull TextView skipTextView,
      @NonNull RelativeLayout subscriptionNotLinkedWithCircleParentView) {
    this.rootView = rootView;
    this.activeSubscriptionDialogHintTextView = activeSubscriptionDialogHintTextView;
    this.activeSubscriptionDialogTitleTextView = activeSubscriptionDialogTitleTextView;
    this.createCircleTextView = createCircleTextView;
    this.linkToCircleTextView = linkToCircleTextView;
    this.manageSubscriptionTextView = manageSubscriptionTextView;
    this.parentView = parentView;
    this.skipTextView = skipTextView;
    this.subscriptionNotLinkedWithCircleParentView = subscriptionNotLinkedWithCircleParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveSubscriptionNotLinkedWithCircleLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveSubscriptionNotLinkedWithCircleLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done separately below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.active_subscription_not_linked_with_circle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveSubscriptionNotLinkedWithCircleLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // Order decides the error: when several ids are absent, the first one checked is reported, for
    // example the hint text before the title text.
    missingId: {
      id = R.id.activeSubscriptionDialogHintTextView;
      TextView activeSubscriptionDialogHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionDialogHintTextView == null) {
        break missingId;
      }

      id = R.id.activeSubscriptionDialogTitleTextView;
      TextView activeSubscriptionDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionDialogTitleTextView == null) {
        break missingId;
      }

      id = R.id.createCircleTextView;
      TextView createCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleTextView == null) {
        break missingId;
      }

      id = R.id.linkToCircleTextView;
      TextView linkToCircleTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkToCircleTextView == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionTextView;
      TextView manageSubscriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionTextView == null) {
        break missingId;
      }

      // Cast rather than searched for, because the child lookup looks only beneath rootView and
      // never at rootView itself. The cast fails if the root is not a RelativeLayout.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = R.id.skipTextView;
      TextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionNotLinkedWithCircleParentView;
      RelativeLayout subscriptionNotLinkedWithCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionNotLinkedWithCircleParentView == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, giving the same object that was stored as
      // parentView.
      return new ActiveSubscriptionNotLinkedWithCircleLayoutBinding((RelativeLayout) rootView,
          activeSubscriptionDialogHintTextView, activeSubscriptionDialogTitleTextView,
          createCircleTextView, linkToCircleTextView, manageSubscriptionTextView, parentView,
          skipTextView, subscriptionNotLinkedWithCircleParentView);
    }
    // For example, if skipTextView is absent, the message ends in :id/skipTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
