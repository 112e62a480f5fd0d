/*
 * Gives typed access to the views of the fragment_permissions layout, whose root is a
 * NestedScrollView, through final fields instead of repeated lookups. Either inflate overload
 * builds the view tree and hands its root to bind. bind looks up each required child by resource
 * id in a fixed order and then calls the private constructor. Because of that, an instance exists
 * only when all twenty-two child views were found. A missing view ends bind with a
 * NullPointerException that names the first absent id.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;

/**
 * Every field is final and assigned once in the constructor, so a binding stays tied to the tree
 * it was bound from. Inflating again yields a new binding rather than updating this one.
 */
public final class FragmentPermissionsBinding implements ViewBinding {
  /**
   * This is the view passed to bind, kept private and exposed only through getRoot with the
   * narrower NestedScrollView type.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The location, movement and notification groups each hold the same five views: a body TextView,
   * a RelativeLayout parent, a separator typed only as View, a SwitchMaterial and a title
   * TextView.
   */
  @NonNull
  public final TextView locationPermissionBodyTextView;

  @NonNull
  public final RelativeLayout locationPermissionParentView;

  @NonNull
  public final View locationPermissionSeparator;

  @NonNull
  public final SwitchMaterial locationPermissionSwitchView;

  @NonNull
  public final TextView locationPermissionTitleTextView;

  @NonNull
  public final TextView movementPermissionBodyTextView;

  @NonNull
  public final RelativeLayout movementPermissionParentView;

  @NonNull
  public final View movementPermissionSeparator;

  @NonNull
  public final SwitchMaterial movementPermissionSwitchView;

  @NonNull
  public final TextView movementPermissionTitleTextView;

  @NonNull
  public final TextView notificationPermissionBodyTextView;

  @NonNull
  public final RelativeLayout notificationPermissionParentView;

  @NonNull
  public final View notificationPermissionSeparator;

  @NonNull
  public final SwitchMaterial notificationPermissionSwitchView;

  @NonNull
  public final TextView notificationPermissionTitleTextView;

  @NonNull
  public final TextView permissionsBodyTextView;

  /**
   * bind casts the found view to the custom ProceedButton type, so if the element with this id has
   * another class, bind throws a ClassCastException.
   */
  @NonNull
  public final ProceedButton permissionsContinueButton;

  @NonNull
  public final TextView permissionsDetailsTextView;

  @NonNull
  public final RelativeLayout permissionsParentView;

  @NonNull
  public final TextView permissionsTitleTextView;

  @NonNull
  public final RelativeLayout proceedButtonsParentView;

  @NonNull
  public final TextView remindMeLaterTextView;

