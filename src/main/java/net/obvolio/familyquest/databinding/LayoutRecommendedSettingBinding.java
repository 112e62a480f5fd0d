/*
 * Wraps the inflated recommended-setting row so callers can reach its title, details text, switch
 * and separator through typed final fields. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks up each child once and then either returns a binding whose fields are
 * all non-null or throws. The root RelativeLayout is exposed twice, by getRoot and as
 * notificationCardMaterialCardView.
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
import net.obvolio.familyquest.view.customview.WaitableSwitchView;

public final class LayoutRecommendedSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout notificationCardMaterialCardView;

  @NonNull
  public final TextView recommendedSettingDetailsTextView;

  @NonNull
  public final WaitableSwitchView recommendedSettingSwitch;

  @NonNull
  public final TextView recommendedSettingTitleTextView;

  @NonNull
  public final View separator;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check.
   */
  private LayoutRecommendedSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout notificationCardMaterialCardView,
      @NonNull TextView recommendedSettingDetailsTextView,
      @NonNull WaitableSwitchView recommendedSettingSwitch,
      @NonNull TextView recommendedSettingTitleTextView, @NonNull View separator) {
    this.rootView = rootView;
    this.notificationCardMaterialCardView = notificationCardMaterialCardView;
    this.recommendedSettingDetailsTextView = recommendedSettingDetailsTextView;
    this.recommendedSettingSwitch = recommendedSettingSwitch;
    this.recommendedSettingTitleTextView = recommendedSettingTitleTextView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecommendedSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecommendedSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so parent only supplies layout params. Attaching is done by the
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_recommended_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendedSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its resource id in id before searching, so a break leaves id naming the
    // first absent view. For example, a layout lacking only the separator exits at the last check
    // with id equal to R.id.separator.
    missingId: {
      // The root itself is cast rather than searched for, so no lookup can fail for this field. A
      // root that is not a RelativeLayout throws ClassCastException instead.
      RelativeLayout notificationCardMaterialCardView = (RelativeLayout) rootView;

      id = R.id.recommendedSettingDetailsTextView;
      TextView recommendedSettingDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingDetailsTextView == null) {
        break missingId;
      }

      id = R.id.recommendedSettingSwitch;
      WaitableSwitchView recommendedSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingSwitch == null) {
        break missingId;
      }

      id = R.id.recommendedSettingTitleTextView;
      TextView recommendedSettingTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedSettingTitleTextView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new LayoutRecommendedSettingBinding((RelativeLayout) rootView,
          notificationCardMaterialCardView, recommendedSettingDetailsTextView,
          recommendedSettingSwitch, recommendedSettingTitleTextView, separator);
    }
    // Converting the id to its resource name makes the message end in something like id/separator
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
