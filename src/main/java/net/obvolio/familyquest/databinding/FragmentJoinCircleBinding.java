/*
 * Binds the join-circle layout: the RelativeLayout root, a RecyclerView and three TextViews, two
 * of them titles. inflate builds the tree from R.layout.fragment_join_circle and calls bind. bind
 * takes the root itself as circleMemberParentLayout, looks up the other four views by ID in order,
 * and throws, naming the first one it cannot find.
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

import net.obvolio.familyquest.R;

/**
 * Built only by bind through the private constructor, and all fields are final.
 */
public final class FragmentJoinCircleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout circleMemberParentLayout;

  @NonNull
  public final RecyclerView circleMemberRecyclerView;

  @NonNull
  public final TextView continueCircleMemberTextView;

  @NonNull
  public final TextView joinCircleSubTitleTextView;

  @NonNull
  public final TextView joinCircleTitleTextView;

  private FragmentJoinCircleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout circleMemberParentLayout,
      @NonNull RecyclerView circleMemberRecyclerView,
      @NonNull TextView continueCircleMemberTextView, @NonNull TextView joinCircleSubTitleTextView,
      @NonNull TextView joinCircleTitleTextView) {
    this.rootView = rootView;
    this.circleMemberParentLayout = circleMemberParentLayout;
    this.circleMemberRecyclerView = circleMemberRecyclerView;
    this.continueCircleMemberTextView = continueCircleMemberTextView;
    this.joinCircleSubTitleTextView = joinCircleSubTitleTextView;
    this.joinCircleTitleTextView = joinCircleTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoinCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root has no container layout params until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoinCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_join_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoinCircleBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    missingId: {
      // The root is not looked up. The cast throws ClassCastException if the layout's top element
      // is not a RelativeLayout, and it does so before id is first set.
      RelativeLayout circleMemberParentLayout = (RelativeLayout) rootView;

      id = R.id.circleMemberRecyclerView;
      // Searches only beneath the root; the assignment casts whatever it finds to RecyclerView.
      RecyclerView circleMemberRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (circleMemberRecyclerView == null) {
        break missingId;
      }

      id = R.id.continueCircleMemberTextView;
      TextView continueCircleMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueCircleMemberTextView == null) {
        break missingId;
      }

      id = R.id.joinCircleSubTitleTextView;
      TextView joinCircleSubTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleSubTitleTextView == null) {
        break missingId;
      }

      id = R.id.joinCircleTitleTextView;
      TextView joinCircleTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleTitleTextView == null) {
        break missingId;
      }

      // Reached only when all four lookups have succeeded.
      return new FragmentJoinCircleBinding((RelativeLayout) rootView, circleMemberParentLayout,
          circleMemberRecyclerView, continueCircleMemberTextView, joinCircleSubTitleTextView,
          joinCircleTitleTextView);
    }
    // The name has the form "net.obvolio.familyquest:id/joinCircleTitleTextView" when that view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // id is the first missing ID in lookup order, since no break occurs without an assignment just
    // before it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
