/*
 * Binds the places screen layout to typed fields: inflate turns the fragment_places layout into a
 * view tree, and bind looks up seventeen child views of its root by id. bind stops with an
 * exception at the first view it cannot find, and otherwise hands all of them, with the root, to
 * the private constructor. Callers then reach the views through the public final fields and the
 * root through getRoot. Every field is set once at construction and never reassigned, so a binding
 * keeps references to one inflated tree for its whole life.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.SubscriptionButton;

public final class FragmentPlacesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addNewPlacesExplanationTextView;

  @NonNull
  public final ImageView addPlaceEmptyImageView;

  /**
   * Declared with a class from an outside image library, so the layout must place a
   * CircleImageView or a subclass under this id, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CircleImageView addPlaceImageView;

  @NonNull
  public final TextView addPlaceTextView;

  @NonNull
  public final RelativeLayout addPlacesParentView;

  @NonNull
  public final ImageView emptyPlacesImageView;

  @NonNull
  public final RelativeLayout emptyPlacesParentView;

  /**
   * Typed as plain View, so any widget class under gradientView satisfies bind.
   */
  @NonNull
  public final View gradientView;

  @NonNull
  public final TextView inviteFamilyTextView;

  @NonNull
  public final TextView noPlacesToShowTextView;

  @NonNull
  public final RecyclerView placesRecyclerView;

  @NonNull
  public final NestedScrollView placesScreenNestedScrollView;

  @NonNull
  public final TextView placesTitleTextView;

  /**
   * Uses the app's own SubscriptionButton class; a different widget class under this id fails at
   * the typed assignment in bind.
   */
  @NonNull
  public final SubscriptionButton subscribeButton;

  @NonNull
  public final RelativeLayout subscribeParentView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final TextView wannaSubscribeTextView;

  private FragmentPlacesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addNewPlacesExplanationTextView, @NonNull ImageView addPlaceEmptyImageView,
      @NonNull CircleImageView addPlaceImageView, @NonNull TextView addPlaceTextView,
      @NonNull RelativeLayout addPlacesParentView, @NonNull ImageView emptyPlacesImageView,
      @NonNull RelativeLayout emptyPlacesParentView, @NonNull View gradientView,
      @NonNull TextView inviteFamilyTextView, @NonNull TextView noPlacesToShowTextView,
      @NonNull RecyclerView placesRecyclerView,
      @NonNull NestedScrollView placesScreenNestedScrollView,
      @NonNull TextView placesTitleTextView, @NonNull SubscriptionButton subscribeButton,
      @NonNull RelativeLayout subscribeParentView, @NonNull RelativeLayout toolbarLayout,
      @NonNull TextView wannaSubscribeTextView) {
    this.rootView = rootView;
    this.addNewPlacesExplanationTextView = addNewPlacesExplanationTextView;
    this.addPlaceEmptyImageView = addPlaceEmptyImageView;
    this.addPlaceImageView = addPlaceImageView;
    this.addPlaceTextView = addPlaceTextView;
    this.addPlacesParentView = addPlacesParentView;
    this.emptyPlacesImageView = emptyPlacesImageView;
    this.emptyPlacesParentView = emptyPlacesParentView;
    this.gradientView = gradientView;
    this.inviteFamilyTextView = inviteFamilyTextView;
    this.noPlacesToShowTextView = noPlacesToShowTextView;
    this.placesRecyclerView = placesRecyclerView;
    this.placesScreenNestedScrollView = placesScreenNestedScrollView;
    this.placesTitleTextView = placesTitleTextView;
    this.subscribeButton = subscribeButton;
    this.subscribeParentView = subscribeParentView;
    this.toolbarLayout = toolbarLayout;
    this.wannaSubscribeTextView = wannaSubscribeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params declared on the layout's top element are dropped
    // until the root is added to some container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params that
    // match the parent's type without adding the view yet; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_places, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only after the root is already
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPlacesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Each step stores the id it is about to check before doing the lookup, so on a break the
    // variable names exactly the absent view. Lookups run in a fixed order and stop at the first
    // null; for example, if only addPlaceTextView were absent, the first three lookups would
    // succeed and the fourth would break with id set to R.id.addPlaceTextView.
    missingId: {
      id = R.id.addNewPlacesExplanationTextView;
      TextView addNewPlacesExplanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (addNewPlacesExplanationTextView == null) {
        break missingId;
      }

      id = R.id.addPlaceEmptyImageView;
      ImageView addPlaceEmptyImageView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceEmptyImageView == null) {
        break missingId;
      }

      id = R.id.addPlaceImageView;
      CircleImageView addPlaceImageView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceImageView == null) {
        break missingId;
      }

      id = R.id.addPlaceTextView;
      TextView addPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceTextView == null) {
        break missingId;
      }

      id = R.id.addPlacesParentView;
      RelativeLayout addPlacesParentView = ViewBindings.findChildViewById(rootView, id);
      if (addPlacesParentView == null) {
        break missingId;
      }

      id = R.id.emptyPlacesImageView;
      ImageView emptyPlacesImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlacesImageView == null) {
        break missingId;
      }

      id = R.id.emptyPlacesParentView;
      RelativeLayout emptyPlacesParentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlacesParentView == null) {
        break missingId;
      }

      id = R.id.gradientView;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.inviteFamilyTextView;
      TextView inviteFamilyTextView = ViewBindings.findChildViewById(rootView, id);
      if (inviteFamilyTextView == null) {
        break missingId;
      }

      id = R.id.noPlacesToShowTextView;
      TextView noPlacesToShowTextView = ViewBindings.findChildViewById(rootView, id);
      if (noPlacesToShowTextView == null) {
        break missingId;
      }

      id = R.id.placesRecyclerView;
      RecyclerView placesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (placesRecyclerView == null) {
        break missingId;
      }

      id = R.id.placesScreenNestedScrollView;
      NestedScrollView placesScreenNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (placesScreenNestedScrollView == null) {
        break missingId;
      }

      id = R.id.placesTitleTextView;
      TextView placesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placesTitleTextView == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      SubscriptionButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subscribeParentView;
      RelativeLayout subscribeParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscribeParentView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.wannaSubscribeTextView;
      TextView wannaSubscribeTextView = ViewBindings.findChildViewById(rootView, id);
      if (wannaSubscribeTextView == null) {
        break missingId;
      }

      // The root itself is never looked up; this cast throws ClassCastException if the layout's
      // top element is not a RelativeLayout, even when every child was found.
      return new FragmentPlacesBinding((RelativeLayout) rootView, addNewPlacesExplanationTextView,
          addPlaceEmptyImageView, addPlaceImageView, addPlaceTextView, addPlacesParentView,
          emptyPlacesImageView, emptyPlacesParentView, gradientView, inviteFamilyTextView,
          noPlacesToShowTextView, placesRecyclerView, placesScreenNestedScrollView,
          placesTitleTextView, subscribeButton, subscribeParentView, toolbarLayout,
          wannaSubscribeTextView);
    }
    // Resolves the numeric id to its full resource name, of the form package:id/entry, so the
    // message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
