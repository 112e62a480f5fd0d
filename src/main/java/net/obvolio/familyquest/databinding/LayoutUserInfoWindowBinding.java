/*
 * Holds typed references to every view of the user info window layout: name, points, speed and
 * battery texts, a BatteryMeterView, a crown image and the nested containers around them. The
 * inflate overloads inflate the layout and call bind. bind resolves all eleven children in a fixed
 * order and either returns a binding with every field set or throws on the first missing one. The
 * root RelativeLayout is both getRoot and infoWindowParentView, so the two always refer to the
 * same view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import eo.view.batterymeter.BatteryMeterView;

import net.obvolio.familyquest.R;

public final class LayoutUserInfoWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView batteryLevelTextView;

  @NonNull
  public final RelativeLayout batteryMeterParentView;

  @NonNull
  public final BatteryMeterView batteryMeterView;

  @NonNull
  public final RelativeLayout infoWindowParentView;

  @NonNull
  public final TextView speedTextView;

  @NonNull
  public final MaterialCardView userInfoWindowCardView;

  @NonNull
  public final ImageView userInfoWindowCrownImageView;

  @NonNull
  public final RelativeLayout userInfoWindowImageCardView;

  @NonNull
  public final RelativeLayout userInfoWindowImageParentView;

  @NonNull
  public final TextView userInfoWindowPointsTextView;

  @NonNull
  public final RelativeLayout userInfoWindowRelativeView;

  @NonNull
  public final TextView userInfoWindowTextView;

  private LayoutUserInfoWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView batteryLevelTextView, @NonNull RelativeLayout batteryMeterParentView,
      @NonNull BatteryMeterView batteryMeterView, @NonNull RelativeLayout infoWindowParentView,
      @NonNull TextView speedTextView, @NonNull MaterialCardView userInfoWindowCardView,
      @NonNull ImageView userInfoWindowCrownImageView,
      @NonNull RelativeLayout userInfoWindowImageCardView,
      @NonNull RelativeLayout userInfoWindowImageParentView,
      @NonNull TextView userInfoWindowPointsTextView,
      @NonNull RelativeLayout userInfoWindowRelativeView, @NonNull TextView userInfoWindowTextView) {
    this.rootView = rootView;
    this.batteryLevelTextView = batteryLevelTextView;
    this.batteryMeterParentView = batteryMeterParentView;
    this.batteryMeterView = batteryMeterView;
    this.infoWindowParentView = infoWindowParentView;
    this.speedTextView = speedTextView;
    this.userInfoWindowCardView = userInfoWindowCardView;
    this.userInfoWindowCrownImageView = userInfoWindowCrownImageView;
    this.userInfoWindowImageCardView = userInfoWindowImageCardView;
    this.userInfoWindowImageParentView = userInfoWindowImageParentView;
    this.userInfoWindowPointsTextView = userInfoWindowPointsTextView;
    this.userInfoWindowRelativeView = userInfoWindowRelativeView;
    this.userInfoWindowTextView = userInfoWindowTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, so callers that
    // will add it to a known ViewGroup should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build matching layout params. Attaching happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_user_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserInfoWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable is set before each search, so breaking out of this block carries the id of
    // the first missing view to the error path. If both speedTextView and batteryMeterView were
    // absent, the message would name batteryMeterView because it is checked first.
    missingId: {
      id = R.id.batteryLevelTextView;
      // The search covers views below rootView. Assigning its result to a TextView casts it, so a
      // view with this id but another class fails with ClassCastException rather than returning
      // null.
      TextView batteryLevelTextView = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelTextView == null) {
        break missingId;
      }

      id = R.id.batteryMeterParentView;
      RelativeLayout batteryMeterParentView = ViewBindings.findChildViewById(rootView, id);
      if (batteryMeterParentView == null) {
        break missingId;
      }

      id = R.id.batteryMeterView;
      // The same cast rule applies to the library type BatteryMeterView: the layout must declare
      // that class, or a subclass, under this id.
      BatteryMeterView batteryMeterView = ViewBindings.findChildViewById(rootView, id);
      if (batteryMeterView == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so id is not updated here. A root that is not a
      // RelativeLayout throws ClassCastException instead of the missing-view message.
      RelativeLayout infoWindowParentView = (RelativeLayout) rootView;

      id = R.id.speedTextView;
      TextView speedTextView = ViewBindings.findChildViewById(rootView, id);
      if (speedTextView == null) {
        break missingId;
      }

      id = R.id.userInfoWindowCardView;
      MaterialCardView userInfoWindowCardView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWindowCardView == null) {
        break missingId;
      }

      id = R.id.userInfoWindowCrownImageView;
      ImageView userInfoWindowCrownImageView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWindowCrownImageView == null) {
        break missingId;
      }

      id = R.id.userInfoWindowImageCardView;
      RelativeLayout userInfoWindowImageCardView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWindowImageCardView == null) {
        break missingId;
      }

      id = R.id.userInfoWindowImageParentView;
      RelativeLayout userInfoWindowImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWindowImageParentView == null) {
        break missingId;
      }

      id = R.id.userInfoWindowPointsTextView;
      TextView userInfoWindowPointsTextView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWindowPointsTextView == null) {
        break missingId;
      }

      id = R.id.userInfoWindowRelativeView;
      RelativeLayout userInfoWindowRelativeView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWindowRelativeView == null) {
        break missingId;
      }

      id = R.id.userInfoWindowTextView;
      TextView userInfoWindowTextView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoWindowTextView == null) {
        break missingId;
      }

      // This second cast of rootView yields the same object already held in infoWindowParentView.
      return new LayoutUserInfoWindowBinding((RelativeLayout) rootView, batteryLevelTextView,
          batteryMeterParentView, batteryMeterView, infoWindowParentView, speedTextView,
          userInfoWindowCardView, userInfoWindowCrownImageView, userInfoWindowImageCardView,
          userInfoWindowImageParentView, userInfoWindowPointsTextView, userInfoWindowRelativeView,
          userInfoWindowTextView);
    }
    // Resolves the stored id to its resource name so the failure names the view, for example text
    // ending in id/speedTextView, not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
