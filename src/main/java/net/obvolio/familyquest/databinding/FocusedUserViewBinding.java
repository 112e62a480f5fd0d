/*
 * Ties the views of the focused_user_view resource to typed fields. inflate builds the hierarchy
 * and passes its root to bind. bind finds twenty-eight child views by id, in declaration order,
 * and throws a NullPointerException naming the first one absent. The remaining public field,
 * bottomSheetSelectedUserLinearLayout, is the root view itself rather than a looked-up child. All
 * fields are final and set once by the private constructor, so a returned binding holds every
 * view, and bind is the only way one is built from an existing hierarchy.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iambedant.text.OutlineTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import eo.view.batterymeter.BatteryMeterView;

import net.obvolio.familyquest.R;

public final class FocusedUserViewBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. It is the same object as bottomSheetSelectedUserLinearLayout,
   * since bind supplies the root, cast to RelativeLayout, for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat actionButtonsParentView;

  @NonNull
  public final LinearLayout batteryLayout;

  @NonNull
  public final AppCompatTextView batteryLevelTextView;

  /**
   * BatteryMeterView, OutlineTextView and CircleImageView are library view classes. The view
   * carrying each matching id must be of that class, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final BatteryMeterView batteryStateImageView;

  /**
   * Not found by id. bind takes it from the root view cast to RelativeLayout, so it has no
   * missing-id check and refers to the same view as rootView.
   */
  @NonNull
  public final RelativeLayout bottomSheetSelectedUserLinearLayout;

  @NonNull
  public final AppCompatImageView chatImageView;

  /**
   * chatLineView, editPointLineView, firstButtonClickedView and secondClickedButton are typed as
   * plain View, so any view class with the matching id is accepted.
   */
  @NonNull
  public final View chatLineView;

  @NonNull
  public final AppCompatImageView closeImageView;

  @NonNull
  public final LinearLayout directionParentLayout;

  @NonNull
  public final AppCompatImageView editPointImageView;

  @NonNull
  public final View editPointLineView;

  @NonNull
  public final View firstButtonClickedView;

  @NonNull
  public final AppCompatTextView firstButtonTextView;

  @NonNull
  public final ImageView locationSharingImageView;

  @NonNull
  public final TextView placeTextView;

  @NonNull
  public final ProgressBar refreshProgressBar;

  @NonNull
  public final AppCompatImageView refreshUserInfoImageView;

  @NonNull
  public final OutlineTextView rewordedPointTextView;

  @NonNull
  public final RelativeLayout secondButtonParentView;

  @NonNull
  public final View secondClickedButton;

  @NonNull
  public final AppCompatTextView secondTextView;

  @NonNull
  public final RelativeLayout seeDirectionButtonParentView;

  @NonNull
  public final TextView userAddressTextView;

  @NonNull
  public final RelativeLayout userCurrentAddressParentView;

  @NonNull
  public final FrameLayout userImageParentView;

  @NonNull
  public final CircleImageView userImageView;

  @NonNull
  public final AppCompatTextView userLastUpdateTimeTextView;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final RelativeLayout userProfileLayout;

  /**
   * Takes thirty views by position, and many neighbours share a type: four plain View parameters,
   * four AppCompatImageView ones and six RelativeLayout ones. Swapping two arguments in the call
   * from bind therefore still compiles but binds fields to the wrong views.
   */
  private FocusedUserViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat actionButtonsParentView, @NonNull LinearLayout batteryLayout,
      @NonNull AppCompatTextView batteryLevelTextView,
      @NonNull BatteryMeterView batteryStateImageView,
      @NonNull RelativeLayout bottomSheetSelectedUserLinearLayout,
      @NonNull AppCompatImageView chatImageView, @NonNull View chatLineView,
      @NonNull AppCompatImageView closeImageView, @NonNull LinearLayout directionParentLayout,
      @NonNull AppCompatImageView editPointImageView, @NonNull View editPointLineView,
      @NonNull View firstButtonClickedView, @NonNull AppCompatTextView firstButtonTextView,
      @NonNull ImageView locationSharingImageView, @NonNull TextView placeTextView,
      @NonNull ProgressBar refreshProgressBar, @NonNull AppCompatImageView refreshUserInfoImageView,
      @NonNull OutlineTextView rewordedPointTextView,
      @NonNull RelativeLayout secondButtonParentView, @NonNull View secondClickedButton,
      @NonNull AppCompatTextView secondTextView,
      @NonNull RelativeLayout seeDirectionButtonParentView, @NonNull TextView userAddressTextView,
      @NonNull RelativeLayout userCurrentAddressParentView,
      @NonNull FrameLayout userImageParentView, @NonNull CircleImageView userImageView,
      @NonNull AppCompatTextView userLastUpdateTimeTextView, @NonNull TextView userNameTextView,
      @NonNull RelativeLayout userProfileLayout) {
    this.rootView = rootView;
    this.actionButtonsParentView = actionButtonsParentView;
    this.batteryLayout = batteryLayout;
    this.batteryLevelTextView = batteryLevelTextView;
    this.batteryStateImageView = batteryStateImageView;
    this.bottomSheetSelectedUserLinearLayout = bottomSheetSelectedUserLinearLayout;
    this.chatImageView = chatImageView;
    this.chatLineView = chatLineView;
    this.closeImageView = closeImageView;
    this.directionParentLayout = directionParentLayout;
    this.editPointImageView = editPointImageView;
    this.editPointLineView = editPointLineView;
    this.firstButtonClickedView = firstButtonClickedView;
    this.firstButtonTextView = firstButtonTextView;
    this.locationSharingImageView = locationSharingImageView;
    this.placeTextView = placeTextView;
    this.refreshProgressBar = refreshProgressBar;
    this.refreshUserInfoImageView = refreshUserInfoImageView;
    this.rewordedPointTextView = rewordedPointTextView;
    this.secondButtonParentView = secondButtonParentView;
    this.secondClickedButton = secondClickedButton;
    this.secondTextView = secondTextView;
    this.seeDirectionButtonParentView = seeDirectionButtonParentView;
    this.userAddressTextView = userAddressTextView;
    this.userCurrentAddressParentView = userCurrentAddressParentView;
    this.userImageParentView = userImageParentView;
    this.userImageView = userImageView;
    this.userLastUpdateTimeTextView = userLastUpdateTimeTextView;
    this.userNameTextView = userNameTextView;
    this.userProfileLayout = userProfileLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows the ViewBinding return type to RelativeLayout, so callers get the root's own type
    // without casting.
    return rootView;
  }

  @NonNull
  public static FocusedUserViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FocusedUserViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater create fitting layout parameters. Attachment is left to
    // the step below, so the view returned here is always the layout root that bind expects, not
    // the parent.
    View root = inflater.inflate(R.layout.focused_user_view, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must be non-null, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FocusedUserViewBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so on break it holds the first failing id in check order.
    // For example, if batteryLayout is found but batteryLevelTextView is absent, the message names
    // batteryLevelTextView, even if later views are missing too.
    int id;
    missingId: {
      id = R.id.actionButtonsParentView;
      // findChildViewById searches only the children beneath rootView, so the root view is never
      // matched by these lookups.
      LinearLayoutCompat actionButtonsParentView = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsParentView == null) {
        break missingId;
      }

      id = R.id.batteryLayout;
      LinearLayout batteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (batteryLayout == null) {
        break missingId;
      }

      id = R.id.batteryLevelTextView;
      AppCompatTextView batteryLevelTextView = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelTextView == null) {
        break missingId;
      }

      id = R.id.batteryStateImageView;
      BatteryMeterView batteryStateImageView = ViewBindings.findChildViewById(rootView, id);
      if (batteryStateImageView == null) {
        break missingId;
      }

      // The root itself fills this field, so it is cast instead of searched. The cast runs here,
      // after the first four lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before the remaining ids are checked.
      RelativeLayout bottomSheetSelectedUserLinearLayout = (RelativeLayout) rootView;

      id = R.id.chatImageView;
      AppCompatImageView chatImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatImageView == null) {
        break missingId;
      }

      id = R.id.chatLineView;
      View chatLineView = ViewBindings.findChildViewById(rootView, id);
      if (chatLineView == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      AppCompatImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.directionParentLayout;
      LinearLayout directionParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (directionParentLayout == null) {
        break missingId;
      }

      id = R.id.editPointImageView;
      AppCompatImageView editPointImageView = ViewBindings.findChildViewById(rootView, id);
      if (editPointImageView == null) {
        break missingId;
      }

      id = R.id.editPointLineView;
      View editPointLineView = ViewBindings.findChildViewById(rootView, id);
      if (editPointLineView == null) {
        break missingId;
      }

      // This resource id is written in snake case while the field is camel case. They are linked
      // only here, so renaming the id in the layout means changing this reference, and the field
      // name can stay.
      id = R.id.first_button_clicked_view;
      View firstButtonClickedView = ViewBindings.findChildViewById(rootView, id);
      if (firstButtonClickedView == null) {
        break missingId;
      }

      id = R.id.firstButtonTextView;
      AppCompatTextView firstButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstButtonTextView == null) {
        break missingId;
      }

      id = R.id.locationSharingImageView;
      ImageView locationSharingImageView = ViewBindings.findChildViewById(rootView, id);
      if (locationSharingImageView == null) {
        break missingId;
      }

      id = R.id.placeTextView;
      TextView placeTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeTextView == null) {
        break missingId;
      }

      id = R.id.refreshProgressBar;
      ProgressBar refreshProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgressBar == null) {
        break missingId;
      }

      id = R.id.refreshUserInfoImageView;
      AppCompatImageView refreshUserInfoImageView = ViewBindings.findChildViewById(rootView, id);
      if (refreshUserInfoImageView == null) {
        break missingId;
      }

      id = R.id.rewordedPointTextView;
      OutlineTextView rewordedPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewordedPointTextView == null) {
        break missingId;
      }

      id = R.id.secondButtonParentView;
      RelativeLayout secondButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (secondButtonParentView == null) {
        break missingId;
      }

      id = R.id.secondClickedButton;
      View secondClickedButton = ViewBindings.findChildViewById(rootView, id);
      if (secondClickedButton == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      AppCompatTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.seeDirectionButtonParentView;
      RelativeLayout seeDirectionButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (seeDirectionButtonParentView == null) {
        break missingId;
      }

      id = R.id.userAddressTextView;
      TextView userAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (userAddressTextView == null) {
        break missingId;
      }

      id = R.id.userCurrentAddressParentView;
      RelativeLayout userCurrentAddressParentView = ViewBindings.findChildViewById(rootView, id);
      if (userCurrentAddressParentView == null) {
        break missingId;
      }

      id = R.id.userImageParentView;
      FrameLayout userImageParentView = ViewBindings.findChildViewById(rootView, id);
      if (userImageParentView == null) {
        break missingId;
      }

      id = R.id.userImageView;
      CircleImageView userImageView = ViewBindings.findChildViewById(rootView, id);
      if (userImageView == null) {
        break missingId;
      }

      id = R.id.userLastUpdateTimeTextView;
      AppCompatTextView userLastUpdateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (userLastUpdateTimeTextView == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.userProfileLayout;
      RelativeLayout userProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (userProfileLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups are non-null. Argument order must follow the
      // constructor's parameter order exactly, because same-typed neighbours would otherwise be
      // silently swapped.
      return new FocusedUserViewBinding((RelativeLayout) rootView, actionButtonsParentView,
          batteryLayout, batteryLevelTextView, batteryStateImageView, bottomSheetSelectedUserLinearLayout,
          chatImageView, chatLineView, closeImageView, directionParentLayout, editPointImageView,
          editPointLineView, firstButtonClickedView, firstButtonTextView, locationSharingImageView,
          placeTextView, refreshProgressBar, refreshUserInfoImageView, rewordedPointTextView,
          secondButtonParentView, secondClickedButton, secondTextView, seeDirectionButtonParentView,
          userAddressTextView, userCurrentAddressParentView, userImageParentView, userImageView,
          userLastUpdateTimeTextView, userNameTextView, userProfileLayout);
    }
    // Runs only after a break. The integer id becomes its full resource name, so the exception
    // identifies the missing view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
