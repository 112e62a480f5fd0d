/*
 * Gives typed access to the views of the fragment_home layout, including three included
 * sub-layouts that are wrapped in their own binding objects. inflate builds the layout and hands
 * the root to bind. bind resolves each child by id in declaration order and wraps the include
 * roots by calling the nested bindings' bind. It then either constructs the object or throws,
 * naming the first missing id. The resulting references are final, so every holder of the binding
 * shares one fixed set of views.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

/**
 * Unlike a flat binding, three of these fields are bindings themselves, so the views inside those
 * includes are reached through the nested objects' own fields.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout. bind casts the supplied root to it, so the layout's top element
   * must be one.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RoundedShadowedButton chatButton;

  @NonNull
  public final LinearLayout connectionStateBgView;

  @NonNull
  public final RelativeLayout connectionStateParentView;

  @NonNull
  public final TextView connectionStateTextView;

  @NonNull
  public final TextView dismissWarningViewTextView;

  /**
   * Wraps the root of an included layout. Its child views were resolved by
   * FocusedUserMenuLayoutBinding.bind when this binding was created.
   */
  @NonNull
  public final FocusedUserMenuLayoutBinding focusedUserActionsIncluder;

  @NonNull
  public final FocusedUserViewBinding focusedUserView;

  @NonNull
  public final MapHamburgerMenuLayoutBinding mapHamburgerMenuIncluder;

  @NonNull
  public final RoundedShadowedButton mapStyleButton;

  /**
   * Holds only the map widget. The Maps SDK requires its owner to forward lifecycle calls such as
   * onCreate, onResume and onDestroy to it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final RecyclerView onMapHintCardsPagerView;

  @NonNull
  public final RoundedShadowedButton subscriptionRoundedButton;

  /**
   * Typed as a plain View, so any view class at this id satisfies bind.
   */
  @NonNull
  public final View transparency60View;

  @NonNull
  public final RecyclerView usersStatesRecyclerView;

  @NonNull
  public final RelativeLayout warningParentView;

  @NonNull
  public final TextView warningTextView;

  @NonNull
  public final RoundedShadowedButton zoomRoundedButton;

  /**
   * Private. bind is the sole caller and passes references it has already null-checked, including
   * the three nested bindings.
   */
  private FragmentHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RoundedShadowedButton chatButton, @NonNull LinearLayout connectionStateBgView,
      @NonNull RelativeLayout connectionStateParentView, @NonNull TextView connectionStateTextView,
      @NonNull TextView dismissWarningViewTextView,
      @NonNull FocusedUserMenuLayoutBinding focusedUserActionsIncluder,
      @NonNull FocusedUserViewBinding focusedUserView,
      @NonNull MapHamburgerMenuLayoutBinding mapHamburgerMenuIncluder,
      @NonNull RoundedShadowedButton mapStyleButton, @NonNull MapView mapView,
      @NonNull RecyclerView onMapHintCardsPagerView,
      @NonNull RoundedShadowedButton subscriptionRoundedButton, @NonNull View transparency60View,
      @NonNull RecyclerView usersStatesRecyclerView, @NonNull RelativeLayout warningParentView,
      @NonNull TextView warningTextView, @NonNull RoundedShadowedButton zoomRoundedButton) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.connectionStateBgView = connectionStateBgView;
    this.connectionStateParentView = connectionStateParentView;
    this.connectionStateTextView = connectionStateTextView;
    this.dismissWarningViewTextView = dismissWarningViewTextView;
    this.focusedUserActionsIncluder = focusedUserActionsIncluder;
    this.focusedUserView = focusedUserView;
    this.mapHamburgerMenuIncluder = mapHamburgerMenuIncluder;
    this.mapStyleButton = mapStyleButton;
    this.mapView = mapView;
    this.onMapHintCardsPagerView = onMapHintCardsPagerView;
    this.subscriptionRoundedButton = subscriptionRoundedButton;
    this.transparency60View = transparency60View;
    this.usersStatesRecyclerView = usersStatesRecyclerView;
    this.warningParentView = warningParentView;
    this.warningTextView = warningTextView;
    this.zoomRoundedButton = zoomRoundedButton;
  }

  /**
   * Returns the CoordinatorLayout passed to bind, which is the inflated root when the binding came
   * from inflate.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent supplies layout parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root, which bind needs;
    // with true it would return parent instead. Attaching is done below and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent stays attached.
    return bind(root);
  }

  /**
   * All seventeen id lookups must succeed. Three of them also hand the found view to another
   * binding's bind before the sequence continues.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure message can name the missing view.
    int id;
    // Any break lands on the error path below, with id set to the lookup that failed. For example,
    // if mapView is missing, nine finds and three nested binds have already succeeded, and the
    // message reports R.id.mapView.
    missingId: {
      id = R.id.chatButton;
      RoundedShadowedButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.connectionStateBgView;
      LinearLayout connectionStateBgView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStateBgView == null) {
        break missingId;
      }

      id = R.id.connectionStateParentView;
      RelativeLayout connectionStateParentView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStateParentView == null) {
        break missingId;
      }

      id = R.id.connectionStateTextView;
      TextView connectionStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectionStateTextView == null) {
        break missingId;
      }

      id = R.id.dismissWarningViewTextView;
      TextView dismissWarningViewTextView = ViewBindings.findChildViewById(rootView, id);
      if (dismissWarningViewTextView == null) {
        break missingId;
      }

      id = R.id.focusedUserActionsIncluder;
      // Found as a plain View, leaving the concrete type to the nested binding that wraps it.
      View focusedUserActionsIncluder = ViewBindings.findChildViewById(rootView, id);
      if (focusedUserActionsIncluder == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null, and whatever it
      // returns is what the field stores.
      FocusedUserMenuLayoutBinding binding_focusedUserActionsIncluder = FocusedUserMenuLayoutBinding.bind(focusedUserActionsIncluder);

      id = R.id.focusedUserView;
      View focusedUserView = ViewBindings.findChildViewById(rootView, id);
      if (focusedUserView == null) {
        break missingId;
      }
      FocusedUserViewBinding binding_focusedUserView = FocusedUserViewBinding.bind(focusedUserView);

      id = R.id.mapHamburgerMenuIncluder;
      View mapHamburgerMenuIncluder = ViewBindings.findChildViewById(rootView, id);
      if (mapHamburgerMenuIncluder == null) {
        break missingId;
      }
      MapHamburgerMenuLayoutBinding binding_mapHamburgerMenuIncluder = MapHamburgerMenuLayoutBinding.bind(mapHamburgerMenuIncluder);

      id = R.id.mapStyleButton;
      RoundedShadowedButton mapStyleButton = ViewBindings.findChildViewById(rootView, id);
      if (mapStyleButton == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.onMapHintCardsPagerView;
      RecyclerView onMapHintCardsPagerView = ViewBindings.findChildViewById(rootView, id);
      if (onMapHintCardsPagerView == null) {
        break missingId;
      }

      id = R.id.subscriptionRoundedButton;
      RoundedShadowedButton subscriptionRoundedButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRoundedButton == null) {
        break missingId;
      }

      id = R.id.transparency60View;
      View transparency60View = ViewBindings.findChildViewById(rootView, id);
      if (transparency60View == null) {
        break missingId;
      }

      id = R.id.usersStatesRecyclerView;
      RecyclerView usersStatesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (usersStatesRecyclerView == null) {
        break missingId;
      }

      id = R.id.warningParentView;
      RelativeLayout warningParentView = ViewBindings.findChildViewById(rootView, id);
      if (warningParentView == null) {
        break missingId;
      }

      id = R.id.warningTextView;
      TextView warningTextView = ViewBindings.findChildViewById(rootView, id);
      if (warningTextView == null) {
        break missingId;
      }

      id = R.id.zoomRoundedButton;
      RoundedShadowedButton zoomRoundedButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomRoundedButton == null) {
        break missingId;
      }

      // Reached only when every lookup and nested bind has completed. The CoordinatorLayout cast
      // is the final check on the root.
      return new FragmentHomeBinding((CoordinatorLayout) rootView, chatButton, connectionStateBgView,
          connectionStateParentView, connectionStateTextView, dismissWarningViewTextView,
          binding_focusedUserActionsIncluder, binding_focusedUserView,
          binding_mapHamburgerMenuIncluder, mapStyleButton, mapView, onMapHintCardsPagerView,
          subscriptionRoundedButton, transparency60View, usersStatesRecyclerView,
          warningParentView, warningTextView, zoomRoundedButton);
    }
    // getResourceName gives the package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time exposes a layout that lacks a required id before any field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
