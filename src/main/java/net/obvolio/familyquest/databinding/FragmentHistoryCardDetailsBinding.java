/*
 * Holds direct references to the identified views of the fragment_history_card_details layout, so
 * callers can use them without repeated id lookups. A caller either uses inflate, which builds the
 * layout and passes its root to bind, or calls bind on a view tree it already has. bind finds each
 * required child by id in a fixed order. It then either hands all of them to the private
 * constructor or throws, naming the first id it could not find. After construction the references
 * are final and shared with whoever holds the binding, and the object keeps no other state.
 */
package net.obvolio.familyquest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

/**
 * Instances exist only through bind, so once an object is returned, every public field is non-null
 * and of its declared type.
 */
public final class FragmentHistoryCardDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the passed root to RelativeLayout, so the
   * layout's top element must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addOrEditPlaceTextView;

  /**
   * This is a project widget rather than a platform one. The layout must declare this exact class
   * at this id, or the typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundedShadowedButton backParentView;

  @NonNull
  public final TextView cardDateTimeTextView;

  /**
   * Only the reference is stored here. The Maps SDK expects the owner of a MapView to forward
   * lifecycle calls such as onCreate, onResume and onDestroy to it.
   */
  @NonNull
  public final MapView cardDetailsMapView;

  @NonNull
  public final TextView cardDetailsTextView;

  /**
   * Typed as MaterialCardView, so Material card properties such as corner radius and stroke can be
   * changed through this field directly.
   */
  @NonNull
  public final MaterialCardView cardReportCard;

  @NonNull
  public final TextView cardTitleTextView;

  @NonNull
  public final TextView destinationEndTextView;

  @NonNull
  public final TextView destinationStartTextView;

  /**
   * Held as a plain LinearLayout rather than a nested binding, so the views inside it are reached
   * through this container, not through typed fields here.
   */
  @NonNull
  public final LinearLayout driveEventsIncluder;

  @NonNull
  public final RelativeLayout fromToViewsParentView;

  @NonNull
  public final RelativeLayout harshBrakesCard;

  @NonNull
  public final ImageView harshBrakesImageView;

  @NonNull
  public final TextView harshBrakesTextView;

  @NonNull
  public final TextView harshBrakesTitleTextView;

  @NonNull
  public final RelativeLayout headerParentView;

  @NonNull
  public final TextView highestSpeedExceededTextView;

  @NonNull
  public final RelativeLayout idleLocationDetailsParentView;

  @NonNull
  public final TextView locationFullAddressTextView;

  @NonNull
  public final TextView rapidAccelTextView;

  @NonNull
  public final RelativeLayout rapidAccelerationCard;

  @NonNull
  public final ImageView rapidAccelerationImageView;

  @NonNull
  public final TextView rapidAccelerationTextView;

  @NonNull
  public final RelativeLayout reportCardParentView;

  @NonNull
  public final ImageView savePlaceIconImageView;

  @NonNull
  public final RelativeLayout speedLimitCard;

  @NonNull
  public final ImageView speedLimitImageView;

  @NonNull
  public final TextView speedLimitTextView;

  /**
   * Private, so the only path to an instance is bind, which has already checked every argument for
   * null. The constructor itself performs no checks and only stores the references.
   */
  private FragmentHistoryCardDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addOrEditPlaceTextView, @NonNull RoundedShadowedButton backParentView,
      @NonNull TextView cardDateTimeTextView, @NonNull MapView cardDetailsMapView,
      @NonNull TextView cardDetailsTextView, @NonNull MaterialCardView cardReportCard,
      @NonNull TextView cardTitleTextView, @NonNull TextView destinationEndTextView,
      @NonNull TextView destinationStartTextView, @NonNull LinearLayout driveEventsIncluder,
      @NonNull RelativeLayout fromToViewsParentView, @NonNull RelativeLayout harshBrakesCard,
      @NonNull ImageView harshBrakesImageView, @NonNull TextView harshBrakesTextView,
      @NonNull TextView harshBrakesTitleTextView, @NonNull RelativeLayout headerParentView,
      @NonNull TextView highestSpeedExceededTextView,
      @NonNull RelativeLayout idleLocationDetailsParentView,
      @NonNull TextView locationFullAddressTextView, @NonNull TextView rapidAccelTextView,
      @NonNull RelativeLayout rapidAccelerationCard,
      @NonNull ImageView rapidAccelerationImageView, @NonNull TextView rapidAccelerationTextView,
      @NonNull RelativeLayout reportCardParentView, @NonNull ImageView savePlaceIconImageView,
      @NonNull RelativeLayout speedLimitCard, @NonNull ImageView speedLimitImageView,
      @NonNull TextView speedLimitTextView) {
    // Assignments follow parameter order. Many parameters share a type, so swapping two arguments
    // in bind would still compile but would bind the wrong views.
    this.rootView = rootView;
    this.addOrEditPlaceTextView = addOrEditPlaceTextView;
    this.backParentView = backParentView;
    this.cardDateTimeTextView = cardDateTimeTextView;
    this.cardDetailsMapView = cardDetailsMapView;
    this.cardDetailsTextView = cardDetailsTextView;
    this.cardReportCard = cardReportCard;
    this.cardTitleTextView = cardTitleTextView;
    this.destinationEndTextView = destinationEndTextView;
    this.destinationStartTextView = destinationStartTextView;
    this.driveEventsIncluder = driveEventsIncluder;
    this.fromToViewsParentView = fromToViewsParentView;
    this.harshBrakesCard = harshBrakesCard;
    this.harshBrakesImageView = harshBrakesImageView;
    this.harshBrakesTextView = harshBrakesTextView;
    this.harshBrakesTitleTextView = harshBrakesTitleTextView;
    this.headerParentView = headerParentView;
    this.highestSpeedExceededTextView = highestSpeedExceededTextView;
    this.idleLocationDetailsParentView = idleLocationDetailsParentView;
    this.locationFullAddressTextView = locationFullAddressTextView;
    this.rapidAccelTextView = rapidAccelTextView;
    this.rapidAccelerationCard = rapidAccelerationCard;
    this.rapidAccelerationImageView = rapidAccelerationImageView;
    this.rapidAccelerationTextView = rapidAccelerationTextView;
    this.reportCardParentView = reportCardParentView;
    this.savePlaceIconImageView = savePlaceIconImageView;
    this.speedLimitCard = speedLimitCard;
    this.speedLimitImageView = speedLimitImageView;
    this.speedLimitTextView = speedLimitTextView;
  }

  /**
   * Satisfies ViewBinding, so generic code can get the top view, which a fragment can return from
   * onCreateView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that builds a detached tree: no parent supplies layout parameters, and
   * nothing is attached.
   */
  @NonNull
  public static FragmentHistoryCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because it is dereferenced
   * directly to add the view.
   */
  @NonNull
  public static FragmentHistoryCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it derive layout
    // parameters for the root. Any requested attachment is done by hand below, so that bind
    // receives the layout's own root rather than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.fragment_history_card_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If any id is missing, bind throws here, and by then the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required child under rootView and stops at the first one that is absent. The
   * constructor is reached only when all twenty-eight lookups succeed.
   */
  @NonNull
  public static FragmentHistoryCardDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the failure message can name the missing view.
    int id;
    // The labeled block replaces a chain of nested ifs: any break jumps past the constructor call
    // to the error path. For example, if cardReportCard is absent, the first five lookups succeed,
    // id holds R.id.cardReportCard, and the thrown message names that resource.
    missingId: {
      id = R.id.addOrEditPlaceTextView;
      // findChildViewById searches the subtrees of rootView's children, not rootView itself. Its
      // result is cast to the declared type at assignment, so a view of the wrong class fails with
      // ClassCastException rather than producing null.
      TextView addOrEditPlaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addOrEditPlaceTextView == null) {
        break missingId;
      }

      id = R.id.backParentView;
      RoundedShadowedButton backParentView = ViewBindings.findChildViewById(rootView, id);
      if (backParentView == null) {
        break missingId;
      }

      id = R.id.cardDateTimeTextView;
      TextView cardDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardDateTimeTextView == null) {
        break missingId;
      }

      id = R.id.cardDetailsMapView;
      MapView cardDetailsMapView = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailsMapView == null) {
        break missingId;
      }

      id = R.id.cardDetailsTextView;
      TextView cardDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailsTextView == null) {
        break missingId;
      }

      id = R.id.cardReportCard;
      MaterialCardView cardReportCard = ViewBindings.findChildViewById(rootView, id);
      if (cardReportCard == null) {
        break missingId;
      }

      id = R.id.cardTitleTextView;
      TextView cardTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleTextView == null) {
        break missingId;
      }

      id = R.id.destinationEndTextView;
      TextView destinationEndTextView = ViewBindings.findChildViewById(rootView, id);
      if (destinationEndTextView == null) {
        break missingId;
      }

      id = R.id.destinationStartTextView;
      TextView destinationStartTextView = ViewBindings.findChildViewById(rootView, id);
      if (destinationStartTextView == null) {
        break missingId;
      }

      id = R.id.driveEventsIncluder;
      // Looked up like any single view, so the class at this id only needs to be a LinearLayout or
      // a subclass of it.
      LinearLayout driveEventsIncluder = ViewBindings.findChildViewById(rootView, id);
      if (driveEventsIncluder == null) {
        break missingId;
      }

      id = R.id.fromToViewsParentView;
      RelativeLayout fromToViewsParentView = ViewBindings.findChildViewById(rootView, id);
      if (fromToViewsParentView == null) {
        break missingId;
      }

      id = R.id.harshBrakesCard;
      RelativeLayout harshBrakesCard = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesCard == null) {
        break missingId;
      }

      id = R.id.harshBrakesImageView;
      ImageView harshBrakesImageView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesImageView == null) {
        break missingId;
      }

      id = R.id.harshBrakesTextView;
      TextView harshBrakesTextView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesTextView == null) {
        break missingId;
      }

      id = R.id.harshBrakesTitleTextView;
      TextView harshBrakesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (harshBrakesTitleTextView == null) {
        break missingId;
      }

      id = R.id.headerParentView;
      RelativeLayout headerParentView = ViewBindings.findChildViewById(rootView, id);
      if (headerParentView == null) {
        break missingId;
      }

      id = R.id.highestSpeedExceededTextView;
      TextView highestSpeedExceededTextView = ViewBindings.findChildViewById(rootView, id);
      if (highestSpeedExceededTextView == null) {
        break missingId;
      }

      id = R.id.idleLocationDetailsParentView;
      RelativeLayout idleLocationDetailsParentView = ViewBindings.findChildViewById(rootView, id);
      if (idleLocationDetailsParentView == null) {
        break missingId;
      }

      id = R.id.locationFullAddressTextView;
      TextView locationFullAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationFullAddressTextView == null) {
        break missingId;
      }

      id = R.id.rapidAccelTextView;
      TextView rapidAccelTextView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelTextView == null) {
        break missingId;
      }

      id = R.id.rapidAccelerationCard;
      RelativeLayout rapidAccelerationCard = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationCard == null) {
        break missingId;
      }

      id = R.id.rapidAccelerationImageView;
      ImageView rapidAccelerationImageView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationImageView == null) {
        break missingId;
      }

      id = R.id.rapidAccelerationTextView;
      TextView rapidAccelerationTextView = ViewBindings.findChildViewById(rootView, id);
      if (rapidAccelerationTextView == null) {
        break missingId;
      }

      id = R.id.reportCardParentView;
      RelativeLayout reportCardParentView = ViewBindings.findChildViewById(rootView, id);
      if (reportCardParentView == null) {
        break missingId;
      }

      id = R.id.savePlaceIconImageView;
      ImageView savePlaceIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (savePlaceIconImageView == null) {
        break missingId;
      }

      id = R.id.speedLimitCard;
      RelativeLayout speedLimitCard = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitCard == null) {
        break missingId;
      }

      id = R.id.speedLimitImageView;
      ImageView speedLimitImageView = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitImageView == null) {
        break missingId;
      }

      id = R.id.speedLimitTextView;
      TextView speedLimitTextView = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups returned non-null. The cast of rootView is the
      // last check and throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentHistoryCardDetailsBinding((RelativeLayout) rootView, addOrEditPlaceTextView,
          backParentView, cardDateTimeTextView, cardDetailsMapView, cardDetailsTextView,
          cardReportCard, cardTitleTextView, destinationEndTextView, destinationStartTextView,
          driveEventsIncluder, fromToViewsParentView, harshBrakesCard, harshBrakesImageView,
          harshBrakesTextView, harshBrakesTitleTextView, headerParentView, highestSpeedExceededTextView,
          idleLocationDetailsParentView, locationFullAddressTextView, rapidAccelTextView,
          rapidAccelerationCard, rapidAccelerationImageView, rapidAccelerationTextView,
          reportCardParentView, savePlaceIconImageView, speedLimitCard, speedLimitImageView,
          speedLimitTextView);
    }
    // At this point id holds the first lookup that failed, and getResourceName turns it into the
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, with the id named, makes a mismatch between layout and binding appear at bind
    // time rather than later, when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
