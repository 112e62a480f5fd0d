/*
 * Inflates the fragment_edit_place layout, or accepts an already inflated one, and finds each of
 * its required child views by resource ID. The views are stored in public final typed fields, so
 * callers get compile-time types instead of repeated findViewById calls and casts. Control always
 * flows inflate, then bind, then the private constructor, and bind is the only place an instance
 * is created. If any required ID is missing, bind throws instead of returning a half-filled
 * object. Nothing here is shared between instances, and nothing changes after construction.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

/**
 * Each instance is tied to the one view hierarchy it was bound from, because every field is final
 * and set only in the private constructor. A re-inflated layout therefore needs a new binding from
 * inflate or bind.
 */
public final class FragmentEditPlaceBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as the
   * RelativeLayout that bind cast it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout backButtonParentView;

  @NonNull
  public final ImageView cafeIcon;

  @NonNull
  public final ImageView crossSeparator;

  @NonNull
  public final ImageView crossSeparatorTwo;

  /**
   * deleteButton and proceedButton share the ProceedButton type, so only their resource IDs tell
   * them apart in bind and in the constructor's argument order.
   */
  @NonNull
  public final ProceedButton deleteButton;

  /**
   * Only a reference is held here; no MapView lifecycle method is called in this class, so
   * forwarding those calls is left to whoever owns the binding.
   */
  @NonNull
  public final MapView editPlaceMap;

  @NonNull
  public final ImageView gymIcon;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final ImageView hotelIcon;

  @NonNull
  public final TextView iconsHintTextView;

  /**
   * Typed as plain View, so whatever widget class the layout puts at this ID passes the lookup
   * without a cast failure.
   */
  @NonNull
  public final View invisScreenBackground;

  @NonNull
  public final RoundedShadowedButton mapZoomButton;

  @NonNull
  public final TextView placeAddressTextView;

  @NonNull
  public final TextView placeAddressTitleTextView;

  @NonNull
  public final RelativeLayout placeDetailsParentView;

  @NonNull
  public final RelativeLayout placeIconContainer;

  @NonNull
  public final ImageView placeIconImageView;

  @NonNull
  public final TextView placeIconTextView;

  @NonNull
  public final ImageView placeIconsArrowImageView;

  @NonNull
  public final MaterialCardView placeIconsParent;

  @NonNull
  public final RelativeLayout placeIconsRelativeParent;

  @NonNull
  public final ImageView placeMarkerImageView;

  @NonNull
  public final TextInputEditText placeNameInputView;

  @NonNull
  public final TextInputLayout placeNameParentTextView;

  @NonNull
  public final TextView placeNameTitleTextView;

  @NonNull
  public final ProceedButton proceedButton;

  @NonNull
  public final TextView radiusCurrentValueTextView;

  @NonNull
  public final TextView radiusMaxValue;

  @NonNull
  public final TextView radiusMinValue;

  @NonNull
  public final SeekBar radiusSeekBar;

  @NonNull
  public final RelativeLayout radiusSeekBarParentView;

  @NonNull
  public final ImageView schoolIcon;

  @NonNull
  public final TextInputLayout searchForPlaceParentView;

  @NonNull
  public final TextInputEditText searchForPlaceTextView;

  @NonNull
  public final ImageView storeIcon;

  @NonNull
  public final RelativeLayout toolbarLayout;

  /**
   * The arguments arrive positionally from bind in the same alphabetical order as the fields. Many
   * neighbours share a type (ImageView, TextView, RelativeLayout), so swapping two of them would
   * still compile and silently wire the wrong view to a field.
   */
  private FragmentEditPlaceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull RelativeLayout backButtonParentView, @NonNull ImageView cafeIcon,
      @NonNull ImageView crossSeparator, @NonNull ImageView crossSeparatorTwo,
      @NonNull ProceedButton deleteButton, @NonNull MapView editPlaceMap, @NonNull ImageView gymIcon,
      @NonNull ImageView homeIcon, @NonNull ImageView hotelIcon, @NonNull TextView iconsHintTextView,
      @NonNull View invisScreenBackground, @NonNull RoundedShadowedButton mapZoomButton,
      @NonNull TextView placeAddressTextView, @NonNull TextView placeAddressTitleTextView,
      @NonNull RelativeLayout placeDetailsParentView, @NonNull RelativeLayout placeIconContainer,
      @NonNull ImageView placeIconImageView, @NonNull TextView placeIconTextView,
      @NonNull ImageView placeIconsArrowImageView, @NonNull MaterialCardView placeIconsParent,
      @NonNull RelativeLayout placeIconsRelativeParent, @NonNull ImageView placeMarkerImageView,
      @NonNull TextInputEditText placeNameInputView,
      @NonNull TextInputLayout placeNameParentTextView, @NonNull TextView placeNameTitleTextView,
      @NonNull ProceedButton proceedButton, @NonNull TextView radiusCurrentValueTextView,
      @NonNull TextView radiusMaxValue, @NonNull TextView radiusMinValue,
      @NonNull SeekBar radiusSeekBar, @NonNull RelativeLayout radiusSeekBarParentView,
      @NonNull ImageView schoolIcon, @NonNull TextInputLayout searchForPlaceParentView,
      @NonNull TextInputEditText searchForPlaceTextView, @NonNull ImageView storeIcon,
      @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backButtonParentView = backButtonParentView;
    this.cafeIcon = cafeIcon;
    this.crossSeparator = crossSeparator;
    this.crossSeparatorTwo = crossSeparatorTwo;
    this.deleteButton = deleteButton;
    this.editPlaceMap = editPlaceMap;
    this.gymIcon = gymIcon;
    this.homeIcon = homeIcon;
    this.hotelIcon = hotelIcon;
    this.iconsHintTextView = iconsHintTextView;
    this.invisScreenBackground = invisScreenBackground;
    this.mapZoomButton = mapZoomButton;
    this.placeAddressTextView = placeAddressTextView;
    this.placeAddressTitleTextView = placeAddressTitleTextView;
    this.placeDetailsParentView = placeDetailsParentView;
    this.placeIconContainer = placeIconContainer;
    this.placeIconImageView = placeIconImageView;
    this.placeIconTextView = placeIconTextView;
    this.placeIconsArrowImageView = placeIconsArrowImageView;
    this.placeIconsParent = placeIconsParent;
    this.placeIconsRelativeParent = placeIconsRelativeParent;
    this.placeMarkerImageView = placeMarkerImageView;
    this.placeNameInputView = placeNameInputView;
    this.placeNameParentTextView = placeNameParentTextView;
    this.placeNameTitleTextView = placeNameTitleTextView;
    this.proceedButton = proceedButton;
    this.radiusCurrentValueTextView = radiusCurrentValueTextView;
    this.radiusMaxValue = radiusMaxValue;
    this.radiusMinValue = radiusMinValue;
    this.radiusSeekBar = radiusSeekBar;
    this.radiusSeekBarParentView = radiusSeekBarParentView;
    this.schoolIcon = schoolIcon;
    this.searchForPlaceParentView = searchForPlaceParentView;
    this.searchForPlaceTextView = searchForPlaceTextView;
    this.storeIcon = storeIcon;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the layout_* attributes on the layout's root are not resolved against any
   * container, and the caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentEditPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root.
    // attachToRoot stays false so that inflate returns the layout root itself; with true it would
    // return the parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_edit_place, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly and
    // a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing ID throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and must be a RelativeLayout, or the cast before
   * construction throws ClassCastException. The view may come from inflate or from any other
   * inflation of the same layout resource.
   */
  @NonNull
  public static FragmentEditPlaceBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // A break out of this labeled block skips the return and falls through to the error code
    // below. The variable id is assigned before each lookup, so at that point it holds exactly the
    // ID that failed. The lookups run in alphabetical order, so if several IDs are missing, only
    // the first in that order is reported.
    missingId: {
      id = R.id.backButton;
      // findChildViewById is generic, and the assignment adds a cast, so a view of the wrong class
      // at this ID throws ClassCastException here rather than returning null.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backButtonParentView;
      RelativeLayout backButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (backButtonParentView == null) {
        break missingId;
      }

      id = R.id.cafeIcon;
      ImageView cafeIcon = ViewBindings.findChildViewById(rootView, id);
      if (cafeIcon == null) {
        break missingId;
      }

      id = R.id.crossSeparator;
      ImageView crossSeparator = ViewBindings.findChildViewById(rootView, id);
      if (crossSeparator == null) {
        break missingId;
      }

      id = R.id.crossSeparatorTwo;
      ImageView crossSeparatorTwo = ViewBindings.findChildViewById(rootView, id);
      if (crossSeparatorTwo == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ProceedButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editPlaceMap;
      MapView editPlaceMap = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceMap == null) {
        break missingId;
      }

      id = R.id.gymIcon;
      ImageView gymIcon = ViewBindings.findChildViewById(rootView, id);
      if (gymIcon == null) {
        break missingId;
      }

      id = R.id.homeIcon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.hotelIcon;
      ImageView hotelIcon = ViewBindings.findChildViewById(rootView, id);
      if (hotelIcon == null) {
        break missingId;
      }

      id = R.id.iconsHintTextView;
      TextView iconsHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (iconsHintTextView == null) {
        break missingId;
      }

      id = R.id.invisScreenBackground;
      // Declared as View, this lookup only checks that the ID exists; any view class is accepted.
      View invisScreenBackground = ViewBindings.findChildViewById(rootView, id);
      if (invisScreenBackground == null) {
        break missingId;
      }

      id = R.id.mapZoomButton;
      RoundedShadowedButton mapZoomButton = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomButton == null) {
        break missingId;
      }

      id = R.id.placeAddressTextView;
      TextView placeAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeAddressTextView == null) {
        break missingId;
      }

      id = R.id.placeAddressTitleTextView;
      TextView placeAddressTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeAddressTitleTextView == null) {
        break missingId;
      }

      id = R.id.placeDetailsParentView;
      RelativeLayout placeDetailsParentView = ViewBindings.findChildViewById(rootView, id);
      if (placeDetailsParentView == null) {
        break missingId;
      }

      id = R.id.placeIconContainer;
      RelativeLayout placeIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeIconContainer == null) {
        break missingId;
      }

      id = R.id.placeIconImageView;
      ImageView placeIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeIconImageView == null) {
        break missingId;
      }

      id = R.id.placeIconTextView;
      TextView placeIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeIconTextView == null) {
        break missingId;
      }

      id = R.id.placeIconsArrowImageView;
      ImageView placeIconsArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeIconsArrowImageView == null) {
        break missingId;
      }

      id = R.id.placeIconsParent;
      MaterialCardView placeIconsParent = ViewBindings.findChildViewById(rootView, id);
      if (placeIconsParent == null) {
        break missingId;
      }

      id = R.id.placeIconsRelativeParent;
      RelativeLayout placeIconsRelativeParent = ViewBindings.findChildViewById(rootView, id);
      if (placeIconsRelativeParent == null) {
        break missingId;
      }

      id = R.id.placeMarkerImageView;
      ImageView placeMarkerImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeMarkerImageView == null) {
        break missingId;
      }

      id = R.id.placeNameInputView;
      TextInputEditText placeNameInputView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameInputView == null) {
        break missingId;
      }

      id = R.id.placeNameParentTextView;
      TextInputLayout placeNameParentTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameParentTextView == null) {
        break missingId;
      }

      id = R.id.placeNameTitleTextView;
      TextView placeNameTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeNameTitleTextView == null) {
        break missingId;
      }

      id = R.id.proceedButton;
      ProceedButton proceedButton = ViewBindings.findChildViewById(rootView, id);
      if (proceedButton == null) {
        break missingId;
      }

      id = R.id.radiusCurrentValueTextView;
      TextView radiusCurrentValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (radiusCurrentValueTextView == null) {
        break missingId;
      }

      id = R.id.radiusMaxValue;
      TextView radiusMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (radiusMaxValue == null) {
        break missingId;
      }

      id = R.id.radiusMinValue;
      TextView radiusMinValue = ViewBindings.findChildViewById(rootView, id);
      if (radiusMinValue == null) {
        break missingId;
      }

      id = R.id.radiusSeekBar;
      SeekBar radiusSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (radiusSeekBar == null) {
        break missingId;
      }

      id = R.id.radiusSeekBarParentView;
      RelativeLayout radiusSeekBarParentView = ViewBindings.findChildViewById(rootView, id);
      if (radiusSeekBarParentView == null) {
        break missingId;
      }

      id = R.id.schoolIcon;
      ImageView schoolIcon = ViewBindings.findChildViewById(rootView, id);
      if (schoolIcon == null) {
        break missingId;
      }

      id = R.id.searchForPlaceParentView;
      TextInputLayout searchForPlaceParentView = ViewBindings.findChildViewById(rootView, id);
      if (searchForPlaceParentView == null) {
        break missingId;
      }

      id = R.id.searchForPlaceTextView;
      TextInputEditText searchForPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchForPlaceTextView == null) {
        break missingId;
      }

      id = R.id.storeIcon;
      ImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only after every lookup above has returned a non-null view, so all fields of the
      // new binding are non-null, as their annotations state.
      return new FragmentEditPlaceBinding((RelativeLayout) rootView, backButton,
          backButtonParentView, cafeIcon, crossSeparator, crossSeparatorTwo, deleteButton,
          editPlaceMap, gymIcon, homeIcon, hotelIcon, iconsHintTextView, invisScreenBackground,
          mapZoomButton, placeAddressTextView, placeAddressTitleTextView, placeDetailsParentView,
          placeIconContainer, placeIconImageView, placeIconTextView, placeIconsArrowImageView,
          placeIconsParent, placeIconsRelativeParent, placeMarkerImageView, placeNameInputView,
          placeNameParentTextView, placeNameTitleTextView, proceedButton, radiusCurrentValueTextView,
          radiusMaxValue, radiusMinValue, radiusSeekBar, radiusSeekBarParentView, schoolIcon,
          searchForPlaceParentView, searchForPlaceTextView, storeIcon, toolbarLayout);
    }
    // The ID is turned into its full resource name, of the form package:id/name. For example, if
    // the cafeIcon lookup failed, id is still R.id.cafeIcon, and the message ends with
    // id/cafeIcon.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so no caller can ever hold a binding with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
