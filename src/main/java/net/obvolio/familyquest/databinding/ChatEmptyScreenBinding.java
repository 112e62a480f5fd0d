/*
 * Binds the empty chat screen layout, rooted at a NestedScrollView, to its add-member label and
 * container, a Lottie animation view and an arrow image. The inflate overloads build the tree and
 * pass its root to bind. bind resolves the four children in order and either builds the binding or
 * throws a NullPointerException that names the first child it cannot find.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import net.obvolio.familyquest.R;

public final class ChatEmptyScreenBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView addMemberTextView;

  @NonNull
  public final LinearLayoutCompat addParentView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppCompatImageView arrowImageView;

  private ChatEmptyScreenBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView addMemberTextView, @NonNull LinearLayoutCompat addParentView,
      @NonNull LottieAnimationView animationView, @NonNull AppCompatImageView arrowImageView) {
    this.rootView = rootView;
    this.addMemberTextView = addMemberTextView;
    this.addParentView = addParentView;
    this.animationView = animationView;
    this.arrowImageView = arrowImageView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatEmptyScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because the view is added with
   * parent.addView after inflation rather than by the inflater.
   */
  @NonNull
  public static ChatEmptyScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_empty_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatEmptyScreenBinding bind(@NonNull View rootView) {
    // After a break out of the labeled block, id still holds the last assigned ID. For example, a
    // layout that has the two add views but lacks animationView stops at that lookup, before
    // arrowImageView is checked.
    int id;
    missingId: {
      id = R.id.addMemberTextView;
      TextView addMemberTextView = ViewBindings.findChildViewById(rootView, id);
      if (addMemberTextView == null) {
        break missingId;
      }

      id = R.id.addParentView;
      LinearLayoutCompat addParentView = ViewBindings.findChildViewById(rootView, id);
      if (addParentView == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.arrowImageView;
      AppCompatImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView fails this cast with a ClassCastException.
      return new ChatEmptyScreenBinding((NestedScrollView) rootView, addMemberTextView,
          addParentView, animationView, arrowImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
