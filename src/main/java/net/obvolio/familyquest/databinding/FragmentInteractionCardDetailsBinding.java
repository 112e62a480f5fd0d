/*
 * Wraps the view tree of the interaction card details screen in one object that holds typed
 * references to eleven child views plus the RelativeLayout root. The static inflate methods build
 * the tree from R.layout.fragment_interaction_card_details and pass it to bind. bind looks up each
 * child by ID in a fixed order and creates the instance through the private constructor. If any
 * lookup returns null, bind stops there and throws with that ID's resource name, so a returned
 * binding has every field set.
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

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.obvolio.familyquest.R;
import net.obvolio.familyquest.view.customview.RoundedShadowedButton;

/**
 * Instances come only from bind, because the constructor is private, and every field is final and
 * assigned once.
 */
public final class FragmentInteractionCardDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot so a caller can place it
   * in a container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout backParentView;

  @NonNull
  public final TextView cardDateTimeTextView;

  @NonNull
  public final MapView cardDetailsMapView;

  @NonNull
  public final TextView cardDetailsTextView;

  @NonNull
  public final MaterialCardView cardReportCard;

  @NonNull
  public final TextView cardTitleTextView;

  /**
   * Typed as the app's RoundedShadowedButton, so the layout element with this ID must be that
   * class or a subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundedShadowedButton directionAnimationView;

  @NonNull
  public final RelativeLayout headerParentView;

  @NonNull
  public final CircleImageView interactionUserImageView;

  @NonNull
  public final ImageView locationIconImageView;

  @NonNull
  public final RelativeLayout reportCardParentView;

  /**
   * Called only from bind after every lookup has succeeded, so no argument is null.
   */
  private FragmentInteractionCardDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout backParentView, @NonNull TextView cardDateTimeTextView,
      @NonNull MapView cardDetailsMapView, @NonNull TextView cardDetailsTextView,
      @NonNull MaterialCardView cardReportCard, @NonNull TextView cardTitleTextView,
      @NonNull RoundedShadowedButton directionAnimationView,
      @NonNull RelativeLayout headerParentView, @NonNull CircleImageView interactionUserImageView,
      @NonNull ImageView locationIconImageView, @NonNull RelativeLayout reportCardParentView) {
    this.rootView = rootView;
    this.backParentView = backParentView;
    this.cardDateTimeTextView = cardDateTimeTextView;
    this.cardDetailsMapView = cardDetailsMapView;
    this.cardDetailsTextView = cardDetailsTextView;
    this.cardReportCard = cardReportCard;
    this.cardTitleTextView = cardTitleTextView;
    this.directionAnimationView = directionAnimationView;
    this.headerParentView = headerParentView;
    this.interactionUserImageView = interactionUserImageView;
    this.locationIconImageView = locationIconImageView;
    this.reportCardParentView = reportCardParentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInteractionCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout params from a container until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInteractionCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand below; a non-null parent still lets
    // the inflater build layout params that suit it. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_interaction_card_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown after root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentInteractionCardDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.backParentView;
      // findChildViewById searches beneath rootView, never matching rootView itself, and the
      // generic result is cast to RelativeLayout by this assignment.
      RelativeLayout backParentView = ViewBindings.findChildViewById(rootView, id);
      if (backParentView == null) {
        break missingId;
      }

      id = R.id.cardDateTimeTextView;
      TextView cardDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardDateTimeTextView == null) {
        break missingId;
      }

      id = R.id.cardDetailsMapView;
      // The order of these checks decides which ID is reported: if both this map view and
      // cardTitleTextView were missing, the message would name cardDetailsMapView because it is
      // checked first.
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

      id = R.id.directionAnimationView;
      RoundedShadowedButton directionAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (directionAnimationView == null) {
        break missingId;
      }

      id = R.id.headerParentView;
      RelativeLayout headerParentView = ViewBindings.findChildViewById(rootView, id);
      if (headerParentView == null) {
        break missingId;
      }

      id = R.id.interactionUserImageView;
      CircleImageView interactionUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (interactionUserImageView == null) {
        break missingId;
      }

      id = R.id.locationIconImageView;
      ImageView locationIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (locationIconImageView == null) {
        break missingId;
      }

      id = R.id.reportCardParentView;
      RelativeLayout reportCardParentView = ViewBindings.findChildViewById(rootView, id);
      if (reportCardParentView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the layout's top element
      // to be a RelativeLayout, otherwise it throws ClassCastException.
      return new FragmentInteractionCardDetailsBinding((RelativeLayout) rootView, backParentView,
          cardDateTimeTextView, cardDetailsMapView, cardDetailsTextView, cardReportCard,
          cardTitleTextView, directionAnimationView, headerParentView, interactionUserImageView,
          locationIconImageView, reportCardParentView);
    }
    // getResourceName gives the full "package:type/entry" form, so the message reads like "...:
    // net.obvolio.familyquest:id/cardTitleTextView".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id still holds the ID of the first view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
