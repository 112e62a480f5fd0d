/*
 * Wraps the splash layout, which holds a single required child: an included layout that gets its
 * own binding object. inflate builds R.layout.fragment_splash and passes the root to bind. bind
 * finds the child by id, binds it through ActiveSubscriptionNotLinkedWithCircleLayoutBinding.bind,
 * and stores the result, or throws when the child is absent.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obvolio.familyquest.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the nested binding and not a raw View, so callers reach the included layout's views
   * through its typed fields.
   */
  @NonNull
  public final ActiveSubscriptionNotLinkedWithCircleLayoutBinding activeSubscriptionView;

  private FragmentSplashBinding(@NonNull RelativeLayout rootView,
      @NonNull ActiveSubscriptionNotLinkedWithCircleLayoutBinding activeSubscriptionView) {
    this.rootView = rootView;
    this.activeSubscriptionView = activeSubscriptionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As with the settings screen, attaching is done by hand afterward, so root is the layout's
    // own root view.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.activeSubscriptionView;
      View activeSubscriptionView = ViewBindings.findChildViewById(rootView, id);
      if (activeSubscriptionView == null) {
        break missingId;
      }
      // Any check on the included layout's own children happens inside that binding's bind, which
      // may throw separately.
      ActiveSubscriptionNotLinkedWithCircleLayoutBinding binding_activeSubscriptionView = ActiveSubscriptionNotLinkedWithCircleLayoutBinding.bind(activeSubscriptionView);

      return new FragmentSplashBinding((RelativeLayout) rootView, binding_activeSubscriptionView);
    }
    // Reached only when the child lookup returned null, with id still holding
    // R.id.activeSubscriptionView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
