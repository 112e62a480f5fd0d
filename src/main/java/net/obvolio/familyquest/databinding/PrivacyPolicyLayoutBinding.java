/*
 * Binds the single TextView of privacy_policy_layout, under a RelativeLayout root. inflate builds
 * the layout and forwards it to bind, which throws a NullPointerException naming
 * R.id.privacyPolicyTextView if that child is absent, so an instance always holds both views.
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

public final class PrivacyPolicyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView privacyPolicyTextView;

  private PrivacyPolicyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView privacyPolicyTextView) {
    this.rootView = rootView;
    this.privacyPolicyTextView = privacyPolicyTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating with false, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.privacy_policy_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyLayoutBinding bind(@NonNull View rootView) {
    // The required view is looked up; if it is missing, the block breaks out with its id.
    int id;
    missingId: {
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, R.id.privacyPolicyTextView);
      if (privacyPolicyTextView == null) {
        id = R.id.privacyPolicyTextView;
        break missingId;
      }

      // The RelativeLayout cast follows the lookup, so a missing text view is reported before a
      // wrong root type.
      return new PrivacyPolicyLayoutBinding((RelativeLayout) rootView, privacyPolicyTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
