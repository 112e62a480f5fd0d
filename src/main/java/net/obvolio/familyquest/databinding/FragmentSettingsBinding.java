/*
 * Wraps the settings screen layout in a holder of typed, final references to its views, so callers
 * never search the view tree themselves. Both inflate overloads create the layout from
 * R.layout.fragment_settings and pass its root to bind. bind looks up each child view by id in a
 * fixed order and hands them all to the private constructor. If any view is absent, bind throws
 * instead of returning a partly filled object. A caller that has a binding can therefore use every
 * public field without a null check.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;

/**
 * Instances come only from bind, because the constructor is private, so every instance holds a
 * full set of views from one inflated layout and all of them stay fixed after construction.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the RelativeLayout type instead of a
   * plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each separator field is typed as a plain View because bind only needs to find it by id, not
   * call anything specific to a subclass on it.
   */
  @NonNull
  public final View accountFamilySeparator;

  @NonNull
  public final ImageView accountImageView;

  @NonNull
  public final RelativeLayout accountParentView;

  @NonNull
  public final TextView accountTextView;

  @NonNull
  public final RelativeLayout appSettingsParentView;

  @NonNull
  public final ImageView familyImageView;

  @NonNull
  public final RelativeLayout familyParentView;

  @NonNull
  public final View familyPermissionSeparator;

  @NonNull
  public final View gradientView;

  @NonNull
  public final ImageView helpImageView;

  @NonNull
  public final View helpLogoutSeparator;

  @NonNull
  public final RelativeLayout helpParentView;

  /**
   * The type is CircleImageView from the de.hdodenhof library, so a layout that declared a
   * different view class under this id would fail at the typed lookup in bind.
   */
  @NonNull
  public final CircleImageView settingsHeaderImageView;

  @NonNull
  public final ImageView settingsImageView;

  @NonNull
  public final RelativeLayout settingsScreenNestedChildView;

  /**
   * The NestedScrollView and its child container are both held, so code can scroll the screen and
   * also reach the inner layout directly.
   */
  @NonNull
  public final NestedScrollView settingsScreenNestedScrollView;

  @NonNull
  public final View settingsSubscriptionSeparator;

  @NonNull
  public final TextView settingsTitleTextView;

  @NonNull
  public final ImageView signOutImageView;

  @NonNull
  public final RelativeLayout signOutParentView;

  @NonNull
  public final View signOutSeparator;

  @NonNull
  public final View subscriptionHelpSeparator;

  @NonNull
  public final ImageView subscriptionImageView;

  @NonNull
  public final RelativeLayout subscriptionParentView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  /**
   * Typed as the Material library's MaterialTextView, unlike the other text fields, which use the
   * plain TextView type.
   */
  @NonNull
  public final MaterialTextView verifyAccountTextView;

  @NonNull
  public final TextView versionTextView;

  /**
   * Only assigns fields and does no checks; bind has already proved that every argument is
   * non-null before calling it.
   */
  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull View accountFamilySeparator, @NonNull ImageView accountImageView,
      @NonNull RelativeLayout accountParentView, @NonNull TextView accountTextView,
      @NonNull RelativeLayout appSettingsParentView, @NonNull ImageView familyImageView,
      @NonNull RelativeLayout familyParentView, @NonNull View familyPermissionSeparator,
      @NonNull View gradientView, @NonNull ImageView helpImageView,
      @NonNull View helpLogoutSeparator, @NonNull RelativeLayout helpParentView,
      @NonNull CircleImageView settingsHeaderImageView, @NonNull ImageView settingsImageView,
      @NonNull RelativeLayout settingsScreenNestedChildView,
      @NonNull NestedScrollView settingsScreenNestedScrollView,
      @NonNull View settingsSubscriptionSeparator, @NonNull TextView settingsTitleTextView,
      @NonNull ImageView signOutImageView, @NonNull RelativeLayout signOutParentView,
      @NonNull View signOutSeparator, @NonNull View subscriptionHelpSeparator,
      @NonNull ImageView subscriptionImageView, @NonNull RelativeLayout subscriptionParentView,
      @NonNull RelativeLayout toolbarLayout, @NonNull MaterialTextView verifyAccountTextView,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.accountFamilySeparator = accountFamilySeparator;
    this.accountImageView = accountImageView;
    this.accountParentView = accountParentView;
    this.accountTextView = accountTextView;
    this.appSettingsParentView = appSettingsParentView;
    this.familyImageView = familyImageView;
    this.familyParentView = familyParentView;
    this.familyPermissionSeparator = familyPermissionSeparator;
    this.gradientView = gradientView;
    this.helpImageView = helpImageView;
    this.helpLogoutSeparator = helpLogoutSeparator;
    this.helpParentView = helpParentView;
    this.settingsHeaderImageView = settingsHeaderImageView;
    this.settingsImageView = settingsImageView;
    this.settingsScreenNestedChildView = settingsScreenNestedChildView;
    this.settingsScreenNestedScrollView = settingsScreenNestedScrollView;
    this.settingsSubscriptionSeparator = settingsSubscriptionSeparator;
    this.settingsTitleTextView = settingsTitleTextView;
    this.signOutImageView = signOutImageView;
    this.signOutParentView = signOutParentView;
    this.signOutSeparator = signOutSeparator;
    this.subscriptionHelpSeparator = subscriptionHelpSeparator;
    this.subscriptionImageView = subscriptionImageView;
    this.subscriptionParentView = subscriptionParentView;
    this.toolbarLayout = toolbarLayout;
    this.verifyAccountTextView = verifyAccountTextView;
    this.versionTextView = versionTextView;
  }

  /**
   * Callers such as a fragment's onCreateView can return this root directly; it is the same view
   * that bind received.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * params from a parent.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and adds the view by hand below, so inflate returns the layout's
    // own root and not the parent, which bind needs as its rootView.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // The parent is still given to inflate even when attachToParent is false, so the root's layout
    // params are built for that parent type.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view has been attached, when requested, before the lookups run; bind only searches below
    // root, so the order does not change which views it finds.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, because the final constructor call casts it, and it must
   * contain every required id among its descendants.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below, with id
    // still holding the resource that was missing.
    missingId: {
      // Setting id before each lookup is what makes the error message correct: if
      // accountFamilySeparator and accountImageView are found but accountParentView is not, the
      // break happens with id equal to R.id.accountParentView, and none of the later ids are
      // searched.
      id = R.id.accountFamilySeparator;
      // ViewBindings.findChildViewById searches the descendants of rootView for the id and returns
      // null when none matches; the result is cast to the local variable's type.
      View accountFamilySeparator = ViewBindings.findChildViewById(rootView, id);
      if (accountFamilySeparator == null) {
        break missingId;
      }

      id = R.id.accountImageView;
      ImageView accountImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountImageView == null) {
        break missingId;
      }

      id = R.id.accountParentView;
      RelativeLayout accountParentView = ViewBindings.findChildViewById(rootView, id);
      if (accountParentView == null) {
        break missingId;
      }

      id = R.id.accountTextView;
      TextView accountTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountTextView == null) {
        break missingId;
      }

      id = R.id.appSettingsParentView;
      RelativeLayout appSettingsParentView = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsParentView == null) {
        break missingId;
      }

      id = R.id.familyImageView;
      ImageView familyImageView = ViewBindings.findChildViewById(rootView, id);
      if (familyImageView == null) {
        break missingId;
      }

      id = R.id.familyParentView;
      RelativeLayout familyParentView = ViewBindings.findChildViewById(rootView, id);
      if (familyParentView == null) {
        break missingId;
      }

      id = R.id.familyPermissionSeparator;
      View familyPermissionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (familyPermissionSeparator == null) {
        break missingId;
      }

      id = R.id.gradientView;
      View gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.helpImageView;
      ImageView helpImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpImageView == null) {
        break missingId;
      }

      id = R.id.helpLogoutSeparator;
      View helpLogoutSeparator = ViewBindings.findChildViewById(rootView, id);
      if (helpLogoutSeparator == null) {
        break missingId;
      }

      id = R.id.helpParentView;
      RelativeLayout helpParentView = ViewBindings.findChildViewById(rootView, id);
      if (helpParentView == null) {
        break missingId;
      }

      id = R.id.settingsHeaderImageView;
      CircleImageView settingsHeaderImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeaderImageView == null) {
        break missingId;
      }

      id = R.id.settingsImageView;
      ImageView settingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsImageView == null) {
        break missingId;
      }

      id = R.id.settingsScreenNestedChildView;
      RelativeLayout settingsScreenNestedChildView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScreenNestedChildView == null) {
        break missingId;
      }

      id = R.id.settingsScreenNestedScrollView;
      NestedScrollView settingsScreenNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScreenNestedScrollView == null) {
        break missingId;
      }

      id = R.id.settingsSubscriptionSeparator;
      View settingsSubscriptionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (settingsSubscriptionSeparator == null) {
        break missingId;
      }

      id = R.id.settingsTitleTextView;
      TextView settingsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitleTextView == null) {
        break missingId;
      }

      id = R.id.signOutImageView;
      ImageView signOutImageView = ViewBindings.findChildViewById(rootView, id);
      if (signOutImageView == null) {
        break missingId;
      }

      id = R.id.signOutParentView;
      RelativeLayout signOutParentView = ViewBindings.findChildViewById(rootView, id);
      if (signOutParentView == null) {
        break missingId;
      }

      id = R.id.signOutSeparator;
      View signOutSeparator = ViewBindings.findChildViewById(rootView, id);
      if (signOutSeparator == null) {
        break missingId;
      }

      id = R.id.subscriptionHelpSeparator;
      View subscriptionHelpSeparator = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHelpSeparator == null) {
        break missingId;
      }

      id = R.id.subscriptionImageView;
      ImageView subscriptionImageView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImageView == null) {
        break missingId;
      }

      id = R.id.subscriptionParentView;
      RelativeLayout subscriptionParentView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionParentView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.verifyAccountTextView;
      MaterialTextView verifyAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (verifyAccountTextView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Reached only when all lookups have succeeded. The argument order must match the
      // constructor's parameter order, because several parameters share a type and a swap would
      // compile without error.
      return new FragmentSettingsBinding((RelativeLayout) rootView, accountFamilySeparator,
          accountImageView, accountParentView, accountTextView, appSettingsParentView,
          familyImageView, familyParentView, familyPermissionSeparator, gradientView, helpImageView,
          helpLogoutSeparator, helpParentView, settingsHeaderImageView, settingsImageView,
          settingsScreenNestedChildView, settingsScreenNestedScrollView, settingsSubscriptionSeparator,
          settingsTitleTextView, signOutImageView, signOutParentView, signOutSeparator,
          subscriptionHelpSeparator, subscriptionImageView, subscriptionParentView, toolbarLayout,
          verifyAccountTextView, versionTextView);
    }
    // getResources().getResourceName turns the numeric id into its package:type/entry name, so the
    // message names the view, such as the id entry for helpParentView, instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so a layout that lacks a required view fails at binding
    // time instead of later, when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