  /**
   * Only bind calls this, and only after every lookup succeeded, which is what keeps the NonNull
   * fields non-null. The arguments must stay in the same order as the call in bind. Many
   * parameters share a type, so a swapped pair would still compile.
   */
  private FragmentPermissionsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView locationPermissionBodyTextView,
      @NonNull RelativeLayout locationPermissionParentView,
      @NonNull View locationPermissionSeparator,
      @NonNull SwitchMaterial locationPermissionSwitchView,
      @NonNull TextView locationPermissionTitleTextView,
      @NonNull TextView movementPermissionBodyTextView,
      @NonNull RelativeLayout movementPermissionParentView,
      @NonNull View movementPermissionSeparator,
      @NonNull SwitchMaterial movementPermissionSwitchView,
      @NonNull TextView movementPermissionTitleTextView,
      @NonNull TextView notificationPermissionBodyTextView,
      @NonNull RelativeLayout notificationPermissionParentView,
      @NonNull View notificationPermissionSeparator,
      @NonNull SwitchMaterial notificationPermissionSwitchView,
      @NonNull TextView notificationPermissionTitleTextView,
      @NonNull TextView permissionsBodyTextView,
      @NonNull ProceedButton permissionsContinueButton,
      @NonNull TextView permissionsDetailsTextView, @NonNull RelativeLayout permissionsParentView,
      @NonNull TextView permissionsTitleTextView,
      @NonNull RelativeLayout proceedButtonsParentView, @NonNull TextView remindMeLaterTextView) {
    this.rootView = rootView;
    this.locationPermissionBodyTextView = locationPermissionBodyTextView;
    this.locationPermissionParentView = locationPermissionParentView;
    this.locationPermissionSeparator = locationPermissionSeparator;
    this.locationPermissionSwitchView = locationPermissionSwitchView;
    this.locationPermissionTitleTextView = locationPermissionTitleTextView;
    this.movementPermissionBodyTextView = movementPermissionBodyTextView;
    this.movementPermissionParentView = movementPermissionParentView;
    this.movementPermissionSeparator = movementPermissionSeparator;
    this.movementPermissionSwitchView = movementPermissionSwitchView;
    this.movementPermissionTitleTextView = movementPermissionTitleTextView;
    this.notificationPermissionBodyTextView = notificationPermissionBodyTextView;
    this.notificationPermissionParentView = notificationPermissionParentView;
    this.notificationPermissionSeparator = notificationPermissionSeparator;
    this.notificationPermissionSwitchView = notificationPermissionSwitchView;
    this.notificationPermissionTitleTextView = notificationPermissionTitleTextView;
    this.permissionsBodyTextView = permissionsBodyTextView;
    this.permissionsContinueButton = permissionsContinueButton;
    this.permissionsDetailsTextView = permissionsDetailsTextView;
    this.permissionsParentView = permissionsParentView;
    this.permissionsTitleTextView = permissionsTitleTextView;
    this.proceedButtonsParentView = proceedButtonsParentView;
    this.remindMeLaterTextView = remindMeLaterTextView;
  }

  /**
   * Returns the same object that was passed to bind, so its type is fixed by the cast made there.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's
   * layout attributes from the XML are not applied.
   */
  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root. Attaching
    // is left false here and done below, so root is the inflated view itself and not the parent
    // that inflate would return when attaching.
    View root = inflater.inflate(R.layout.fragment_permissions, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, not only one from inflate. rootView must be a
   * NestedScrollView, or the cast in the return statement throws a ClassCastException. That cast
   * is reached only after all child lookups have passed.
   */
  @NonNull
  public static FragmentPermissionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block is the single failure exit. Each null check breaks out to the code after
    // the block, where id still holds the id that was just sought. Success returns from inside the
    // block, so falling out of it always means a view was missing.
    missingId: {
      // Lookups run in this order, so when several views are missing, only the first one in this
      // sequence is reported.
      id = R.id.locationPermissionBodyTextView;
      TextView locationPermissionBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionBodyTextView == null) {
        break missingId;
      }

      id = R.id.locationPermissionParentView;
      RelativeLayout locationPermissionParentView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionParentView == null) {
        break missingId;
      }

      id = R.id.locationPermissionSeparator;
      View locationPermissionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionSeparator == null) {
        break missingId;
      }

      id = R.id.locationPermissionSwitchView;
      SwitchMaterial locationPermissionSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionSwitchView == null) {
        break missingId;
      }

      id = R.id.locationPermissionTitleTextView;
      TextView locationPermissionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionTitleTextView == null) {
        break missingId;
      }

      id = R.id.movementPermissionBodyTextView;
      TextView movementPermissionBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionBodyTextView == null) {
        break missingId;
      }

      id = R.id.movementPermissionParentView;
      RelativeLayout movementPermissionParentView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionParentView == null) {
        break missingId;
      }

      id = R.id.movementPermissionSeparator;
      View movementPermissionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionSeparator == null) {
        break missingId;
      }

      id = R.id.movementPermissionSwitchView;
      SwitchMaterial movementPermissionSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionSwitchView == null) {
        break missingId;
      }

      id = R.id.movementPermissionTitleTextView;
      TextView movementPermissionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (movementPermissionTitleTextView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionBodyTextView;
      TextView notificationPermissionBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionBodyTextView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionParentView;
      RelativeLayout notificationPermissionParentView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionParentView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionSeparator;
      View notificationPermissionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionSeparator == null) {
        break missingId;
      }

      id = R.id.notificationPermissionSwitchView;
      SwitchMaterial notificationPermissionSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionSwitchView == null) {
        break missingId;
      }

      id = R.id.notificationPermissionTitleTextView;
      TextView notificationPermissionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionTitleTextView == null) {
        break missingId;
      }

      id = R.id.permissionsBodyTextView;
      TextView permissionsBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsBodyTextView == null) {
        break missingId;
      }

      id = R.id.permissionsContinueButton;
      ProceedButton permissionsContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionsContinueButton == null) {
        break missingId;
      }

      id = R.id.permissionsDetailsTextView;
      TextView permissionsDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsDetailsTextView == null) {
        break missingId;
      }

      id = R.id.permissionsParentView;
      RelativeLayout permissionsParentView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsParentView == null) {
        break missingId;
      }

      id = R.id.permissionsTitleTextView;
      TextView permissionsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (permissionsTitleTextView == null) {
        break missingId;
      }

      id = R.id.proceedButtonsParentView;
      RelativeLayout proceedButtonsParentView = ViewBindings.findChildViewById(rootView, id);
      if (proceedButtonsParentView == null) {
        break missingId;
      }

      // Last lookup: for example, if only this view is absent, id is left at
      // R.id.remindMeLaterTextView when the block is exited.
      id = R.id.remindMeLaterTextView;
      TextView remindMeLaterTextView = ViewBindings.findChildViewById(rootView, id);
      if (remindMeLaterTextView == null) {
        break missingId;
      }

      // Every argument is non-null here, and the order must match the constructor's parameter list
      // one to one.
      return new FragmentPermissionsBinding((NestedScrollView) rootView,
          locationPermissionBodyTextView, locationPermissionParentView, locationPermissionSeparator,
          locationPermissionSwitchView, locationPermissionTitleTextView,
          movementPermissionBodyTextView, movementPermissionParentView, movementPermissionSeparator,
          movementPermissionSwitchView, movementPermissionTitleTextView,
          notificationPermissionBodyTextView, notificationPermissionParentView,
          notificationPermissionSeparator, notificationPermissionSwitchView,
          notificationPermissionTitleTextView, permissionsBodyTextView, permissionsContinueButton,
          permissionsDetailsTextView, permissionsParentView, permissionsTitleTextView,
          proceedButtonsParentView, remindMeLaterTextView);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry; for example,
    // an absent remindMeLaterTextView is reported with the entry remindMeLaterTextView. It throws
    // Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so callers never receive an instance with an
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
