/*
 * Inflates or wraps the create-or-join-circle layout, whose root is a NestedScrollView, and
 * returns one object with typed references to its views, including two ProceedButton instances and
 * a PinView. Both inflate overloads end in bind. bind checks each required id under the root in a
 * fixed order and throws with the first id it cannot find. The root itself fills scrollView, so
 * that field and getRoot hand back the same view.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

public final class FragmentCreateOrJoinCircleScreenBinding implements ViewBinding {
  /**
   * The layout's outermost view; bind casts the root to NestedScrollView both for scrollView and
   * for this field.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ProceedButton createCircleButton;

  @NonNull
  public final TextView createCircleDetailsTextView;

  @NonNull
  public final LinearLayoutCompat createCircleParentView;

  @NonNull
  public final TextView createCircleTitleTextView;

  @NonNull
  public final RelativeLayout createOrJoinCircleParentView;

  /**
   * Typed as PinView from the com.chaos.view library, so callers use its API directly without a
   * cast.
   */
  @NonNull
  public final PinView inviteCodeCircleView;

  @NonNull
  public final ProceedButton joinCircleButton;

  @NonNull
  public final TextView joinCircleHintTextView;

  @NonNull
  public final LinearLayout joinCircleParentView;

  @NonNull
  public final TextView joinCircleTitleTextView;

  @NonNull
  public final TextView orTextView;

  /**
   * Not found by id: bind assigns the root itself, so this is the same object getRoot returns.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so every instance comes from bind, after each looked-up view has been checked for
   * null.
   */
  private FragmentCreateOrJoinCircleScreenBinding(@NonNull NestedScrollView rootView,
      @NonNull ProceedButton createCircleButton, @NonNull TextView createCircleDetailsTextView,
      @NonNull LinearLayoutCompat createCircleParentView,
      @NonNull TextView createCircleTitleTextView,
      @NonNull RelativeLayout createOrJoinCircleParentView,
      @NonNull PinView inviteCodeCircleView, @NonNull ProceedButton joinCircleButton,
      @NonNull TextView joinCircleHintTextView, @NonNull LinearLayout joinCircleParentView,
      @NonNull TextView joinCircleTitleTextView, @NonNull TextView orTextView,
      @NonNull NestedScrollView scrollView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.createCircleButton = createCircleButton;
    this.createCircleDetailsTextView = createCircleDetailsTextView;
    this.createCircleParentView = createCircleParentView;
    this.createCircleTitleTextView = createCircleTitleTextView;
    this.createOrJoinCircleParentView = createOrJoinCircleParentView;
    this.inviteCodeCircleView = inviteCodeCircleView;
    this.joinCircleButton = joinCircleButton;
    this.joinCircleHintTextView = joinCircleHintTextView;
    this.joinCircleParentView = joinCircleParentView;
    this.joinCircleTitleTextView = joinCircleTitleTextView;
    this.orTextView = orTextView;
    this.scrollView = scrollView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached
   * until the caller attaches it.
   */
  @NonNull
  public static FragmentCreateOrJoinCircleScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateOrJoinCircleScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's NestedScrollView root, which bind
    // casts, instead of the parent; parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_create_or_join_circle_screen, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order, so with several views missing the message names the first: if
   * createCircleButton and titleTextView are both absent, it names createCircleButton.
   */
  @NonNull
  public static FragmentCreateOrJoinCircleScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.createCircleButton;
      ProceedButton createCircleButton = ViewBindings.findChildViewById(rootView, id);
      if (createCircleButton == null) {
        break missingId;
      }

      id = R.id.createCircleDetailsTextView;
      TextView createCircleDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleDetailsTextView == null) {
        break missingId;
      }

      id = R.id.createCircleParentView;
      LinearLayoutCompat createCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleParentView == null) {
        break missingId;
      }

      id = R.id.createCircleTitleTextView;
      TextView createCircleTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (createCircleTitleTextView == null) {
        break missingId;
      }

      id = R.id.createOrJoinCircleParentView;
      RelativeLayout createOrJoinCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (createOrJoinCircleParentView == null) {
        break missingId;
      }

      id = R.id.inviteCodeCircleView;
      PinView inviteCodeCircleView = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeCircleView == null) {
        break missingId;
      }

      id = R.id.joinCircleButton;
      ProceedButton joinCircleButton = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleButton == null) {
        break missingId;
      }

      id = R.id.joinCircleHintTextView;
      TextView joinCircleHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleHintTextView == null) {
        break missingId;
      }

      id = R.id.joinCircleParentView;
      LinearLayout joinCircleParentView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleParentView == null) {
        break missingId;
      }

      id = R.id.joinCircleTitleTextView;
      TextView joinCircleTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (joinCircleTitleTextView == null) {
        break missingId;
      }

      id = R.id.orTextView;
      TextView orTextView = ViewBindings.findChildViewById(rootView, id);
      if (orTextView == null) {
        break missingId;
      }

      // Direct cast with no lookup. A root that is not a NestedScrollView throws
      // ClassCastException here, before titleTextView is checked, rather than the missing-view
      // exception below.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and scrollView end up as the same
      // reference.
      return new FragmentCreateOrJoinCircleScreenBinding((NestedScrollView) rootView,
          createCircleButton, createCircleDetailsTextView, createCircleParentView,
          createCircleTitleTextView, createOrJoinCircleParentView, inviteCodeCircleView,
          joinCircleButton, joinCircleHintTextView, joinCircleParentView, joinCircleTitleTextView,
          orTextView, scrollView, titleTextView);
    }
    // id still holds the failed lookup, because the root cast above leaves it unchanged;
    // getResourceName expands that int into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
