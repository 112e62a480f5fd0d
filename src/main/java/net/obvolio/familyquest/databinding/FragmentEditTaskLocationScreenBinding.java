/*
 * Inflates the fragment_edit_task_location_screen layout, or accepts one already inflated, and
 * finds each required child by resource ID. Each child is stored in a public final field of its
 * concrete type. Work runs from inflate to bind to the private constructor, and bind throws,
 * naming the first ID it cannot find, rather than returning an incomplete binding. Instances hold
 * no state beyond these view references, and they never change after construction.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.ProceedButton;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

/**
 * All fields are set once in the private constructor, so a binding is valid only for the hierarchy
 * it was bound from; a new inflation needs a new binding.
 */
public final class FragmentEditTaskLocationScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout backButtonParentView;

  @NonNull
  public final ImageView backIconImageView;

  @NonNull
  public final ImageView backImageview;

  @NonNull
  public final RelativeLayout backParentView;

  /**
   * Typed as plain View, so this lookup checks only that the ID exists.
   */
  @NonNull
  public final View centerView;

  @NonNull
  public final MapView editPlaceMap;

  /**
   * mapZoomButton and seeDirectionButtonAnimationView share the RoundedShadowedButton type, so
   * only their IDs and their positions in the constructor tell them apart.
   */
  @NonNull
  public final RoundedShadowedButton mapZoomButton;

  @NonNull
  public final ImageView placeMarkerImageView;

  @NonNull
  public final ProceedButton proceedButton;

  @NonNull
  public final TextInputLayout searchForPlaceParentView;

  @NonNull
  public final TextInputEditText searchForPlaceTextView;

  @NonNull
  public final RoundedShadowedButton seeDirectionButtonAnimationView;

  @NonNull
  public final CardView subTaskCardView;

  @NonNull
  public final TextView taskAddressTextView;

  @NonNull
  public final TextView taskLocationNameTextView;

  @NonNull
  public final RelativeLayout taskLocationView;

  @NonNull
  public final RelativeLayout toolbarLayout;

  /**
   * Parameters follow the same alphabetical order bind uses when passing them. Several share a
   * type, so reordering one side without the other would still compile but would assign views to
   * the wrong fields.
   */
  private FragmentEditTaskLocationScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backButton, @NonNull RelativeLayout backButtonParentView,
      @NonNull ImageView backIconImageView, @NonNull ImageView backImageview,
      @NonNull RelativeLayout backParentView, @NonNull View centerView,
      @NonNull MapView editPlaceMap, @NonNull RoundedShadowedButton mapZoomButton,
      @NonNull ImageView placeMarkerImageView, @NonNull ProceedButton proceedButton,
      @NonNull TextInputLayout searchForPlaceParentView,
      @NonNull TextInputEditText searchForPlaceTextView,
      @NonNull RoundedShadowedButton seeDirectionButtonAnimationView,
      @NonNull CardView subTaskCardView, @NonNull TextView taskAddressTextView,
      @NonNull TextView taskLocationNameTextView, @NonNull RelativeLayout taskLocationView,
      @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backButtonParentView = backButtonParentView;
    this.backIconImageView = backIconImageView;
    this.backImageview = backImageview;
    this.backParentView = backParentView;
    this.centerView = centerView;
    this.editPlaceMap = editPlaceMap;
    this.mapZoomButton = mapZoomButton;
    this.placeMarkerImageView = placeMarkerImageView;
    this.proceedButton = proceedButton;
    this.searchForPlaceParentView = searchForPlaceParentView;
    this.searchForPlaceTextView = searchForPlaceTextView;
    this.seeDirectionButtonAnimationView = seeDirectionButtonAnimationView;
    this.subTaskCardView = subTaskCardView;
    this.taskAddressTextView = taskAddressTextView;
    this.taskLocationNameTextView = taskLocationNameTextView;
    this.taskLocationView = taskLocationView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditTaskLocationScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditTaskLocationScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams; attachToRoot is false so the returned view is the
    // layout root that bind expects to cast, not the parent.
    View root = inflater.inflate(R.layout.fragment_edit_task_location_screen, parent, false);
    // A true flag with a null parent throws NullPointerException on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, or the cast before construction throws ClassCastException;
   * a child of the wrong class throws the same exception at its own lookup.
   */
  @NonNull
  public static FragmentEditTaskLocationScreenBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Any null lookup breaks out of this labeled block, past the return. id is left holding the ID
    // that failed, and only the first missing one in alphabetical order is reported.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backButtonParentView;
      RelativeLayout backButtonParentView = ViewBindings.findChildViewById(rootView, id);
      if (backButtonParentView == null) {
        break missingId;
      }

      id = R.id.backIconImageView;
      ImageView backIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (backIconImageView == null) {
        break missingId;
      }

      id = R.id.backImageview;
      ImageView backImageview = ViewBindings.findChildViewById(rootView, id);
      if (backImageview == null) {
        break missingId;
      }

      id = R.id.backParentView;
      RelativeLayout backParentView = ViewBindings.findChildViewById(rootView, id);
      if (backParentView == null) {
        break missingId;
      }

      id = R.id.centerView;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.editPlaceMap;
      MapView editPlaceMap = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceMap == null) {
        break missingId;
      }

      id = R.id.mapZoomButton;
      RoundedShadowedButton mapZoomButton = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomButton == null) {
        break missingId;
      }

      id = R.id.placeMarkerImageView;
      ImageView placeMarkerImageView = ViewBindings.findChildViewById(rootView, id);
      if (placeMarkerImageView == null) {
        break missingId;
      }

      id = R.id.proceedButton;
      ProceedButton proceedButton = ViewBindings.findChildViewById(rootView, id);
      if (proceedButton == null) {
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

      id = R.id.seeDirectionButtonAnimationView;
      RoundedShadowedButton seeDirectionButtonAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (seeDirectionButtonAnimationView == null) {
        break missingId;
      }

      id = R.id.subTaskCardView;
      CardView subTaskCardView = ViewBindings.findChildViewById(rootView, id);
      if (subTaskCardView == null) {
        break missingId;
      }

      id = R.id.taskAddressTextView;
      TextView taskAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (taskAddressTextView == null) {
        break missingId;
      }

      id = R.id.taskLocationNameTextView;
      TextView taskLocationNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (taskLocationNameTextView == null) {
        break missingId;
      }

      id = R.id.taskLocationView;
      RelativeLayout taskLocationView = ViewBindings.findChildViewById(rootView, id);
      if (taskLocationView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded, so all constructor arguments are non-null.
      return new FragmentEditTaskLocationScreenBinding((RelativeLayout) rootView, backButton,
          backButtonParentView, backIconImageView, backImageview, backParentView, centerView,
          editPlaceMap, mapZoomButton, placeMarkerImageView, proceedButton, searchForPlaceParentView,
          searchForPlaceTextView, seeDirectionButtonAnimationView, subTaskCardView,
          taskAddressTextView, taskLocationNameTextView, taskLocationView, toolbarLayout);
    }
    // For example, a missing toolbarLayout leaves id equal to R.id.toolbarLayout, and the message
    // names it as package:id/toolbarLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
