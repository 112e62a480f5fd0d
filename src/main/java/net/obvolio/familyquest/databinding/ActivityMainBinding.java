/*
 * Binds the activity_main layout to final fields. The layout is a RelativeLayout holding a
 * navigation host container, a bottom navigation bar, an ad banner container, overlay and progress
 * views, and an embedded subscription panel. inflate creates the layout and hands its root to
 * bind, which resolves each child by id. For the embedded panel, bind delegates to
 * ActiveSubscriptionNotLinkedWithCircleLayoutBinding.bind, so a missing view there throws that
 * class's error before the remaining lookups here run. Any other missing id ends in an exception
 * naming it.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.BottomNavBarCustomView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding rather than a view: its own fields reach the panel's children, and its
   * getRoot is the view found under R.id.activeSubscriptionView.
   */
  @NonNull
  public final ActiveSubscriptionNotLinkedWithCircleLayoutBinding activeSubscriptionView;

  @NonNull
  public final LinearLayoutCompat adAndBottomBarParentView;

  @NonNull
  public final FrameLayout admobBannerParentView;

  /**
   * Typed as plain View, so any view class under bottomBarOverlay is accepted.
   */
  @NonNull
  public final View bottomBarOverlay;

  @NonNull
  public final BottomNavBarCustomView bottomNavBarParentView;

  @NonNull
  public final FrameLayout customDialogParentView;

  @NonNull
  public final FrameLayout frameLayoutProgress;

  /**
   * The same instance as getRoot(), because bind takes it from the root rather than searching for
   * it.
   */
  @NonNull
  public final RelativeLayout mainActivityRootView;

  @NonNull
  public final RelativeLayout navHostParentView;

  @NonNull
  public final RelativeLayout spinKitParentView;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ActiveSubscriptionNotLinkedWithCircleLayoutBinding activeSubscriptionView,
      @NonNull LinearLayoutCompat adAndBottomBarParentView,
      @NonNull FrameLayout admobBannerParentView, @NonNull View bottomBarOverlay,
      @NonNull BottomNavBarCustomView bottomNavBarParentView,
      @NonNull FrameLayout customDialogParentView, @NonNull FrameLayout frameLayoutProgress,
      @NonNull RelativeLayout mainActivityRootView, @NonNull RelativeLayout navHostParentView,
      @NonNull RelativeLayout spinKitParentView) {
    this.rootView = rootView;
    this.activeSubscriptionView = activeSubscriptionView;
    this.adAndBottomBarParentView = adAndBottomBarParentView;
    this.admobBannerParentView = admobBannerParentView;
    this.bottomBarOverlay = bottomBarOverlay;
    this.bottomNavBarParentView = bottomNavBarParentView;
    this.customDialogParentView = customDialogParentView;
    this.frameLayoutProgress = frameLayoutProgress;
    this.mainActivityRootView = mainActivityRootView;
    this.navHostParentView = navHostParentView;
    this.spinKitParentView = spinKitParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // Lookups run in field order, so the first id found missing decides the message.
    missingId: {
      id = R.id.activeSubscriptionView;
      View activeSubscriptionView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionView == null) {
        break missingId;
      }
      // The delegated bind checks the panel's own children. If any is missing, it throws from
      // inside this call, naming that child, and the lookups below never run.
      ActiveSubscriptionNotLinkedWithCircleLayoutBinding binding_activeSubscriptionView = ActiveSubscriptionNotLinkedWithCircleLayoutBinding.bind(activeSubscriptionView);

      id = R.id.adAndBottomBarParentView;
      LinearLayoutCompat adAndBottomBarParentView = ViewBindings.findChildViewById(rootView, id);
      if (adAndBottomBarParentView == null) {
        break missingId;
      }

      id = R.id.admobBannerParentView;
      FrameLayout admobBannerParentView = ViewBindings.findChildViewById(rootView, id);
      if (admobBannerParentView == null) {
        break missingId;
      }

      id = R.id.bottomBarOverlay;
      // The type here is plain View, so this lookup can fail only when the id is absent, never on
      // the view's class.
      View bottomBarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarOverlay == null) {
        break missingId;
      }

      id = R.id.bottomNavBarParentView;
      BottomNavBarCustomView bottomNavBarParentView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavBarParentView == null) {
        break missingId;
      }

      id = R.id.customDialogParentView;
      FrameLayout customDialogParentView = ViewBindings.findChildViewById(rootView, id);
      if (customDialogParentView == null) {
        break missingId;
      }

      id = R.id.frameLayoutProgress;
      FrameLayout frameLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutProgress == null) {
        break missingId;
      }

      // Cast rather than looked up, because the child search covers only views under rootView. It
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout mainActivityRootView = (RelativeLayout) rootView;

      id = R.id.navHostParentView;
      RelativeLayout navHostParentView = ViewBindings.findChildViewById(rootView, id);
      if (navHostParentView == null) {
        break missingId;
      }

      id = R.id.spinKitParentView;
      RelativeLayout spinKitParentView = ViewBindings.findChildViewById(rootView, id);
      if (spinKitParentView == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw view, for activeSubscriptionView.
      return new ActivityMainBinding((RelativeLayout) rootView, binding_activeSubscriptionView,
          adAndBottomBarParentView, admobBannerParentView, bottomBarOverlay, bottomNavBarParentView,
          customDialogParentView, frameLayoutProgress, mainActivityRootView, navHostParentView,
          spinKitParentView);
    }
    // For example, a missing spinKitParentView yields a message ending in :id/spinKitParentView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
